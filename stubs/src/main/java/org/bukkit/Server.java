// Stand-in for a Minecraft server, which cannot be had here: it loads plug-in jars from plugins/,
// holds one world of players and mobs that stand still, passes ticks and reads console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File folder;
    private final PrintStream out;
    private final List<Entity> entities = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, List<String>> messages = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message) {
            tell(getName(), message);
        }
    };

    /** The folder is the server's working folder, holding plugins/. */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Loads every jar in plugins/, then runs console lines until "stop" or the end of input. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                server.execute(line.trim());
            } catch (RuntimeException e) {
                server.print("Could not run '" + line.trim() + "': " + e);
            }
        }
        server.stop();
    }

    /** Loads the plug-in whose plugin.yml the loader holds: its commands, main class, then onEnable. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader) throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Map<String, Map<String, Object>> declared =
                (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
        declared.forEach((command, properties) -> commands.put(command.toLowerCase(),
                new PluginCommand(command, String.valueOf(properties.get("usage")))));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name), loader);
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    /**
     * One console line: join NAME X Y Z, spawn X Y Z, ride NAME X Y Z, as NAME COMMAND, tick N,
     * list, or else a command run by the console.
     */
    public void execute(String line) {
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "join" -> join(words[1], location(words, 2));
            case "spawn" -> spawn(location(words, 1));
            case "ride" -> spawn(location(words, 2)).addPassenger(player(words[1]));
            case "as" -> dispatch(player(words[1]), line.split("\\s+", 3)[2]);
            case "tick" -> {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    scheduler.tick();
                }
            }
            case "list" -> entities.forEach(out::println);
            case "" -> { }
            default -> dispatch(console, line);
        }
    }

    private static Location location(String[] words, int from) {
        return new Location(Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]),
                Double.parseDouble(words[from + 2]));
    }

    public Player join(String name, Location location) {
        Player player = new Player(this, name, location);
        entities.add(player);
        print(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public Mob spawn(Location location) {
        Mob mob = new Mob(this, location);
        entities.add(mob);
        return mob;
    }

    private Player player(String name) {
        return getOnlinePlayers().stream().filter(player -> player.getName().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No player named " + name));
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /** Every plug-in's onDisable, as when the server stops. */
    public void stop() {
        plugins.forEach(JavaPlugin::onDisable);
    }

    /** Keeps and prints a message sent to a player or the console, its colour codes left out. */
    public void tell(String receiver, String message) {
        String text = message.replaceAll("\u00A7.", "");
        messages(receiver).add(text);
        print("[to " + receiver + "] " + text);
    }

    /** The messages a player or the console (CONSOLE) has been sent. */
    public List<String> messages(String receiver) {
        return messages.computeIfAbsent(receiver, key -> new ArrayList<>());
    }

    public void print(String line) {
        out.println(line);
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public List<Player> getOnlinePlayers() {
        return entities.stream().filter(Player.class::isInstance).map(Player.class::cast).toList();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }
}
