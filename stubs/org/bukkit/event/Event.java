// Stand-in for Paper's API.
package org.bukkit.event;

public abstract class Event {

    /**
     * Every event can be cancelled here; in Bukkit only events that implement Cancellable can.
     */
    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
