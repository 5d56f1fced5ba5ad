package me.dsdsds123100.BeastMode.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.craftbukkit.v1_5_R3.CraftServer;
import org.bukkit.craftbukkit.v1_5_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the built plugin (target/classes, through its plugin.yml) in the stand-in server, drives it
 * with console actions and reads what the console printed.
 */
public abstract class Harness {
    /** A spawn wool a team, then the arena's corners (10,60,10)-(30,70,30) around them, the lobby at (20,65,5). */
    static final String[] ARENA = {
        "setblock 12 61 12 WOOL 14", "setblock 28 61 12 WOOL 11", "setblock 12 61 28 WOOL 4", "setblock 28 61 28 WOOL 13",
        "join Admin op",
        "tp Admin 10 60 10", "Admin /bm setregion p1",
        "tp Admin 30 70 30", "Admin /bm setregion p2",
        "Admin /bm setspawn red", "click Admin 12 61 12", "Admin /bm setspawn blue", "click Admin 28 61 12",
        "Admin /bm setspawn yellow", "click Admin 12 61 28", "Admin /bm setspawn green", "click Admin 28 61 28",
        "tp Admin 20 65 5", "Admin /bm setspawn lobby",
    };
    /** Alice red, Bob blue, Carol yellow, Dave green, in the lobby and ready. */
    static final String[] TEAMS = {
        "join Alice", "join Bob", "join Carol", "join Dave",
        "Alice /bm join", "Bob /bm join", "Carol /bm join", "Dave /bm join",
        "Alice /bm choose red", "Bob /bm choose blue", "Carol /bm choose yellow", "Dave /bm choose green",
    };

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final PrintStream console = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    CraftServer server;
    BeastMode plugin;

    @Before
    public void captureConsole() {
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restoreConsole() {
        System.setOut(console);
    }

    /** Starts a server on the plugins folder, with these lines in config.yml first, if any. */
    String start(String... config) throws Exception {
        if (config.length > 0) {
            configFile().getParentFile().mkdirs();
            Files.write(configFile().toPath(), Arrays.asList(config));
        }
        out.reset();
        server = new CraftServer(folder.getRoot());
        plugin = (BeastMode) server.loadPlugin(new File("target/classes"));
        return printed();
    }

    String run(String... actions) {
        out.reset();
        for (String action : actions) {
            server.perform(action);
        }
        return printed();
    }

    /** A started server with the arena set up. */
    void arena(String... config) throws Exception {
        start(config);
        run(ARENA);
    }

    /** The four teams' match, started after the count-down. */
    String match(String... config) throws Exception {
        arena(config);
        run(TEAMS);
        return run("tick 200");
    }

    /** The match with Eve on the red team beside Alice. */
    void matchWithTwoReds() throws Exception {
        arena();
        run("join Eve", "Eve /bm join", "Eve /bm choose red");
        run(TEAMS);
        run("tick 200");
    }

    String printed() {
        String printed = out.toString();
        out.reset();
        return printed;
    }

    Player player(String name) {
        return server.getPlayer(name);
    }

    File configFile() {
        return new File(folder.getRoot(), "BeastMode/config.yml");
    }

    FileConfiguration savedConfig() {
        FileConfiguration config = new FileConfiguration();
        config.load(configFile());
        return config;
    }

    static void says(String output, String... lines) {
        for (String line : lines) {
            assertTrue("expected \"" + line + "\" in:\n" + output, output.contains(line));
        }
    }

    static void silent(String output, String... lines) {
        for (String line : lines) {
            assertFalse("did not expect \"" + line + "\" in:\n" + output, output.contains(line));
        }
    }

    static String items(Player player) {
        return ((CraftPlayer) player).items().toString();
    }

    Block block(int x, int y, int z) {
        return server.getWorld("world").getBlockAt(x, y, z);
    }

    static String at(Player player) {
        return player.getLocation().getBlockX() + " " + player.getLocation().getBlockY() + " " + player.getLocation().getBlockZ();
    }
}
