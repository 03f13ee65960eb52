/*
 * Tags players as in combat for 30 seconds whenever they deal or take entity damage, and shows a
 * one-second countdown on their action bar. A player who quits while tagged is replaced by a
 * Citizens NPC that has their name, skin, inventory, armor and health. If the NPC is killed, it
 * drops the saved items and the player is marked dead in storage.yml, so on their next join they
 * are killed with an empty inventory and no death message; otherwise they are moved to the NPC's
 * position or their saved position. The handlers share state through maps keyed by player UUID and
 * NPC UUID, while storage.yml keeps each player's status across restarts.
 */
package me.Calrenor.combatLogNPC;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.event.NPCDamageByEntityEvent;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.npc.NPCRegistry;
import net.citizensnpcs.api.trait.trait.Inventory;
import net.citizensnpcs.trait.SkinTrait;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class CombatLogNPC extends JavaPlugin implements Listener {

    /**
     * Seconds left per tagged player. Having a key here is what onPlayerQuit treats as being in
     * combat, and only cancelCombat removes a key.
     */
    private final Map<UUID, Integer> combatTimers = new HashMap<>();
    /**
     * Holds at most one repeating countdown task per player, so repeated hits reset the timer
     * instead of starting more tasks.
     */
    private final Map<UUID, BukkitTask> combatTasks = new HashMap<>();
    /**
     * Maps a combat-log NPC's UUID back to the player it stands in for, so NPC damage and death
     * events can reach that player's timer and data.
     */
    private final Map<UUID, UUID> npcToPlayerMap = new HashMap<>();
    /**
     * In-memory record for each player now represented by an NPC. It is empty after a restart, so
     * onPlayerJoin then falls back to the coordinates stored in storage.yml.
     */
    private final Map<UUID, OfflinePlayerData> offlineDataMap = new HashMap<>();
    /**
     * Players killed on join because their NPC died; onPlayerDeath clears the death message for
     * each one once.
     */
    private final Set<UUID> silentDeathPlayers = new HashSet<>();
    private File storageFile;
    private FileConfiguration storageConfig;

    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
        // The storage config must be loaded before any handler calls savePlayerStatus or
        // onPlayerJoin reads it.
        setupStorage();
    }

    @Override
    public void onDisable() {
        // Destroys every tracked NPC. The storage.yml entries stay, so these players are later
        // restored to their saved location and health.
        NPCRegistry registry = CitizensAPI.getNPCRegistry();
        for (UUID npcUuid : npcToPlayerMap.keySet()) {
            NPC npc = registry.getByUniqueId(npcUuid);
            if (npc != null) npc.destroy();
        }
    }

    /**
     * If storage.yml cannot be created, the error is only printed and loadConfiguration still
     * runs.
     */
    private void setupStorage() {
        if (!getDataFolder().exists()) getDataFolder().mkdirs();
        storageFile = new File(getDataFolder(), "storage.yml");
        if (!storageFile.exists()) {
            try {
                storageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        storageConfig = YamlConfiguration.loadConfiguration(storageFile);
    }

    /**
     * Writes under players.<uuid> and saves the whole file at once on every call. A null location
     * leaves any earlier coordinates unchanged.
     */
    private void savePlayerStatus(UUID uuid, boolean isDead, double health, Location loc) {
        storageConfig.set("players." + uuid + ".isDead", isDead);
        storageConfig.set("players." + uuid + ".health", health);
        if (loc != null) {
            storageConfig.set("players." + uuid + ".world", loc.getWorld().getName());
            storageConfig.set("players." + uuid + ".x", loc.getX());
            storageConfig.set("players." + uuid + ".y", loc.getY());
            storageConfig.set("players." + uuid + ".z", loc.getZ());
            storageConfig.set("players." + uuid + ".yaw", loc.getYaw());
            storageConfig.set("players." + uuid + ".pitch", loc.getPitch());
        }
        try {
            storageConfig.save(storageFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void removePlayerStatus(UUID uuid) {
        // Setting the section to null deletes every key under players.<uuid>.
        storageConfig.set("players." + uuid, null);
        try {
            storageConfig.save(storageFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * MONITOR with ignoreCancelled means only damage that went through tags anyone. Both victim
     * and attacker are tagged, and a projectile tags the player who shot it.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (event.getEntity() instanceof Player victim) {
            triggerCombat(victim);
        }
        if (event.getDamager() instanceof Player attacker) {
            triggerCombat(attacker);
        } else if (event.getDamager() instanceof Projectile projectile && projectile.getShooter() instanceof Player shooter) {
            triggerCombat(shooter);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onNPCDamage(NPCDamageByEntityEvent event) {
        NPC npc = event.getNPC();
        // Hitting a combat-log NPC resets the absent player's timer to 30 directly. Their
        // countdown task keeps running after they quit, so this keeps the NPC alive longer.
        if (npcToPlayerMap.containsKey(npc.getUniqueId())) {
            UUID playerUuid = npcToPlayerMap.get(npc.getUniqueId());
            combatTimers.put(playerUuid, 30);
            if (event.getDamager() instanceof Player attacker) {
                triggerCombat(attacker);
            }
        }
    }

    private void triggerCombat(Player player) {
        UUID uuid = player.getUniqueId();
        // The timer resets on every call. If a task already exists, it reads the new value on its
        // next run.
        combatTimers.put(uuid, 30);

        if (combatTasks.containsKey(uuid)) return;

        // Runs every 20 ticks, starting at once. Example: a tag at 30 shows 30s, 29s and so on
        // down to 1s, then stops the task when the value reaches 0. The colors are red for 30–21,
        // gold for 20–11, yellow for 10–6 and green for 5–1.
        BukkitTask task = new BukkitRunnable() {
            @Override
            public void run() {
                Player onlinePlayer = Bukkit.getPlayer(uuid);

                if (onlinePlayer != null && onlinePlayer.isOnline()) {
                    int timeLeft = combatTimers.getOrDefault(uuid, 0);

                    if (timeLeft <= 0) {
                        cancelCombat(uuid);
                        return;
                    }

                    NamedTextColor secondsColor;
                    if (timeLeft <= 5) {
                        secondsColor = NamedTextColor.GREEN;
                    } else if (timeLeft <= 10) {
                        secondsColor = NamedTextColor.YELLOW;
                    } else if (timeLeft <= 20) {
                        secondsColor = NamedTextColor.GOLD;
                    } else {
                        secondsColor = NamedTextColor.RED;
                    }

                    Component actionBar = Component.text("Combat: ", NamedTextColor.WHITE)
                            .append(Component.text(timeLeft + "s", secondsColor));

                    onlinePlayer.sendActionBar(actionBar);
                    combatTimers.put(uuid, timeLeft - 1);
                } else {
                    // Player is offline: keep counting down and remove the NPC once combat ends
                    int timeLeft = combatTimers.getOrDefault(uuid, 0);
                    // When the timer runs out while the player is offline, the NPC is removed
                    // without dying. The storage entry still says isDead false, so on join the
                    // player goes back to the saved location and health.
                    if (timeLeft <= 0) {
                        cancelCombat(uuid);
                        OfflinePlayerData data = offlineDataMap.remove(uuid);
                        if (data != null) {
                            NPCRegistry registry = CitizensAPI.getNPCRegistry();
                            NPC npc = registry.getByUniqueId(data.getNpcUuid());
                            if (npc != null) {
                                npcToPlayerMap.remove(npc.getUniqueId());
                                npc.destroy();
                            }
                        }
                        return;
                    }
                    combatTimers.put(uuid, timeLeft - 1);
                }
            }
        }.runTaskTimer(this, 0L, 20L);

        combatTasks.put(uuid, task);
    }

    /**
     * Does nothing for a player who has no task or timer, so calling it twice is harmless.
     */
    private void cancelCombat(UUID uuid) {
        if (combatTasks.containsKey(uuid)) {
            combatTasks.get(uuid).cancel();
            combatTasks.remove(uuid);
        }
        combatTimers.remove(uuid);
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();

        // Only players with a live timer entry get an NPC. Those whose countdown has reached 0
        // quit normally.
        if (combatTimers.containsKey(uuid)) {
            // Set the custom quit message
            Component customQuitMessage = Component.text(player.getName() + " has combat-logged", NamedTextColor.YELLOW);
            event.quitMessage(customQuitMessage);

            NPCRegistry registry = CitizensAPI.getNPCRegistry();
            NPC npc = registry.createNPC(EntityType.PLAYER, player.getName());
            // The NPC is not persisted by Citizens and is left unprotected, so other players can
            // damage and kill it.
            npc.data().set(NPC.Metadata.SHOULD_SAVE, false);
            npc.data().set(NPC.Metadata.DEFAULT_PROTECTED, false);

            SkinTrait skinTrait = npc.getOrAddTrait(SkinTrait.class);
            skinTrait.setSkinPersistent(player);

            Location loc = player.getLocation();
            npc.spawn(loc);

            // Each non-null slot is cloned, and empty slots stay null. This array is kept as the
            // NPC's drop list.
            ItemStack[] originalContents = player.getInventory().getContents();
            ItemStack[] savedDrops = new ItemStack[originalContents.length];
            for (int i = 0; i < originalContents.length; i++) {
                if (originalContents[i] != null) savedDrops[i] = originalContents[i].clone();
            }

            Inventory invTrait = npc.getOrAddTrait(Inventory.class);
            invTrait.setContents(savedDrops);

            // The cast relies on the NPC having been created as EntityType.PLAYER. If no entity
            // was spawned, the armor, held items and health are not copied.
            Player npcEntity = (Player) npc.getEntity();
            if (npcEntity != null) {
                npcEntity.getInventory().setArmorContents(player.getInventory().getArmorContents());
                npcEntity.getInventory().setItemInMainHand(player.getInventory().getItemInMainHand());
                npcEntity.getInventory().setItemInOffHand(player.getInventory().getItemInOffHand());
                npcEntity.setHealth(player.getHealth());
            }

            npcToPlayerMap.put(npc.getUniqueId(), uuid);
            offlineDataMap.put(uuid, new OfflinePlayerData(npc.getUniqueId(), false, player.getHealth(), loc, savedDrops));
            // Persisting here lets the player be restored even if the server stops before they
            // rejoin.
            savePlayerStatus(uuid, false, player.getHealth(), loc);
        }
    }

    @EventHandler
    public void onNPCDeath(EntityDeathEvent event) {
        // getNPC returns null for entities that are not NPCs, and NPCs this plugin does not track
        // are ignored.
        NPC npc = CitizensAPI.getNPCRegistry().getNPC(event.getEntity());
        if (npc != null && npcToPlayerMap.containsKey(npc.getUniqueId())) {
            UUID playerUuid = npcToPlayerMap.get(npc.getUniqueId());
            OfflinePlayerData data = offlineDataMap.get(playerUuid);

            // Stops the countdown, so its offline branch cannot later try to destroy this same
            // NPC.
            cancelCombat(playerUuid);

            if (data != null) {
                data.setDead(true);
                // Passing a null location keeps the last saved coordinates in the file.
                savePlayerStatus(playerUuid, true, 0.0, null);
                // The default drops are replaced by clones of the saved inventory, skipping null
                // and air slots.
                event.getDrops().clear();
                for (ItemStack item : data.getSavedDrops()) {
                    if (item != null && !item.getType().isAir()) event.getDrops().add(item.clone());
                }
            } else {
                savePlayerStatus(playerUuid, true, 0.0, null);
            }
            npcToPlayerMap.remove(npc.getUniqueId());
            npc.destroy();
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();

        // Only players with a stored status are handled. The entry is removed at the end, so the
        // restore happens once.
        if (storageConfig.contains("players." + uuid)) {
            boolean isDead = storageConfig.getBoolean("players." + uuid + ".isDead");
            double savedHealth = storageConfig.getDouble("players." + uuid + ".health");

            // Removed in both branches, so no stale NPC data for this player survives their
            // return.
            OfflinePlayerData data = offlineDataMap.remove(uuid);
            if (isDead) {
                // The flag is set before health drops to 0 so that onPlayerDeath can find it. The
                // inventory is cleared first because the NPC already dropped those items.
                silentDeathPlayers.add(uuid);
                player.getInventory().clear();
                player.setHealth(0);
                cancelCombat(uuid);
            } else {
                NPCRegistry registry = CitizensAPI.getNPCRegistry();
                NPC npc = (data != null) ? registry.getByUniqueId(data.getNpcUuid()) : null;

                // If the NPC is still alive, the player takes its current position and health.
                // Example: NPC at 14 health with a max of 20 gives the player 14. Damage dealt to
                // the NPC while the player was offline therefore carries over.
                if (npc != null && npc.isSpawned()) {
                    Player npcEntity = (Player) npc.getEntity();
                    if (npcEntity != null) {
                        player.teleport(npcEntity.getLocation());
                        player.setHealth(Math.min(npcEntity.getHealth(), player.getMaxHealth()));
                    }
                    npcToPlayerMap.remove(data.getNpcUuid());
                    npc.destroy();
                } else {
                    // Reached when the NPC is gone, such as after its timer ran out or after a
                    // restart. Missing coordinates read as 0.0.
                    String worldName = storageConfig.getString("players." + uuid + ".world");

                    // Bukkit.getWorld returns null if the world is not loaded; fall back to the player's world
                    World world = (worldName != null) ? Bukkit.getWorld(worldName) : null;
                    if (world == null) world = player.getWorld();

                    double x = storageConfig.getDouble("players." + uuid + ".x");
                    double y = storageConfig.getDouble("players." + uuid + ".y");
                    double z = storageConfig.getDouble("players." + uuid + ".z");
                    float yaw = (float) storageConfig.getDouble("players." + uuid + ".yaw");
                    float pitch = (float) storageConfig.getDouble("players." + uuid + ".pitch");

                    // Spawn at saved location
                    player.teleport(new Location(world, x, y, z, yaw, pitch));

                    // Restore the saved health, capped at the player's max health
                    player.setHealth(Math.min(savedHealth, player.getMaxHealth()));
                }
            }
            removePlayerStatus(uuid);
        }
    }

    /**
     * HIGHEST priority runs this after lower-priority handlers. The message is cleared only for
     * flagged players, and the flag is dropped after one death.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerDeath(PlayerDeathEvent event) {
        UUID uuid = event.getEntity().getUniqueId();
        if (silentDeathPlayers.contains(uuid)) {
            event.deathMessage(null);
            silentDeathPlayers.remove(uuid);
        }
    }

    /**
     * Holds what a combat-log NPC stands for. Only the NPC UUID and the saved drops are read by
     * the handlers. isDead is set when the NPC dies, but storage.yml is what onPlayerJoin checks.
     */
    private static class OfflinePlayerData {

        private final UUID npcUuid;
        private boolean isDead;
        private final double lastHealth;
        private final Location lastLocation;
        private final ItemStack[] savedDrops;

        public OfflinePlayerData(UUID npcUuid, boolean isDead, double lastHealth, Location lastLocation, ItemStack[] savedDrops) {
            this.npcUuid = npcUuid;
            this.isDead = isDead;
            this.lastHealth = lastHealth;
            this.lastLocation = lastLocation;
            this.savedDrops = savedDrops;
        }

        public UUID getNpcUuid() { return npcUuid; }
        public boolean isDead() { return isDead; }
        public void setDead(boolean dead) { isDead = dead; }
        public double getLastHealth() { return lastHealth; }
        public Location getLastLocation() { return lastLocation; }
        public ItemStack[] getSavedDrops() { return savedDrops; }
    }
}
