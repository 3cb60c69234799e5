// Stand-in for the server (see README): loads the plug-in jars in ./plugins, then plays the
// console, the players and the ticks from the lines typed on standard input.
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

/** The server, and its console, which holds every permission. */
public class ConsoleServer implements Server, PluginManager, CommandSender {
    /** The server that the stand-in API answers for. */
    public static ConsoleServer current;

    public final File pluginsFolder;
    public final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    public final Map<String, PluginCommand> commands = new HashMap<>();
    /** The plugin.yml of the plug-in being made, which JavaPlugin reads. */
    public Map<String, Object> loading;
    private final PrintStream out;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long tick;

    public ConsoleServer(File pluginsFolder, PrintStream out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        current = this;
    }

    public static void main(String[] args) throws Exception {
        ConsoleServer server = new ConsoleServer(new File("plugins"), new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        File[] jars = server.pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, ConsoleServer.class.getClassLoader()));
        }
        server.out.println("Ready: type a command, or join, quit, op, as, complete, tick, show, stop.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        do {
            line = in.readLine();
        } while (server.line(line == null ? "stop" : line));
    }

    /** Reads plugin.yml through the loader, makes its main class and enables it. */
    public void load(ClassLoader loader) throws Exception {
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            loading = new Yaml().load(in);
        }
        for (Object name : ((Map<?, ?>) loading.getOrDefault("commands", Map.of())).keySet()) {
            commands.put(name.toString().toLowerCase(), new PluginCommand(name.toString()));
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) loading.get("main"), true, loader).getDeclaredConstructor().newInstance();
        plugins.add(plugin);
        plugin.getLogger().info("Enabling " + loading.get("name") + " v" + loading.get("version"));
        plugin.onEnable();
    }

    /** Runs one console line; false once the server has stopped. */
    public boolean line(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "stop":
                    for (JavaPlugin plugin : plugins) {
                        plugin.onDisable();
                    }
                    return false;
                case "join":
                    StandInPlayer player = new StandInPlayer(words[1], Integer.parseInt(arg(words, 2, "20")), arg(words, 3, "world"),
                            new Location(Double.parseDouble(arg(words, 4, "0")), Double.parseDouble(arg(words, 5, "64")), Double.parseDouble(arg(words, 6, "0"))));
                    players.put(words[1], player);
                    for (Map.Entry<Listener, Method> handler : handlers) {
                        if (handler.getValue().getParameterTypes()[0].isAssignableFrom(PlayerJoinEvent.class)) {
                            handler.getValue().invoke(handler.getKey(), new PlayerJoinEvent(player));
                        }
                    }
                    break;
                case "quit":
                    players.remove(words[1]);
                    break;
                case "op":
                    player(words[1]).op = true;
                    break;
                case "as":
                case "complete":
                    dispatch(player(words[1]), line.stripLeading().split(" +", 3)[2], words[0].equals("complete"));
                    break;
                case "tick":
                    tick(Integer.parseInt(arg(words, 1, "1")));
                    break;
                case "show":
                    out.println(player(words[1]).header);
                    out.println(player(words[1]).footer);
                    break;
                case "":
                    break;
                default:
                    dispatch(this, line, false);
            }
        } catch (Exception e) {
            out.println("Error: " + e);
        }
        return true;
    }

    private static String arg(String[] words, int index, String def) {
        return words.length > index ? words[index] : def;
    }

    private StandInPlayer player(String name) {
        if (!players.containsKey(name)) {
            throw new IllegalArgumentException("no player " + name + " online");
        }
        return players.get(name);
    }

    /** Runs a command line, or prints its completions; there a trailing space is an empty argument. */
    private void dispatch(CommandSender sender, String text, boolean complete) {
        String[] words = text.replaceFirst("^\\s*/?", "").split(complete ? " " : " +", complete ? -1 : 0);
        PluginCommand command = commands.get(words[0].toLowerCase());
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else if (!complete) {
            // Bukkit's PluginCommand first tests the command's permission and sends the usage text
            // when the executor returns false; this stub calls the executor directly and ignores
            // its result.
            command.getExecutor().onCommand(sender, command, words[0], args);
        } else if (command.getExecutor() instanceof TabCompleter) {
            out.println(((TabCompleter) command.getExecutor()).onTabComplete(sender, command, words[0], args));
        }
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            tick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (!task.cancelled && task.next <= tick) {
                    task.next += task.period;
                    task.runnable.run();
                }
            }
            tasks.removeIf(task -> task.cancelled);
        }
    }

    public BukkitTask schedule(Runnable runnable, long delay, long period) {
        // A negative period repeats every tick here, while Bukkit's scheduler runs such a task
        // only once.
        Task task = new Task(runnable, tick + Math.max(1, delay), Math.max(1, period));
        tasks.add(task);
        return task;
    }

    /** A logger that prints to the console with the plug-in's name. */
    public Logger logger(String name) {
        return new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                out.println("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
            }
        };
    }

    @Override
    public void sendMessage(String message) {
        out.println(message);
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods marked EventHandler are taken, with no parameter check, and the
        // plugin argument is ignored; Bukkit also scans declared methods and skips handlers whose
        // single parameter is not an event type.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(Map.entry(listener, method));
            }
        }
    }

    private static class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long next;
        private boolean cancelled;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() { cancelled = true; }
    }

    /** A player: holds every permission once op, none before. */
    public class StandInPlayer implements Player {
        private final String name;
        private final int ping;
        private final String world;
        private final Location location;
        private boolean op;
        private String header;
        private String footer;

        StandInPlayer(String name, int ping, String world, Location location) {
            this.name = name;
            this.ping = ping;
            this.world = world;
            this.location = location;
        }

        @Override
        public String getName() { return name; }

        @Override
        public int getPing() { return ping; }

        @Override
        public Location getLocation() { return location; }

        @Override
        public World getWorld() { return () -> world; }

        @Override
        public void setPlayerListHeader(String header) { this.header = header; }

        @Override
        public void setPlayerListFooter(String footer) { this.footer = footer; }

        @Override
        public void sendMessage(String message) { out.println("[to " + name + "] " + message); }

        @Override
        public boolean hasPermission(String permission) { return op; }
    }
}
