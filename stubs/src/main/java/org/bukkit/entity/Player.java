// Stand-in for the server API (see README): only what AXDTab calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    String getName();

    int getPing();

    Location getLocation();

    World getWorld();

    void setPlayerListHeader(String header);

    void setPlayerListFooter(String footer);
}
