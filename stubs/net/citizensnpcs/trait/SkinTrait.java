// Stand-in for Citizens' API.
package net.citizensnpcs.trait;

import net.citizensnpcs.api.npc.NPC;
import org.bukkit.entity.Player;

public class SkinTrait {

    public SkinTrait(NPC npc) {
    }

    /**
     * Does nothing here, unlike Citizens, which applies the skin.
     */
    public void setSkinPersistent(Player player) {
    }
}
