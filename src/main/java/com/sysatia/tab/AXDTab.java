/*
 * Runs as the Bukkit plugin's entry point and holds the state the other classes share: the static
 * instance, the TabManager and the on/off flag for the tab list. On enable it saves the default
 * config, builds the TabManager, sets the flag, registers the command executor and the listener
 * with a reference to itself, and starts the periodic updater. On disable it stops that updater.
 */
package com.sysatia.tab;

import com.sysatia.tab.commands.TabCommand;
import com.sysatia.tab.listeners.PlayerListener;
import com.sysatia.tab.managers.TabManager;
import com.sysatia.tab.utils.ColorUtils;

import org.bukkit.plugin.java.JavaPlugin;

public class AXDTab extends JavaPlugin {
    
    /**
     * Set at the start of onEnable and null before that.
     */
    private static AXDTab instance;
    private TabManager tabManager;
    /**
     * TabManager reads this before every refresh and the toggle subcommand flips it; it is not
     * saved, so each enable resets it to true.
     */
    private boolean tabEnabled = false;
    
    @Override
    public void onEnable() {
        instance = this;
        
        // Save default config
        saveDefaultConfig();
        
        // Initialize TabManager
        tabManager = new TabManager(this);
        
        // Enable tab by default
        tabEnabled = true;
        
        // Register commands
        getCommand("axdtab").setExecutor(new TabCommand(this));
        
        // Register listeners
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
        
        // Start tab updater
        tabManager.startUpdater();
        
        getLogger().info(ColorUtils.colorize("&aAXDTab has been enabled successfully!"));
        getLogger().info(ColorUtils.colorize("&aVersion: " + getDescription().getVersion()));
        getLogger().info(ColorUtils.colorize("&aFor Minecraft 1.21.11"));
    }
    
    @Override
    public void onDisable() {
        // Stop tab updater
        if (tabManager != null) {
            // The null check covers an onEnable that failed before the manager was constructed.
            tabManager.stopUpdater();
        }
        
        getLogger().info(ColorUtils.colorize("&cAXDTab has been disabled!"));
    }
    
    /**
     * Reloads the config from disk and then restarts the updater, so a changed interval or
     * tablist.enabled value takes effect without a server restart.
     */
    public void reloadConfiguration() {
        reloadConfig();
        if (tabManager != null) {
            tabManager.reload();
        }
    }
    
    public static AXDTab getInstance() {
        return instance;
    }
    
    public TabManager getTabManager() {
        return tabManager;
    }
    
    public boolean isTabEnabled() {
        return tabEnabled;
    }
    
    public void setTabEnabled(boolean enabled) {
        this.tabEnabled = enabled;
    }
}
