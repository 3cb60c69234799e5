/*
 * Handles the /axdtab command and its tab completion. With no arguments it prints help; otherwise
 * the first argument, matched case-insensitively, selects reload, toggle, info/version or an
 * unknown-command reply. Most replies are read from messages.* in the config with built-in
 * fallbacks, then colorized and prefixed. Reload and toggle are gated by the axdtab.reload and
 * axdtab.toggle permissions. Toggle flips the plugin's flag and starts or stops the TabManager
 * updater. Every path returns true, so Bukkit never prints the usage text.
 */
package com.sysatia.tab.commands;

import com.sysatia.tab.AXDTab;
import com.sysatia.tab.utils.ColorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class TabCommand implements CommandExecutor, TabCompleter {
    
    private final AXDTab plugin;
    
    public TabCommand(AXDTab plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The prefix is read on every call, so a reload changes it for the next command without
        // re-registering the executor.
        String prefix = ColorUtils.colorize(plugin.getConfig().getString("messages.prefix", "&b&l[AXDTab] &r"));
        
        // No arguments - show help
        if (args.length == 0) {
            sendHelp(sender, prefix);
            return true;
        }
        
        // Lowercasing lets "Reload" or "TOGGLE" match; any arguments after the first are ignored
        // by every branch.
        String subCommand = args[0].toLowerCase();
        
        switch (subCommand) {
            case "reload":
                if (!sender.hasPermission("axdtab.reload")) {
                    String noPermMsg = ColorUtils.colorize(plugin.getConfig().getString("messages.no-permission", "&cYou do not have permission!"));
                    sender.sendMessage(prefix + noPermMsg);
                    return true;
                }
                
                // The reload runs before the reply is read, so the confirmation text already comes
                // from the freshly loaded config.
                plugin.reloadConfiguration();
                String reloadMsg = ColorUtils.colorize(plugin.getConfig().getString("messages.reload", "&aConfiguration reloaded!"));
                sender.sendMessage(prefix + reloadMsg);
                return true;
                
            case "toggle":
                if (!sender.hasPermission("axdtab.toggle")) {
                    String noPermMsg = ColorUtils.colorize(plugin.getConfig().getString("messages.no-permission", "&cYou do not have permission!"));
                    sender.sendMessage(prefix + noPermMsg);
                    return true;
                }
                
                // Toggle tab list on/off
                boolean newState = !plugin.isTabEnabled();
                // The flag is flipped first, then the updater follows it: true to false calls
                // stopUpdater, false to true calls startUpdater. startUpdater schedules nothing
                // when tablist.enabled is false in the config, but the enabled message is still
                // sent.
                plugin.setTabEnabled(newState);
                
                if (newState) {
                    // Re-enable tab - restart updater
                    plugin.getTabManager().startUpdater();
                    sender.sendMessage(prefix + ColorUtils.colorize("&a✓ Tab List has been &aEnabled"));
                } else {
                    // Disable tab - stop updater
                    plugin.getTabManager().stopUpdater();
                    sender.sendMessage(prefix + ColorUtils.colorize("&c✗ Tab List has been &cDisabled"));
                }
                return true;
                
            // "info" falls through to "version", so both print the same block; this branch needs
            // no permission.
            case "info":
            case "version":
                sender.sendMessage(prefix + ColorUtils.colorize("&7Plugin: &bAXDTab"));
                sender.sendMessage(prefix + ColorUtils.colorize("&7Version: &b" + plugin.getDescription().getVersion()));
                sender.sendMessage(prefix + ColorUtils.colorize("&7Minecraft: &b1.21.11"));
                sender.sendMessage(prefix + ColorUtils.colorize("&7Author: &b" + plugin.getDescription().getAuthors().get(0)));
                // Reports the plugin flag, not whether an updater task is currently scheduled.
                sender.sendMessage(prefix + ColorUtils.colorize("&7TAB API: &b" + (plugin.isTabEnabled() ? "&aEnabled" : "&cDisabled")));
                return true;
                
            // Any other first word, including a misspelled subcommand, gets the configurable
            // unknown-command reply.
            default:
                String unknownMsg = ColorUtils.colorize(plugin.getConfig().getString("messages.unknown-command", "&cUnknown command!"));
                sender.sendMessage(prefix + unknownMsg);
                return true;
        }
    }
    
    /**
     * Help lines are fixed text rather than config values, and all subcommands are listed whatever
     * the sender's permissions.
     */
    private void sendHelp(CommandSender sender, String prefix) {
        sender.sendMessage(ColorUtils.colorize("&b&l━━━━━━━━━━ AXD Tab Commands ━━━━━━━━━━"));
        sender.sendMessage(ColorUtils.colorize("&a/axdtab &btoggle &7- Toggle tab list"));
        sender.sendMessage(ColorUtils.colorize("&a/axdtab &breload &7- Reload configuration"));
        sender.sendMessage(ColorUtils.colorize("&a/axdtab &binfo &7- Show plugin information"));
        sender.sendMessage(ColorUtils.colorize("&b&l━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━"));
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        
        // Only the first argument position is completed; for any other position an empty list is
        // returned.
        if (args.length == 1) {
            List<String> subCommands = Arrays.asList("toggle", "reload", "info", "version");
            // Matching is a prefix test on the lowercased input. For example, "r" yields reload
            // only if the sender holds axdtab.reload, and an empty input yields every subcommand
            // the sender may use.
            String input = args[0].toLowerCase();
            
            for (String subCmd : subCommands) {
                if (subCmd.startsWith(input)) {
                    // Only show reload/toggle if user has permission
                    if (subCmd.equals("reload") || subCmd.equals("toggle")) {
                        // The permission node is built from the subcommand name, giving the same
                        // nodes that onCommand checks.
                        if (sender.hasPermission("axdtab." + subCmd)) {
                            completions.add(subCmd);
                        }
                    } else {
                        completions.add(subCmd);
                    }
                }
            }
        }
        
        return completions;
    }
}
