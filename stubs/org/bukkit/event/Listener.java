// Stand-in for Paper's API.
package org.bukkit.event;

public interface Listener {
}
