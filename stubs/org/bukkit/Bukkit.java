// Stand-in for Paper's API.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public final class Bukkit {

    static Server server;

    public static Server getServer() {
        return server;
    }

    public static Player getPlayer(UUID uuid) {
        return server.online.get(uuid);
    }

    /**
     * Only the server's one world can be found, where Paper searches every loaded world.
     */
    public static World getWorld(String name) {
        return server.world.getName().equals(name) ? server.world : null;
    }
}
