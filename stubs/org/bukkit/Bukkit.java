// Stand-in for Paper's API: static access to the running stand-in server.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public final class Bukkit {

    static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    /**
     * The online player with this UUID, or null.
     */
    public static Player getPlayer(UUID uuid) {
        return server.online.get(uuid);
    }

    /**
     * The loaded world of this name, or null.
     */
    public static World getWorld(String name) {
        return server.world.getName().equals(name) ? server.world : null;
    }
}
