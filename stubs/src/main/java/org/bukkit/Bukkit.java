// Stand-in for the server API (see README): only what AXDTab calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

import stubs.ConsoleServer;

public final class Bukkit {
    private Bukkit() {
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return ConsoleServer.current.players.values();
    }
}
