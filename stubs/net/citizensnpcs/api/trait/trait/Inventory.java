// Stand-in for Citizens' API.
package net.citizensnpcs.api.trait.trait;

import net.citizensnpcs.api.npc.NPC;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Inventory {

    private final NPC npc;

    public Inventory(NPC npc) {
        this.npc = npc;
    }

    public void setContents(ItemStack[] contents) {
        // Skipped unless spawned; Citizens stores the contents regardless.
        for (int i = 0; i < contents.length && npc.isSpawned(); i++) {
            ((Player) npc.getEntity()).getInventory().setItem(i, contents[i]);
        }
    }
}
