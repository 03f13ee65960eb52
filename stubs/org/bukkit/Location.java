// Stand-in for Paper's API.
package org.bukkit;

public record Location(World getWorld, double getX, double getY, double getZ, float getYaw, float getPitch) {

    @Override
    public String toString() {
        // Bukkit's version also names the fields and lists yaw and pitch.
        return getWorld.getName() + " " + getX + " " + getY + " " + getZ;
    }
}
