// Stand-in for Citizens' API.
package net.citizensnpcs.api.npc;

import java.util.*;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class NPCRegistry implements Iterable<NPC> {

    private final Map<UUID, NPC> npcs = new LinkedHashMap<>();

    /**
     * The type is ignored here; Citizens spawns an entity of that type.
     */
    public NPC createNPC(EntityType type, String name) {
        NPC npc = new NPC(name);
        npcs.put(npc.getUniqueId(), npc);
        return npc;
    }

    public NPC getByUniqueId(UUID uuid) {
        return npcs.get(uuid);
    }

    /** The NPC whose body this entity is, or null. */
    public NPC getNPC(Entity entity) {
        for (NPC npc : this) if (npc.getEntity() == entity) return npc;
        return null;
    }

    public void deregister(NPC npc) {
        npcs.remove(npc.getUniqueId());
    }

    @Override
    public Iterator<NPC> iterator() {
        return List.copyOf(npcs.values()).iterator();
    }
}
