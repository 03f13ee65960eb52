// Stand-in for Citizens' API: the NPCs that exist.
package net.citizensnpcs.api.npc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class NPCRegistry implements Iterable<NPC> {

    private final List<NPC> npcs = new ArrayList<>();

    public NPC createNPC(EntityType type, String name) {
        NPC npc = new NPC(name);
        npcs.add(npc);
        return npc;
    }

    public NPC getByUniqueId(UUID uuid) {
        for (NPC npc : npcs) if (npc.getUniqueId().equals(uuid)) return npc;
        return null;
    }

    /**
     * The NPC whose body this entity is, or null.
     */
    public NPC getNPC(Entity entity) {
        for (NPC npc : npcs) if (npc.getEntity() == entity) return npc;
        return null;
    }

    public void deregister(NPC npc) {
        npcs.remove(npc);
    }

    @Override
    public Iterator<NPC> iterator() {
        return new ArrayList<>(npcs).iterator();
    }
}
