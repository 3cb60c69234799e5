/*
 * Builds each online player's tab-list header and footer and refreshes them on a repeating Bukkit
 * timer. startUpdater reads tablist.enabled and the tick interval, cancels any running task and
 * schedules updateAllPlayers. On each run, if the plugin flag is on, updatePlayer rereads the
 * config and assembles a header (server name, divider, ping, player name, optional coordinates).
 * It also assembles a footer (online count, world label, divider, optional links), then colorizes
 * and sends both. The scheduled task reference is the only state, and start/stop keep at most one
 * timer alive.
 */
package com.sysatia.tab.managers;

import com.sysatia.tab.AXDTab;
import com.sysatia.tab.utils.ColorUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class TabManager {
    
    private final AXDTab plugin;
    /**
     * Null whenever no timer is scheduled; stopUpdater resets it so repeated stops do nothing.
     */
    private BukkitTask updateTask;
    
    public TabManager(AXDTab plugin) {
        this.plugin = plugin;
    }
    
    public void startUpdater() {
        // Checked on every start, so a config with tablist.enabled false means reload and
        // toggle-on schedule no timer.
        if (!plugin.getConfig().getBoolean("tablist.enabled", true)) {
            return;
        }
        
        // The interval is in server ticks, which run at a nominal 20 per second, so the default of
        // 20 refreshes about once a second.
        int interval = plugin.getConfig().getInt("tablist.update-interval", 20);
        // Cancelling first keeps repeated starts, such as a toggle-on followed by a reload, from
        // stacking two timers.
        stopUpdater();
        
        // runTaskTimer runs on the main server thread, so the player API calls inside are allowed.
        // The first run comes after a 20-tick delay, then once every interval ticks.
        updateTask = new BukkitRunnable() {
            @Override
            public void run() {
                updateAllPlayers();
            }
        }.runTaskTimer(plugin, 20L, interval);
        
        plugin.getLogger().info("Tab updater started with interval: " + interval + " ticks");
    }
    
    public void stopUpdater() {
        if (updateTask != null) {
            updateTask.cancel();
            updateTask = null;
            plugin.getLogger().info("Tab updater stopped");
        }
    }
    
    /**
     * The explicit stop matters when tablist.enabled is now false, because startUpdater then
     * returns before reaching its own stopUpdater call.
     */
    public void reload() {
        stopUpdater();
        startUpdater();
        plugin.getLogger().info("TabManager reloaded");
    }
    
    public void updateAllPlayers() {
        // The flag is checked here and again in updatePlayer, so callers that update one player
        // directly also respect a toggle-off.
        if (!plugin.isTabEnabled()) return;
        
        for (Player player : Bukkit.getOnlinePlayers()) {
            updatePlayer(player);
        }
    }
    
    public void updatePlayer(Player player) {
        if (!plugin.isTabEnabled()) return;
        if (player == null) return;
        
        try {
            // Get settings
            String unifiedColor = plugin.getConfig().getString("settings.unified-color", "§b");
            String textColor = plugin.getConfig().getString("colors.text", "§7");
            String serverName = plugin.getConfig().getString("server.name", "Your server");
            
            // Build header
            String header = "\n" +
                          unifiedColor + "§l" + serverName + "\n" +
                          textColor + repeat("━", 20) + "\n";
            // The ping value picks its color from getPingColorGradient; for example, 120 ms is
            // shown in yellow.
            header += textColor + "Ping: " + getPingColorGradient(player.getPing()) + player.getPing() + "ms " + textColor + "| §f" + player.getName() + "\n";
            
            // Show coordinates if enabled
            if (plugin.getConfig().getBoolean("settings.show-coordinates", true)) {
                // Casting the double coordinates to int truncates toward zero, so X = -12.7 is
                // shown as -12, not -13.
                header += textColor + "X: " + unifiedColor + (int) player.getLocation().getX() + 
                         textColor + " Y: " + unifiedColor + (int) player.getLocation().getY() + 
                         textColor + " Z: " + unifiedColor + (int) player.getLocation().getZ() + "\n";
            }
            
            // Build footer
            String worldColor = getWorldColor(player.getWorld().getName());
            // The world name picks both the footer color and the label. For example,
            // "world_nether" gets colors.worlds.nether and "nether", while "lobby" gets the
            // default color and stays "lobby".
            String formattedWorld = getFormattedWorldName(player.getWorld().getName());
            
            // The count covers every online player on the server, not just those in the viewer's
            // world.
            String footer = "\n" +
                          textColor + "Players: " + unifiedColor + Bukkit.getOnlinePlayers().size() + 
                          textColor + " | " + worldColor + formattedWorld + "\n";
            footer += textColor + repeat("━", 20) + "\n";
            
            // Add custom links - check both enabled flag AND if URLs are not empty
            boolean linksEnabled = plugin.getConfig().getBoolean("links.enabled", true);
            String discord = plugin.getConfig().getString("links.discord", "");
            String shop = plugin.getConfig().getString("links.shop", "");
            
            // Debug log
            if (plugin.getConfig().getBoolean("settings.debug", false)) {
                plugin.getLogger().info("Links enabled: " + linksEnabled + " | Discord: " + discord + " | Shop: " + shop);
            }
            
            if (linksEnabled) {
                // Missing link keys fall back to "", so each link line appears only when
                // links.enabled is true and its value is non-empty.
                if (!discord.isEmpty()) {
                    footer += textColor + "🔗 Discord: " + unifiedColor + discord + "\n";
                }
                if (!shop.isEmpty()) {
                    footer += textColor + "🛒 Shop: " + unifiedColor + shop + "\n";
                }
            }
            
            // Set header and footer
            player.setPlayerListHeader(ColorUtils.colorize(header));
            // Both strings go through ColorUtils.colorize just before sending, after all config
            // values and literal codes are joined.
            player.setPlayerListFooter(ColorUtils.colorize(footer));
            
            if (plugin.getConfig().getBoolean("settings.debug", false)) {
                plugin.getLogger().info("Tab updated for " + player.getName());
            }
            
        } catch (Exception e) {
            // Catching here means one player's failure is logged but does not stop the loop for
            // the rest or break the timer task.
            plugin.getLogger().warning("Error updating player " + player.getName() + ": " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Get color based on ping value
     */
    private String getPingColor(int ping) {
        // Maps ping to three bands: under 100 green, 100 to 199 yellow, 200 and above red.
        if (ping < 100) {
            return "§a"; // Green - Good
        } else if (ping < 200) {
            return "§e"; // Yellow - Moderate
        } else {
            return "§c"; // Red - Poor
        }
    }
    
    /**
     * Get color with gradient effect based on ping value
     */
    private String getPingColorGradient(int ping) {
        // The effective bands are: below 100 green, 100 to 149 yellow, and 150 or more red; for
        // example, 170 ms is red.
        if (ping < 50) {
            return "§a"; // Green
        } else if (ping < 100) {
            return "§a"; // Green
        } else if (ping < 150) {
            return "§e"; // Yellow
        } else if (ping < 200) {
            return "§c"; // Red
        } else {
            return "§c"; // Red
        }
    }
    
    /**
     * Get color for world based on config colors
     */
    private String getWorldColor(String worldName) {
        // The exact overworld names are tested first, then the substring "nether", then "end", and
        // the first match wins. A world named "weekend" therefore takes the end color, and
        // "legend_nether" takes the nether color because nether is checked first.
        String lowerWorldName = worldName.toLowerCase();
        
        if (lowerWorldName.equals("world") || lowerWorldName.equals("overworld")) {
            return plugin.getConfig().getString("colors.worlds.overworld", "§a");
        } else if (lowerWorldName.contains("nether") || lowerWorldName.equals("world_nether")) {
            return plugin.getConfig().getString("colors.worlds.nether", "§c");
        } else if (lowerWorldName.contains("end") || lowerWorldName.equals("world_the_end")) {
            return plugin.getConfig().getString("colors.worlds.the_end", "§5");
        }
        
        return plugin.getConfig().getString("colors.worlds.default", "§7");
    }
    
    /**
     * Get formatted world name
     */
    private String getFormattedWorldName(String worldName) {
        // Uses the same test order as getWorldColor, so the label and its color always agree.
        // Unmatched names are returned in their original case.
        String lowerWorldName = worldName.toLowerCase();
        
        if (lowerWorldName.equals("world") || lowerWorldName.equals("overworld")) {
            return "overworld";
        } else if (lowerWorldName.contains("nether") || lowerWorldName.equals("world_nether")) {
            return "nether";
        } else if (lowerWorldName.contains("end") || lowerWorldName.equals("world_the_end") || lowerWorldName.equals("the_end")) {
            return "the_end";
        }
        
        return worldName;
    }
    
    /**
     * Helper method to repeat a string
     */
    private String repeat(String str, int count) {
        // Appends count copies of str; a count of zero or less returns an empty string. The
        // callers pass 20 to draw the divider line.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(str);
        }
        return sb.toString();
    }
}
