// Stand-in for Citizens' API: the trait naming whose skin an NPC wears.
package net.citizensnpcs.trait;

import net.citizensnpcs.api.npc.NPC;
import org.bukkit.entity.Player;

public class SkinTrait {

    private String skinName;

    public SkinTrait(NPC npc) {
    }

    public void setSkinPersistent(Player player) {
        skinName = player.getName();
    }
}
