// Stand-in for a Paper server with Citizens: loads the plug-in by plugin.yml, turns console commands into events.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.event.NPCDamageByEntityEvent;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.npc.NPCRegistry;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.minimessage.MiniMessage;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Server {

    private record Task(BukkitRunnable runnable, long first, long period) {
    }

    final World world = new World("world");
    /** Online players by UUID. */
    final Map<UUID, Player> online = new HashMap<>();
    /** Every player who ever joined, kept while the server runs. */
    private final Map<UUID, Player> players = new HashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final PrintStream out;
    private final JavaPlugin plugin;
    private long tick;

    /**
     * Starts the server in this folder: the world, the Citizens registry, then the plug-in's
     * onEnable.
     */
    public Server(File folder, PrintStream out) throws Exception {
        this.out = out;
        Bukkit.server = this;
        CitizensAPI.setNPCRegistry(new NPCRegistry());
        plugin = JavaPlugin.load(new File(folder, "plugins"));
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) server.command(line);
        server.stop();
    }

    public void stop() {
        plugin.onDisable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Prints one console line; components are written in MiniMessage.
     */
    public void log(Object... parts) {
        StringBuilder line = new StringBuilder();
        for (Object part : parts) line.append(part instanceof Component c ? MiniMessage.miniMessage().serialize(c) : part);
        out.println(line);
    }

    public void schedule(BukkitRunnable runnable, long delay, long period) {
        tasks.add(new Task(runnable, tick + Math.max(1, delay), period));
    }

    /**
     * Runs the clock this many ticks, with the tasks due on each.
     */
    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            tick++;
            tasks.removeIf(task -> task.runnable().isCancelled());
            for (Task task : new ArrayList<>(tasks)) {
                if (tick >= task.first() && (tick - task.first()) % task.period() == 0 && !task.runnable().isCancelled()) {
                    task.runnable().run();
                }
            }
        }
    }

    /**
     * Fires PlayerDeathEvent with the non-empty slots as drops, then empties the inventory.
     */
    public void kill(Player player) {
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null && !item.getType().isAir()) drops.add(item);
        }
        PlayerDeathEvent event = new PlayerDeathEvent(player, drops, Component.text(player.getName() + " died"));
        pluginManager.callEvent(event);
        if (event.deathMessage() != null) log(event.deathMessage());
        log(player.getName() + " dropped " + drops);
        player.getInventory().clear();
    }

    /**
     * The online player of this name, else the body of the spawned NPC of this name.
     */
    public Player target(String name) {
        Player player = online.get(uuid(name));
        if (player != null) return player;
        for (NPC npc : CitizensAPI.getNPCRegistry()) {
            if (npc.isSpawned() && npc.getName().equals(name)) return (Player) npc.getEntity();
        }
        throw new IllegalArgumentException("No online player or NPC named " + name);
    }

    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
    }

    /**
     * Runs one console command; a bad one prints a line saying so.
     */
    public void command(String line) {
        String[] args = line.trim().split("\\s+");
        try {
            switch (args[0]) {
                case "join" -> join(args[1]);
                case "quit" -> quit(args[1]);
                case "hit" -> hit(online(args[1]), target(args[2]), Double.parseDouble(args[3]));
                case "give" -> target(args[1]).getInventory().setItem(Integer.parseInt(args[2]),
                        new ItemStack(Material.valueOf(args[3]), args.length > 4 ? Integer.parseInt(args[4]) : 1));
                case "tp" -> target(args[1]).teleport(new Location(world, Double.parseDouble(args[2]),
                        Double.parseDouble(args[3]), Double.parseDouble(args[4]), 0, 0));
                case "wait" -> tick(Math.round(Double.parseDouble(args[1]) * 20));
                case "status" -> status(args[1]);
                case "" -> { }
                default -> log("Unknown command: " + args[0]);
            }
        } catch (IndexOutOfBoundsException e) {
            log("Missing argument or slot out of range: " + line);
        } catch (IllegalArgumentException e) {
            log("Bad argument: " + e.getMessage());
        }
    }

    private Player online(String name) {
        Player player = online.get(uuid(name));
        if (player == null) throw new IllegalArgumentException("No online player named " + name);
        return player;
    }

    private void join(String name) {
        Player player = players.computeIfAbsent(uuid(name), uuid -> new Player(uuid, name, new Location(world, 0, 64, 0, 0, 0)));
        online.put(player.getUniqueId(), player);
        log(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    private void quit(String name) {
        Player player = online(name);
        PlayerQuitEvent event = new PlayerQuitEvent(player, Component.text(name + " left the game", NamedTextColor.YELLOW));
        pluginManager.callEvent(event);
        online.remove(player.getUniqueId());
        if (event.quitMessage() != null) log(event.quitMessage());
    }

    /**
     * A hit on a protected NPC is cancelled; an uncancelled hit takes the damage off the target's
     * health.
     */
    private void hit(Player attacker, Player target, double damage) {
        NPC npc = CitizensAPI.getNPCRegistry().getNPC(target);
        boolean cancelled = false;
        if (npc != null) {
            NPCDamageByEntityEvent npcEvent = new NPCDamageByEntityEvent(npc, attacker);
            npcEvent.setCancelled(!Boolean.FALSE.equals(npc.data().get(NPC.Metadata.DEFAULT_PROTECTED)));
            pluginManager.callEvent(npcEvent);
            cancelled = npcEvent.isCancelled();
        }
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(attacker, target);
        event.setCancelled(cancelled);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) target.setHealth(target.getHealth() - damage);
    }

    private void status(String name) {
        Player player;
        String state;
        try {
            player = target(name);
            state = player.isOnline() ? "online" : "NPC";
        } catch (IllegalArgumentException e) {
            player = players.get(uuid(name));
            state = "offline";
            if (player == null) throw e;
        }
        log(name + ": " + state + ", health " + player.getHealth() + " of " + player.getMaxHealth() + ", " + player.getLocation());
        ItemStack[] contents = player.getInventory().getContents();
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] != null && !contents[i].getType().isAir()) log("  slot " + i + ": " + contents[i]);
        }
    }
}
