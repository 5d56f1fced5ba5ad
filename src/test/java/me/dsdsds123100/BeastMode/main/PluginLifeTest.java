/*
 * Checks the server enabling and disabling the plugin. A first start writes the default config and
 * warns that no arena is protected. A restart over a saved arena protects it again. disablePlugin
 * returns players and the arena to their state before the game.
 */
package me.dsdsds123100.BeastMode.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.junit.Test;

/** Jobs 1 and 2: the server enables and disables the plugin. */
public class PluginLifeTest extends Harness {
    @Test
    public void enableWritesTheDefaultsAndWarnsBeforeTheArenaIsSetUp() throws Exception {
        String out = start();
        says(out, "[INFO] BeastMode Version: 1.0 has been Enabled!",
                "[broadcast] [BeastMode] BeastMode failed to protect arena!, Or arena not setup");
        FileConfiguration saved = savedConfig();
        assertEquals(4, saved.getInt("team-limit"));
        assertEquals(Arrays.asList("264;5;0", "266;10;0"), saved.getStringList("win-items"));
        // A fresh config has an empty world name, which is the unset arena the enable warning
        // reports.
        assertEquals("", saved.getString("arenas.default.world"));
        assertTrue(saved.contains("arenas.default.spawn.lobby.z"));
    }

    @Test
    public void enableProtectsTheArenaSavedInTheConfig() throws Exception {
        arena();
        // arena() saved the region, so a second start() over the same folder reads it back, and
        // the p2 corner is protected without another setregion.
        String out = start();
        silent(out, "failed to protect");
        run("join Eve");
        says(run("place Eve 30 70 30 STONE"), "place cancelled");
        assertEquals(Material.AIR, block(30, 70, 30).getType());
    }

    @Test
    public void disableSendsPlayersBackAndRestoresTheArena() throws Exception {
        arena();
        run("join Eve", "give Eve DIAMOND 3", "gamemode Eve creative", "tp Eve 1 64 1", "damage Eve 5",
                "Eve /bm join", "Eve /bm choose red", "setblock 15 61 15 STONE");
        // disablePlugin prints outside run, so printed() collects that output directly.
        server.disablePlugin();
        says(printed(), "[INFO] BeastMode Version: 1.0 has been Disabled!", "[broadcast] [BeastMode] Beast Mode is now open!");
        Player eve = player("Eve");
        assertEquals(GameMode.CREATIVE, eve.getGameMode());
        assertEquals("1 64 1", at(eve));
        assertEquals(15, eve.getHealth());
        assertEquals("[DIAMOND x3]", items(eve));
        assertEquals(Material.AIR, block(15, 61, 15).getType());
    }
}
