// Stand-in for Citizens' API.
package net.citizensnpcs.api.event;

import net.citizensnpcs.api.npc.NPC;
import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

/**
 * Built from the NPC and damager alone, with no damage amount, unlike Citizens, whose event wraps
 * a Bukkit damage event.
 */
public class NPCDamageByEntityEvent extends Event {

    private final NPC npc;
    private final Entity damager;

    public NPCDamageByEntityEvent(NPC npc, Entity damager) {
        this.npc = npc;
        this.damager = damager;
    }

    public NPC getNPC() { return npc; }
    public Entity getDamager() { return damager; }
}
