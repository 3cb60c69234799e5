// Stand-in for the server API (see README): only what AXDTab calls.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
