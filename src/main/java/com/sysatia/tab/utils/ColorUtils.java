package com.sysatia.tab.utils;

import org.bukkit.ChatColor;

public class ColorUtils {
    
    /**
     * Turns the & colour and format codes into the server's § codes
     */
    public static String colorize(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
