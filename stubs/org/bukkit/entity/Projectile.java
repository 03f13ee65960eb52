// Stand-in for Paper's API: an arrow or other shot.
package org.bukkit.entity;

public interface Projectile extends Entity {
    Entity getShooter();
}
