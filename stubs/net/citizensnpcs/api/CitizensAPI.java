// Stand-in for Citizens' API.
package net.citizensnpcs.api;

import net.citizensnpcs.api.npc.NPCRegistry;

public final class CitizensAPI {

    private static NPCRegistry registry;

    public static NPCRegistry getNPCRegistry() { return registry; }
    public static void setNPCRegistry(NPCRegistry npcRegistry) { registry = npcRegistry; }
}
