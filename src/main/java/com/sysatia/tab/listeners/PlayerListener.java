package com.sysatia.tab.listeners;

import com.sysatia.tab.AXDTab;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerListener implements Listener {
    
    private final AXDTab plugin;
    
    public PlayerListener(AXDTab plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Draw the tab list at once, so the player does not wait for the next timer run.
        plugin.getTabManager().updatePlayer(event.getPlayer());
    }
}
