/*
 * Drives the combat-log plug-in end to end through Server's console commands, with a fresh server
 * and temporary folder for each test. run resets the shared log buffer first, so it returns only
 * what its own commands printed. Tests check that text, the Player state found by server.target,
 * and storage.yml read back from disk. combatLog is the shared setup and leaves Alice's NPC
 * behind.
 */
package me.Calrenor.combatLogNPC;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.util.UUID;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;
import org.bukkit.Server;
import org.bukkit.configuration.file.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** Plays the plug-in on the stand-in server, as its console does. */
class CombatLogNPCTest {

    /**
     * Alice's storage section, keyed by the same name-based UUID that Server gives joined players.
     */
    static final String ALICE = key("Alice");

    @TempDir
    File dir;
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    Server server;

    @BeforeEach
    void start() throws Exception {
        // Also called again to restart; the new server reuses dir, so it reads the storage.yml the
        // old one left.
        server = new Server(dir, new PrintStream(out, true));
    }

    String run(String... commands) {
        out.reset();
        for (String command : commands) server.command(command);
        return out.toString();
    }

    static String key(String name) {
        return "players." + UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
    }

    File storageFile() {
        return new File(dir, "plugins/CombatLogNPC/storage.yml");
    }

    FileConfiguration storage() {
        return YamlConfiguration.loadConfiguration(storageFile());
    }

    /** Bob hits Alice, who quits in combat; returns Alice. */
    Player combatLog() {
        // Slot 40 is the off hand; Bob's 4 damage leaves Alice at 20 - 4 = 16 health and in
        // combat.
        run("join Alice", "join Bob", "give Alice 0 DIAMOND_SWORD", "give Alice 3 AIR", "give Alice 40 SHIELD",
                "tp Alice 5 70 5", "hit Bob Alice 4");
        // Taken before the quit, so this is Alice's own Player, not the NPC body that target finds
        // afterwards.
        Player alice = server.target("Alice");
        assertEquals("NPC Alice spawned at world 5.0 70.0 5.0\n<yellow>Alice has combat-logged\n", run("quit Alice"));
        return alice;
    }

    @Test
    void enableCreatesStorageAndHitsTagBothSidesUnlessCancelled() {
        assertTrue(storageFile().exists());
        // Cancels every hit by Carol; a cancelled hit must tag neither side.
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler(priority = EventPriority.LOWEST)
            public void cancel(EntityDamageByEntityEvent event) {
                event.setCancelled(event.getDamager() == server.target("Carol"));
            }
        }, null);
        String bars = run("join Alice", "join Bob", "join Carol", "join Dave", "hit Alice Bob 1", "hit Carol Dave 1", "wait 1");
        assertTrue(bars.contains("Alice action bar") && bars.contains("Bob action bar"));
        assertFalse(bars.contains("Carol action bar") || bars.contains("Dave action bar"));
        // A shot reaches listeners as a Projectile, and Dave, its shooter, must be tagged.
        assertTrue(run("shoot Dave Bob 1", "wait 1").contains("Dave action bar"));
    }

    @Test
    void countdownChangesColourThenEnds() {
        assertTrue(run("join Alice", "join Bob", "hit Bob Alice 1", "wait 0.05").contains("Alice action bar: <white>Combat: <red>30s\n"));
        String bars = run("wait 30");
        // From these bars: 21 and up shows red, 11 to 20 gold, 6 to 10 yellow, and 5 and below
        // green.
        for (String bar : new String[] {"red>21", "gold>20", "gold>11", "yellow>10", "yellow>6", "green>5"}) {
            assertTrue(bars.contains("Alice action bar: <white>Combat: <" + bar + "s\n"), bar);
        }
        assertEquals("<yellow>Alice left the game\n", run("quit Alice"));
    }

    @Test
    void combatLoggedQuitLeavesNpcWithCopies() {
        Player alice = combatLog();
        Player body = server.target("Alice");
        assertEquals(false, CitizensAPI.getNPCRegistry().getNPC(body).data().get(NPC.Metadata.SHOULD_SAVE));
        assertArrayEquals(alice.getInventory().getContents(), body.getInventory().getContents());
        assertNotSame(alice.getInventory().getItemInMainHand(), body.getInventory().getItemInMainHand());
        assertEquals(16, body.getHealth());
        FileConfiguration storage = storage();
        assertEquals("false world 70.0 16.0", storage.getBoolean(ALICE + ".isDead") + " " + storage.getString(ALICE + ".world")
                + " " + storage.getDouble(ALICE + ".y") + " " + storage.getDouble(ALICE + ".health"));
    }

    @Test
    void hittingNpcResetsOwnersTimerAndTagsAttackerThenNpcExpires() {
        combatLog();
        // The NPC hit at 20 s takes the body from 16 to 15 health and gives Bob a fresh 30 s.
        assertTrue(run("wait 20", "hit Bob Alice 1", "wait 20").contains("Bob action bar: <white>Combat: <red>30s"));
        assertEquals(15, server.target("Alice").getHealth());
        // That hit also restarted Alice's timer, so the NPC, first due at 30 s, now expires at 50
        // s, within this wait.
        assertTrue(run("wait 11").contains("NPC Alice removed"));
        assertTrue(storage().contains(ALICE));
    }

    @Test
    void killedNpcDropsSavedItemsThenOwnerDiesSilentlyOnJoin() {
        combatLog();
        // 30 damage takes the body from 16 to 0, and the NPC is removed before the death is
        // logged.
        assertEquals("NPC Alice removed at world 5.0 70.0 5.0\nAlice died\nAlice dropped [DIAMOND_SWORD x1, SHIELD x1]\n",
                run("hit Bob Alice 30"));
        assertTrue(storage().getBoolean(ALICE + ".isDead"));
        // The rejoin kills Alice with no death message and an empty inventory, then clears her
        // entry.
        assertEquals("Alice dropped []\n", run("join Alice"));
        assertEquals(0, server.target("Alice").getHealth());
        assertFalse(storage().contains(ALICE));
        assertTrue(run("hit Bob Alice 1").contains("Alice died"));
    }

    @Test
    void joinWhileNpcLivesTakesItsPlaceAndHealth() {
        combatLog();
        assertTrue(run("tp Alice 7 65 7", "hit Bob Alice 2", "join Alice").contains("NPC Alice removed"));
        // She takes the body's place and its 16 - 2 = 14 health.
        assertEquals("world 7.0 65.0 7.0 14.0", server.target("Alice").getLocation() + " " + server.target("Alice").getHealth());
        assertFalse(storage().contains(ALICE));
    }

    @Test
    void disableDestroysNpcsAndRestartRestoresStoredState() throws Exception {
        combatLog();
        run("quit Bob");
        server.stop();
        // Read from out directly, because stop is not called through run.
        assertTrue(out.toString().contains("NPC Alice removed") && out.toString().contains("NPC Bob removed"));
        FileConfiguration storage = storage();
        storage.set(ALICE + ".world", "nether");
        storage.set(key("Bob") + ".health", 50);
        storage.save(storageFile());
        start();
        run("join Alice", "join Bob");
        // Despite the unknown world, Alice lands at 5 70 5 in world with 16 health, and Bob's 50
        // is capped at 20.
        assertEquals("world 5.0 70.0 5.0 16.0", server.target("Alice").getLocation() + " " + server.target("Alice").getHealth());
        assertEquals(20, server.target("Bob").getHealth());
        assertFalse(storage().contains(ALICE));
    }
}
