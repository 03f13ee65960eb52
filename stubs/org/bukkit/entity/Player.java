// Stand-in for Paper's API: a player, or the body of a Citizens NPC.
package org.bukkit.entity;

import java.util.UUID;

import net.kyori.adventure.text.Component;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.PlayerInventory;

public class Player implements Entity {

    private final UUID uuid;
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private Location location;
    private double health = 20;

    public Player(UUID uuid, String name, Location location) {
        this.uuid = uuid;
        this.name = name;
        this.location = location;
    }

    public UUID getUniqueId() { return uuid; }
    public String getName() { return name; }
    public Location getLocation() { return location; }
    public World getWorld() { return location.getWorld(); }
    public PlayerInventory getInventory() { return inventory; }
    public double getHealth() { return health; }
    public double getMaxHealth() { return 20; }

    public boolean isOnline() {
        return Bukkit.getPlayer(uuid) == this;
    }

    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }

    public void setHealth(double health) {
        // Values below zero are clamped and values above 20 are kept here; Bukkit throws for
        // health outside 0 to the maximum.
        this.health = Math.max(0, health);
        if (this.health == 0) Bukkit.getServer().kill(this);
    }

    public void sendActionBar(Component message) {
        Bukkit.getServer().log(name + " action bar: ", message);
    }
}
