// Stand-in for a Paper server with Citizens, played from the console.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.*;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.event.NPCDamageByEntityEvent;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.npc.NPCRegistry;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.minimessage.MiniMessage;
import org.bukkit.entity.*;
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
    final Map<UUID, Player> online = new HashMap<>();
    private final Map<UUID, Player> players = new HashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final PrintStream out;
    private final JavaPlugin plugin;
    private long tick;

    public Server(File folder, PrintStream out) throws ReflectiveOperationException {
        this.out = out;
        Bukkit.server = this;
        CitizensAPI.setNPCRegistry(new NPCRegistry());
        plugin = JavaPlugin.load(new File(folder, "plugins"));
        plugin.onEnable();
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        Server server = new Server(new File("."), System.out);
        Scanner in = new Scanner(System.in);
        String line;
        while (in.hasNextLine() && !(line = in.nextLine().trim()).equals("stop")) server.command(line);
        server.stop();
    }

    public void stop() {
        plugin.onDisable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void log(Object... parts) {
        StringBuilder line = new StringBuilder();
        for (Object part : parts) line.append(part instanceof Component c ? MiniMessage.miniMessage().serialize(c) : part);
        out.println(line);
    }

    public void schedule(BukkitRunnable runnable, long delay, long period) {
        tasks.add(new Task(runnable, tick + Math.max(1, delay), period));
    }

    /** Runs the clock, 20 ticks a second. */
    private void tick(long ticks) {
        for (long end = tick + ticks; tick < end; ) {
            tick++;
            tasks.removeIf(task -> task.runnable().isCancelled());
            for (Task task : List.copyOf(tasks)) {
                if (tick >= task.first() && (tick - task.first()) % task.period() == 0 && !task.runnable().isCancelled()) {
                    task.runnable().run();
                }
            }
        }
    }

    private static Map<Integer, ItemStack> items(Player player) {
        Map<Integer, ItemStack> items = new TreeMap<>();
        ItemStack[] contents = player.getInventory().getContents();
        for (int i = 0; i < contents.length; i++) if (contents[i] != null && !contents[i].getType().isAir()) items.put(i, contents[i]);
        return items;
    }

    /**
     * Drops are only logged here; a real server spawns them as items in the world.
     */
    public void kill(Player player) {
        List<ItemStack> drops = new ArrayList<>(items(player).values());
        PlayerDeathEvent event = new PlayerDeathEvent(player, drops, Component.text(player.getName() + " died"));
        pluginManager.callEvent(event);
        if (event.deathMessage() != null) log(event.deathMessage());
        log(player.getName() + " dropped " + drops);
        player.getInventory().clear();
    }

    /** The online player of this name, else the spawned NPC's body. */
    public Player target(String name) {
        Player player = online.get(uuid(name));
        for (NPC npc : CitizensAPI.getNPCRegistry()) {
            if (player == null && npc.isSpawned() && npc.getName().equals(name)) player = (Player) npc.getEntity();
        }
        if (player == null) throw new IllegalArgumentException("No online player or NPC named " + name);
        return player;
    }

    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
    }

    public void command(String line) {
        String[] args = line.trim().split("\\s+");
        try {
            switch (args[0]) {
                case "join" -> join(args[1]);
                case "quit" -> quit(args[1]);
                case "hit", "shoot" -> hit(online(args[1]), target(args[2]), Double.parseDouble(args[3]), args[0].equals("shoot"));
                case "give" -> target(args[1]).getInventory().setItem(Integer.parseInt(args[2]),
                        new ItemStack(Material.valueOf(args[3]), args.length > 4 ? Integer.parseInt(args[4]) : 1));
                case "tp" -> target(args[1]).teleport(new Location(world, Double.parseDouble(args[2]),
                        Double.parseDouble(args[3]), Double.parseDouble(args[4]), 0, 0));
                case "wait" -> tick(Math.round(Double.parseDouble(args[1]) * 20));
                case "status" -> status(args[1]);
                default -> log("Unknown command: " + line);
            }
        } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
            log("Bad command: " + line + " (" + e.getMessage() + ")");
        }
    }

    private Player online(String name) {
        Player player = online.get(uuid(name));
        if (player == null) throw new IllegalArgumentException("No online player named " + name);
        return player;
    }

    private void join(String name) {
        // The same Player object comes back on every rejoin here, keeping its state; a real server
        // creates a new one for each login.
        Player player = players.computeIfAbsent(uuid(name), uuid -> new Player(uuid, name, new Location(world, 0, 64, 0, 0, 0)));
        online.put(player.getUniqueId(), player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    private void quit(String name) {
        PlayerQuitEvent event = new PlayerQuitEvent(online(name), Component.text(name + " left the game", NamedTextColor.YELLOW));
        pluginManager.callEvent(event);
        online.remove(uuid(name));
        if (event.quitMessage() != null) log(event.quitMessage());
    }

    /** A shot hits by an arrow. Citizens cancels hits on a protected NPC. */
    private void hit(Player attacker, Player target, double damage, boolean shot) {
        NPC npc = CitizensAPI.getNPCRegistry().getNPC(target);
        // A shot's damager here is a bare Projectile that has only a shooter, not an arrow entity
        // as on a real server.
        Entity damager = shot ? (Projectile) () -> attacker : attacker;
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, target);
        if (npc != null) {
            NPCDamageByEntityEvent npcEvent = new NPCDamageByEntityEvent(npc, damager);
            npcEvent.setCancelled(!Boolean.FALSE.equals(npc.data().get(NPC.Metadata.DEFAULT_PROTECTED)));
            pluginManager.callEvent(npcEvent);
            event.setCancelled(npcEvent.isCancelled());
        }
        pluginManager.callEvent(event);
        // Damage is taken in full here, without the armour or hurt cooldown of a real server.
        if (!event.isCancelled()) target.setHealth(target.getHealth() - damage);
    }

    private void status(String name) {
        Player player = target(name);
        log(name + ": " + (player.isOnline() ? "online" : "NPC") + ", health " + player.getHealth() + " of " + player.getMaxHealth() + ", "
                + player.getLocation() + ", slots " + items(player));
    }
}
