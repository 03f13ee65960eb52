// Stand-in for Citizens' API: where the NPC registry is found.
package net.citizensnpcs.api;

import net.citizensnpcs.api.npc.NPCRegistry;

public final class CitizensAPI {

    private static NPCRegistry registry;

    private CitizensAPI() {
    }

    public static NPCRegistry getNPCRegistry() {
        return registry;
    }

    public static void setNPCRegistry(NPCRegistry npcRegistry) {
        registry = npcRegistry;
    }
}
