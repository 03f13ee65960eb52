// Stand-in for Paper's API.
package org.bukkit;

public enum Material {
    AIR, CAVE_AIR, VOID_AIR, DIAMOND_SWORD, DIAMOND_HELMET, DIAMOND_CHESTPLATE, SHIELD, GOLDEN_APPLE, COBBLESTONE;

    public boolean isAir() {
        return this == AIR || this == CAVE_AIR || this == VOID_AIR;
    }
}
