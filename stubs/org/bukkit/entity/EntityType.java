// Stand-in for Paper's API: the entity types an NPC can take.
package org.bukkit.entity;

public enum EntityType {
    PLAYER
}
