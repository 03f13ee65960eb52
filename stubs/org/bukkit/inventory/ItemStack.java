// Stand-in for Paper's API.
package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Immutable and without metadata, unlike Paper's item stack.
 */
public record ItemStack(Material getType, int amount) {

    @Override
    public ItemStack clone() {
        return new ItemStack(getType, amount);
    }

    @Override
    public String toString() {
        return getType + " x" + amount;
    }
}
