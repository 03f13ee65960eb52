// Stand-in for Paper's API: here every entity is a Player.
package org.bukkit.entity;

public interface Entity {
}
