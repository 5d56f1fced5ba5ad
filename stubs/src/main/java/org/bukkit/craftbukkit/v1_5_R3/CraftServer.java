// Stand-in for the CraftBukkit 1.5.2 server: one world "world", the players, a tick scheduler, and one
// plugin loaded from its jar the way a server loads it. Its console reads one action a line from
// standard input and prints what the players see.
package org.bukkit.craftbukkit.v1_5_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_5_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class CraftServer implements Server {
    private static final Logger LOG = Logger.getLogger("Minecraft");

    static {
        LOG.setUseParentHandlers(false);
        LOG.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLevel() + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    private final CraftWorld world = new CraftWorld("world");
    private final Map<String, CraftPlayer> players = new LinkedHashMap<String, CraftPlayer>();
    private final CraftScheduler scheduler = new CraftScheduler();
    private final SimplePluginManager pluginManager = new SimplePluginManager();
    private final File pluginsFolder;
    private JavaPlugin plugin;

    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println("[console] " + stripColors(message));
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    public CraftServer(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.setServer(this);
    }

    /** Runs the plugin jar named by the argument, with plugins/ in the working directory. */
    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.out.println("usage: java -jar bukkit-stand-in.jar PLUGIN.jar < actions");
            return;
        }
        CraftServer server = new CraftServer(new File("plugins"));
        server.loadPlugin(new File(args[0]));
        boolean echo = System.console() == null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (echo && !line.trim().isEmpty()) {
                System.out.println("> " + line.trim());
            }
            if (!server.perform(line)) {
                break;
            }
        }
        server.disablePlugin();
    }

    /** Loads a plugin from a jar or a folder through its plugin.yml, and enables it. */
    public JavaPlugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        URL yml = loader.findResource("plugin.yml");
        if (yml == null) {
            throw new IOException(file + " holds no plugin.yml");
        }
        PluginDescriptionFile description;
        try (InputStream in = yml.openStream()) {
            description = new PluginDescriptionFile(in);
        }
        plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.initialize(this, description, new File(pluginsFolder, description.getName()));
        try {
            plugin.onEnable();
        } catch (RuntimeException e) {
            System.out.println("[SEVERE] Error occurred while enabling " + description.getName() + ": " + e);
        }
        return plugin;
    }

    public void disablePlugin() {
        try {
            plugin.onDisable();
        } catch (RuntimeException e) {
            System.out.println("[SEVERE] Error occurred while disabling " + plugin.getDescription().getName() + ": " + e);
        }
    }

    /** Carries out one console action; false once the server is to stop. */
    public boolean perform(String line) {
        String[] a = line.trim().split("\\s+");
        try {
            if (a[0].isEmpty() || a[0].startsWith("#")) {
                return true;
            }
            if (a[0].startsWith("/")) {
                dispatch(console, line.trim().substring(1));
                return true;
            }
            if (a.length > 1 && a[1].startsWith("/")) {
                dispatch(player(a[0]), line.trim().substring(a[0].length()).trim().substring(1));
                return true;
            }
            switch (a[0]) {
                case "join":
                    join(a[1], a.length > 2 && a[2].equals("op"));
                    break;
                case "tp":
                    player(a[1]).teleport(new Location(world, Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4])));
                    break;
                case "give":
                    player(a[1]).getInventory().addItem(new ItemStack(Material.valueOf(a[2].toUpperCase()), a.length > 3 ? Integer.parseInt(a[3]) : 1));
                    break;
                case "gamemode":
                    player(a[1]).setGameMode(GameMode.valueOf(a[2].toUpperCase()));
                    break;
                case "setblock":
                    setBlock(block(a, 1), a, 4);
                    break;
                case "click":
                    fire(new PlayerInteractEvent(player(a[1]), Action.RIGHT_CLICK_BLOCK, block(a, 2)), "click");
                    break;
                case "place":
                    place(player(a[1]), block(a, 2), a);
                    break;
                case "break":
                    Block broken = block(a, 2);
                    // An uncancelled break only turns the block to air; unlike a real server,
                    // nothing drops.
                    if (!fire(new BlockBreakEvent(broken, player(a[1])), "break")) {
                        broken.setType(Material.AIR);
                        broken.setData((byte) 0);
                    }
                    break;
                case "damage":
                    CraftPlayer hurt = player(a[1]);
                    int damage = Integer.parseInt(a[2]);
                    if (!fire(new EntityDamageEvent(hurt, damage), "damage")) {
                        // Health falls by the typed amount, not by a damage value a listener may
                        // set on the event as a real server applies it.
                        hurt.setHealth(Math.max(0, hurt.getHealth() - damage));
                    }
                    break;
                case "quit":
                    CraftPlayer leaving = player(a[1]);
                    pluginManager.callEvent(new PlayerQuitEvent(leaving));
                    players.remove(leaving.getName());
                    break;
                case "tick":
                    for (int i = Integer.parseInt(a[1]); i > 0; i--) {
                        scheduler.tick();
                    }
                    break;
                case "status":
                    System.out.println(player(a[1]).status());
                    break;
                case "block":
                    Block block = block(a, 1);
                    System.out.println(block.getType() + " " + block.getData());
                    break;
                case "stop":
                    return false;
                default:
                    System.out.println("Unknown action: " + a[0]);
            }
        } catch (IllegalArgumentException e) {
            System.out.println("Cannot do '" + line.trim() + "': " + e.getMessage());
        } catch (IndexOutOfBoundsException e) {
            System.out.println("Cannot do '" + line.trim() + "': an argument is missing");
        }
        return true;
    }

    private void join(String name, boolean op) {
        if (players.containsKey(name)) {
            throw new IllegalArgumentException(name + " is already online");
        }
        CraftPlayer player = new CraftPlayer(this, name, op, new Location(world, 0, 64, 0));
        players.put(name, player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    private void place(CraftPlayer player, Block block, String[] a) {
        Material oldType = block.getType();
        byte oldData = block.getData();
        // The placed block costs the player no item, where a real server takes one from the hand
        // outside creative.
        setBlock(block, a, 5);
        if (fire(new BlockPlaceEvent(block, player), "place")) {
            block.setType(oldType);
            block.setData(oldData);
        }
    }

    private CraftPlayer player(String name) {
        CraftPlayer player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player named " + name + " is online");
        }
        return player;
    }

    private Block block(String[] a, int at) {
        return world.getBlockAt(Integer.parseInt(a[at]), Integer.parseInt(a[at + 1]), Integer.parseInt(a[at + 2]));
    }

    private static void setBlock(Block block, String[] a, int at) {
        Material type = Material.valueOf(a[at].toUpperCase());
        block.setType(type);
        block.setData(a.length > at + 1 ? Byte.parseByte(a[at + 1]) : 0);
    }

    /** Calls the listeners; says so and answers true when one of them cancelled the event. */
    private boolean fire(Event event, String what) {
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            System.out.println(what + " cancelled");
        }
        return event.isCancelled();
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split("\\s+");
        // Only names declared in plugin.yml match, not their aliases, and onCommand's result is
        // dropped, so the usage message Bukkit shows after false never appears.
        for (String name : plugin.getDescription().getCommands().keySet()) {
            if (name.equalsIgnoreCase(parts[0])) {
                plugin.onCommand(sender, new Command(name), parts[0], Arrays.copyOfRange(parts, 1, parts.length));
                return;
            }
        }
        System.out.println("Unknown command: /" + parts[0]);
    }

    /** True when the plugin's plugin.yml gives the permission to every player. */
    public boolean isDefaultPermission(String permission) {
        Map<String, Object> declared = plugin.getDescription().getPermissions().get(permission);
        return declared != null && Boolean.TRUE.equals(declared.get("default"));
    }

    public static String stripColors(String text) {
        return text.replaceAll(ChatColor.COLOR_CHAR + ".", "");
    }

    /** Shows each colour code as its name, such as {@code <RED>}. */
    public static String showColors(String text) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == ChatColor.COLOR_CHAR && i + 1 < text.length()) {
                ChatColor color = ChatColor.getByChar(text.charAt(++i));
                shown.append('<').append(color == null ? "?" : color.name()).append('>');
            } else {
                shown.append(text.charAt(i));
            }
        }
        return shown.toString();
    }

    @Override
    public World getWorld(String name) {
        // Names match exactly here; Bukkit's getWorld ignores case.
        return world.getName().equals(name) ? world : null;
    }

    @Override
    public Player getPlayer(String name) {
        // Needs the exact name, where Bukkit's getPlayer also finds a player by a name prefix,
        // ignoring case.
        return players.get(name);
    }

    @Override
    public Player[] getOnlinePlayers() {
        return players.values().toArray(new Player[0]);
    }

    @Override
    public int broadcastMessage(String message) {
        // Prints the message once instead of sending it to each player, and returns the online
        // count rather than how many received it.
        System.out.println("[broadcast] " + stripColors(message));
        return players.size();
    }

    @Override
    public CraftScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public SimplePluginManager getPluginManager() {
        return pluginManager;
    }
}
