// Stand-in for Citizens' API: its body while spawned is a Player.
package net.citizensnpcs.api.npc;

import java.util.*;

import net.citizensnpcs.api.CitizensAPI;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class NPC {

    public enum Metadata {
        SHOULD_SAVE, DEFAULT_PROTECTED
    }

    public static class MetadataStore extends HashMap<Metadata, Object> {
        public void set(Metadata key, Object value) {
            put(key, value);
        }
    }

    private final UUID uuid = UUID.randomUUID();
    private final String name;
    private final MetadataStore data = new MetadataStore();
    private final Map<Class<?>, Object> traits = new HashMap<>();
    private Player entity;

    NPC(String name) {
        this.name = name;
    }

    public UUID getUniqueId() { return uuid; }
    public String getName() { return name; }
    public MetadataStore data() { return data; }
    public Entity getEntity() { return entity; }
    public boolean isSpawned() { return entity != null; }

    /** A trait is made once per NPC, by its constructor taking the NPC. */
    public <T> T getOrAddTrait(Class<T> type) {
        try {
            if (!traits.containsKey(type)) traits.put(type, type.getConstructor(NPC.class).newInstance(this));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        return type.cast(traits.get(type));
    }

    /**
     * Always returns true here with a new Player body; Citizens' spawn can return false when
     * spawning fails.
     */
    public boolean spawn(Location location) {
        entity = new Player(uuid, name, location);
        Bukkit.getServer().log("NPC " + name + " spawned at " + location);
        return true;
    }

    public void destroy() {
        if (entity != null) Bukkit.getServer().log("NPC " + name + " removed at " + entity.getLocation());
        entity = null;
        CitizensAPI.getNPCRegistry().deregister(this);
    }
}
