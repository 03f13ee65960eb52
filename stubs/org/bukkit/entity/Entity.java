// Stand-in for Paper's API: what events and NPCs hand on; here every entity is a Player.
package org.bukkit.entity;

import java.util.UUID;

public interface Entity {

    UUID getUniqueId();
}
