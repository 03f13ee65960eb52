// Stand-in for Citizens' API: the trait holding an NPC's items.
package net.citizensnpcs.api.trait.trait;

import net.citizensnpcs.api.npc.NPC;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Inventory {

    private final NPC npc;

    public Inventory(NPC npc) {
        this.npc = npc;
    }

    /**
     * Puts the items into the spawned body's inventory, slot by slot.
     */
    public void setContents(ItemStack[] contents) {
        if (!npc.isSpawned()) return;
        for (int i = 0; i < contents.length; i++) ((Player) npc.getEntity()).getInventory().setItem(i, contents[i]);
    }
}
