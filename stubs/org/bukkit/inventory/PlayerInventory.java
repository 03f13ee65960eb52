// Stand-in for Paper's API: 0-35 storage (0 the main hand), 36-39 armour, 40 off hand.
package org.bukkit.inventory;

import java.util.Arrays;

public class PlayerInventory {

    private final ItemStack[] slots = new ItemStack[41];

    public ItemStack[] getContents() { return slots.clone(); }
    public ItemStack[] getArmorContents() { return Arrays.copyOfRange(slots, 36, 40); }
    public ItemStack getItemInMainHand() { return slots[0]; }
    public void setItemInMainHand(ItemStack item) { setItem(0, item); }
    public ItemStack getItemInOffHand() { return slots[40]; }
    public void setItemInOffHand(ItemStack item) { setItem(40, item); }
    public void clear() { Arrays.fill(slots, null); }

    /** Like a server, the inventory keeps its own copy. */
    public void setItem(int slot, ItemStack item) {
        slots[slot] = item == null ? null : item.clone();
    }

    public void setArmorContents(ItemStack[] items) {
        for (int i = 0; i < 4; i++) setItem(36 + i, items[i]);
    }
}
