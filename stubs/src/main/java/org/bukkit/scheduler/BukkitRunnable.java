// Stand-in for the server API (see README): only what AXDTab calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

import stubs.ConsoleServer;

public abstract class BukkitRunnable implements Runnable {
    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        return ConsoleServer.current.schedule(this, delay, period);
    }
}
