// Stand-in for Paper's API.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Holds no dropped experience and takes any entity, where Paper's event concerns a living entity
 * and its experience.
 */
public class EntityDeathEvent extends Event {

    private final Entity entity;
    private final List<ItemStack> drops;

    public EntityDeathEvent(Entity entity, List<ItemStack> drops) {
        this.entity = entity;
        this.drops = drops;
    }

    public Entity getEntity() { return entity; }
    public List<ItemStack> getDrops() { return drops; }
}
