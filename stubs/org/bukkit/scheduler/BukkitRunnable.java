// Stand-in for Paper's API.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable, BukkitTask {

    private boolean cancelled;

    /** Runs first `delay` ticks on (0 is the next tick), then every `period` ticks until cancel(). */
    public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) {
        Bukkit.getServer().schedule(this, delay, period);
        return this;
    }

    public void cancel() { cancelled = true; }
    public boolean isCancelled() { return cancelled; }
}
