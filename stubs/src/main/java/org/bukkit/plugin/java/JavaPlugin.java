// Stand-in for the server API (see README): only what AXDTab calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.yaml.snakeyaml.Yaml;

import stubs.ConsoleServer;

public abstract class JavaPlugin implements Plugin {
    // Made by the server while it loads this plug-in, so these come from the plugin.yml it read.
    private final ConsoleServer server = ConsoleServer.current;
    private final Map<String, Object> yml = server.loading;
    private final PluginDescriptionFile description = new PluginDescriptionFile(yml);
    private final File configFile = new File(new File(server.pluginsFolder, (String) yml.get("name")), "config.yml");
    private final Logger logger = server.logger((String) yml.get("name"));
    private FileConfiguration config;

    public void onEnable() {
    }

    public void onDisable() {
    }

    /** Copies config.yml from the plug-in jar into the data folder when that file is absent. */
    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        configFile.getParentFile().mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /**
     * The real JavaPlugin.reloadConfig also sets the jar's config.yml as defaults, so missing keys
     * fall back to it; this stub reads only the file, and an absent file gives an empty
     * configuration.
     */
    public void reloadConfig() {
        try (InputStream in = configFile.exists() ? new FileInputStream(configFile) : InputStream.nullInputStream()) {
            config = new FileConfiguration(new Yaml().load(in));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public PluginCommand getCommand(String name) {
        return server.commands.get(name.toLowerCase());
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }
}
