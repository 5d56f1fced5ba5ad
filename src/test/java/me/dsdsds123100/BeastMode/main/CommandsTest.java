/*
 * Drives the plugin's /bm commands through Harness console actions and checks what the console
 * printed and what the commands left behind: the saved config.yml, player state, the plugin's name
 * sets and blocks. Each test starts from start() or arena(), so it gets a fresh server over its
 * own temporary plugins folder. run() clears the captured output first, so each says or silent
 * check sees only the actions given to that one run call. Actions run in order, so later steps
 * rely on state that earlier ones built, such as both region corners before a spawn or a lobby
 * before a join.
 */
package me.dsdsds123100.BeastMode.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.junit.Test;

/** Jobs 3 to 17: what players do with /bm, and the rules those commands keep. */
public class CommandsTest extends Harness {
    /**
     * Only the first two lines of the help page are checked, so the rest of the page can change
     * without breaking this test.
     */
    @Test
    public void bmAloneShowsTheHelpMenu() throws Exception {
        start();
        run("join Eve");
        says(run("Eve /bm"), "[Eve] ===================BeastMode (1/1)===================",
                "[Eve] \"/BM join\" Join arena to play BeastMode!");
    }

    /**
     * A console command is refused before any permission check. A player who joined without op is
     * refused setregion, and p1.x still reads 0, which is also what getInt returns for a missing
     * key.
     */
    @Test
    public void commandsFromTheConsoleOrWithoutPermissionAreRefused() throws Exception {
        start();
        // An action with no player name in front is sent from the console.
        says(run("/bm list"), "[BeastMode] Only a player can use that command!");
        run("join Eve", "tp Eve 10 60 10");
        says(run("Eve /bm setregion p1"), "[Eve] [BeastMode] You do not have permission to execute that command!");
        assertEquals(0, savedConfig().getInt("arenas.default.region.p1.x"));
    }

    @Test
    public void listNamesTheArenas() throws Exception {
        start();
        run("join Eve");
        says(run("Eve /bm list"), "[Eve] [BeastMode] Arenas: [default]");
    }

    /**
     * Each setregion stores the admin's block position as one corner. The update notice appears
     * only once both p1 and p2 exist, so it is absent after the first call and present after the
     * second.
     */
    @Test
    public void setRegionStoresBothCornersAndProtectsTheArena() throws Exception {
        start();
        run("join Admin op", "tp Admin 10 60 10");
        String out = run("Admin /bm setregion p1");
        says(out, "[Admin] [BeastMode] region 'p1' set to: world: world x:10 y:60 z:10");
        silent(out, "Region updated");
        run("tp Admin 30 70 30");
        says(run("Admin /bm setregion p2"), "[Admin] [BeastMode] region 'p2' set to: world: world x:30 y:70 z:30",
                "[Admin] [BeastMode] Region updated with new cordinates!");
        // savedConfig reads config.yml back from disk, so these checks prove the corners were
        // written to the file.
        FileConfiguration saved = savedConfig();
        assertEquals("world", saved.getString("arenas.default.world"));
        assertEquals(10, saved.getInt("arenas.default.region.p1.x"));
        assertEquals(70, saved.getInt("arenas.default.region.p2.y"));
        run("join Eve");
        // (30,70,30) is the p2 corner itself and (31,70,30) is one block past it, so the pair
        // shows the protected box includes its corner and ends there.
        says(run("place Eve 30 70 30 STONE"), "place cancelled");
        silent(run("place Eve 31 70 30 STONE"), "cancelled");
    }

    /**
     * Before a region exists, setspawn red is refused. Afterwards it waits for a click on wool of
     * that colour. Wool data 14 is RED and 11 is BLUE in DyeColor's order, so the click at
     * (13,61,12) is ignored and the one at (12,61,12) is taken.
     */
    @Test
    public void setSpawnTakesTheNextClickOnWoolOfThatColour() throws Exception {
        start();
        run("join Admin op");
        says(run("Admin /bm setspawn red"), "[Admin] [BeastMode] You are not in the right world to set a spawn! Or region not set");
        run("tp Admin 10 60 10", "Admin /bm setregion p1", "setblock 12 61 12 WOOL 14", "setblock 13 61 12 WOOL 11");
        says(run("Admin /bm setspawn red"), "[Admin] [BeastMode] Click red wool to set redspawn");
        silent(run("click Admin 13 61 12"), "You set");
        says(run("click Admin 12 61 12"), "[Admin] [BeastMode] You set Red team your spawn!");
        FileConfiguration saved = savedConfig();
        assertEquals(12, saved.getInt("arenas.default.spawn.red.x"));
        assertEquals(61, saved.getInt("arenas.default.spawn.red.y"));
        // The mode ends after one accepted click, so a second red wool placed and clicked is not
        // taken.
        silent(run("setblock 14 61 12 WOOL 14", "click Admin 14 61 12"), "You set");
    }

    /**
     * With no argument, setspawn cancels a pending colour. The later click on red wool is then
     * ignored, and red's x stays at the 12 that ARENA set.
     */
    @Test
    public void setSpawnAloneLeavesSetSpawnMode() throws Exception {
        arena();
        says(run("Admin /bm setspawn"), "[Admin] [BeastMode] You are not in setspawn mode!");
        run("Admin /bm setspawn red");
        says(run("Admin /bm setspawn"), "[Admin] [BeastMode] You have left setspawn mode!");
        silent(run("setblock 14 61 12 WOOL 14", "click Admin 14 61 12"), "You set");
        assertEquals(12, savedConfig().getInt("arenas.default.spawn.red.x"));
    }

    @Test
    public void setSpawnLobbyStoresThePlayersPosition() throws Exception {
        arena();
        run("tp Admin 21 66 6");
        // The lobby is the admin's own block position, and a later /bm join teleports players
        // there.
        says(run("Admin /bm setspawn lobby"), "[Admin] [BeastMode] Lobby spawn set!");
        assertEquals(66, savedConfig().getInt("arenas.default.spawn.lobby.y"));
        run("join Eve", "Eve /bm join");
        assertEquals("21 66 6", at(player("Eve")));
    }

    @Test
    public void setSpawnListNamesTheSpawns() throws Exception {
        start();
        run("join Admin op");
        says(run("Admin /bm setspawn list"), "[Admin] [BeastMode] [red|blue|yellow|green|lobby|copper|steel|gold]");
    }

    /**
     * A spawner takes an amount, a time and a name, and is stored under spawn.<metal>.<name> at
     * the admin's position. A non-numeric amount or a missing name prints a usage line and writes
     * nothing. The two usage texts differ in capitalisation, so each case is matched to its own
     * text.
     */
    @Test
    public void setSpawnStoresASpawnerAndRefusesAMalformedOne() throws Exception {
        arena();
        run("tp Admin 20 62 20");
        says(run("Admin /bm setspawn gold 2 5 middle"), "[Admin] [BeastMode] Gold spawn set!");
        FileConfiguration saved = savedConfig();
        assertEquals(20, saved.getInt("arenas.default.spawn.gold.middle.x"));
        assertEquals(2, saved.getInt("arenas.default.spawn.gold.middle.amount"));
        assertEquals(5, saved.getInt("arenas.default.spawn.gold.middle.time"));
        says(run("Admin /bm setspawn copper two 5 c"), "[Admin] [BeastMode] Usage: /bm setspawn <gold|steel|copper> <amount> <time> <SpawnName>");
        says(run("Admin /bm setspawn steel 2 5"), "[Admin] [BeastMode] Usage: /bm setspawn <gold|steel|copper> <Amount> <Time> <SpawnName>");
        // contains on the section path shows that not even an empty entry was created.
        assertFalse(savedConfig().contains("arenas.default.spawn.copper"));
        assertFalse(savedConfig().contains("arenas.default.spawn.steel"));
    }

    /**
     * Delete removes the named entry. A second delete finds no such name, and a missing name gets
     * the usage line.
     */
    @Test
    public void delSpawnDeletesASpawner() throws Exception {
        arena();
        run("Admin /bm setspawn copper 1 2 c1");
        says(run("Admin /bm delspawn copper c1"), "[Admin] [BeastMode] c1 Has ben deleted");
        assertFalse(savedConfig().contains("arenas.default.spawn.copper.c1"));
        says(run("Admin /bm delspawn copper c1"), "[Admin] [BeastMode] That is not a spawn name!");
        says(run("Admin /bm delspawn gold"), "[Admin] [BeastMode] Usage: /bm delspawn <gold|steel|copper> <SpawnName>");
    }

    /**
     * Join clears the inventory and sets survival mode, full health and full food. It then moves
     * the player to ARENA's lobby at (20,65,5). The creative mode, diamonds and damage set up here
     * are what join must wipe.
     */
    @Test
    public void joinSavesThePlayerAndSendsThemToTheLobby() throws Exception {
        arena();
        run("join Eve", "give Eve DIAMOND 3", "gamemode Eve creative", "damage Eve 5");
        says(run("Eve /bm join"), "[Eve] [BeastMode] do \"/bm choose <team>\" to ready up!");
        Player eve = player("Eve");
        assertEquals(GameMode.SURVIVAL, eve.getGameMode());
        assertEquals(20, eve.getHealth());
        assertEquals(20, eve.getFoodLevel());
        assertEquals("[]", items(eve));
        assertEquals("20 65 5", at(eve));
        assertTrue(plugin.InLobby.contains("Eve"));
    }

    /**
     * Join is refused in these states, in this order: before ARENA has run, a second time from the
     * lobby, while the arena is disabled, and once a match is running. tick 200 lets the
     * ten-second count-down that TEAMS triggers run to the start.
     */
    @Test
    public void joinIsRefusedUntilSetUpTwiceWhileDisabledAndDuringAMatch() throws Exception {
        start();
        run("join Eve");
        says(run("Eve /bm join"), "[Eve] [BeastMode] Arena has not ben setup yet!");
        run(ARENA);
        run("Eve /bm join");
        says(run("Eve /bm join"), "[Eve] [BeastMode] You are already in lobby");
        run("Admin /bm disable");
        says(run("Eve /bm join"), "[Eve] [BeastMode] Arena is disabled!");
        run("Admin /bm enable");
        run(TEAMS);
        run("tick 200");
        says(run("Eve /bm join"), "[Eve] [BeastMode] Arena in progress");
    }

    /**
     * Choosing the team one is already in is refused. Dave leaves and rejoins, so the fourth team
     * becomes ready only when he chooses green, which is when the count-down begins. tick 199
     * followed by tick 1 shows the start lands exactly on tick 200.
     */
    @Test
    public void chooseStartsTheCountDownWhenAllFourTeamsAreReady() throws Exception {
        arena();
        run(TEAMS);
        says(run("Alice /bm choose red"), "[Alice] [BeastMode] You are already in Red team");
        assertTrue(plugin.InRed.contains("Alice"));
        run("Dave /bm leave", "Dave /bm join");
        String out = run("Dave /bm choose green");
        says(out, "[Dave] [BeastMode] You will be in Green team!", "[broadcast] [BeastMode] Enough players to start!",
                "[broadcast] [BeastMode] BeastMode will start in 10");
        silent(run("tick 199"), "has started");
        says(run("tick 1"), "[broadcast] [BeastMode] Beast Mode has started!");
    }

    /**
     * With team-limit: 1, a single member fills a team. Eve choosing blue moves her out of red,
     * which frees red for Fay. Gus joined the server but not the arena, so his choose is refused
     * and yellow stays empty.
     */
    @Test
    public void chooseRefusesAFullTeamAndPlayersOutsideTheLobby() throws Exception {
        arena("team-limit: 1");
        run("join Eve", "join Fay", "Eve /bm join", "Fay /bm join", "Eve /bm choose red");
        says(run("Fay /bm choose red"), "[Fay] [BeastMode] Red team is full!");
        run("Eve /bm choose blue");
        assertTrue(plugin.InBlue.contains("Eve"));
        assertFalse(plugin.InRed.contains("Eve"));
        says(run("Fay /bm choose red"), "[Fay] [BeastMode] You will be in Red team!");
        run("join Gus");
        says(run("Gus /bm choose yellow"), "[Gus] [BeastMode] You must be in lobby to choose a Team!");
        assertTrue(plugin.InYellow.isEmpty());
    }

    /**
     * The default config gives no error. With min-players: 0, the error shows only when an
     * operator chooses: Eve's choose prints nothing even while Admin is in the lobby.
     */
    @Test
    public void minPlayersZeroIsReportedToOperators() throws Exception {
        arena();
        run("Admin /bm join");
        silent(run("Admin /bm choose red"), "Config file error");
        // Calling arena() again starts a new server. Its config line replaces config.yml in the
        // same temporary folder before the plugin loads.
        arena("min-players: 0");
        run("join Eve", "Eve /bm join", "Admin /bm join");
        silent(run("Eve /bm choose red"), "Config file error");
        says(run("Admin /bm choose blue"), "[Admin] [BeastMode] Config file error min-players = 0");
    }

    /**
     * There are three cases, each on a fresh arena. Red keeps Alice after Eve leaves, so the match
     * still starts. Alice leaving empties red and cancels the count-down. Dave switching from
     * green to red empties green, which also cancels.
     */
    @Test
    public void aTeamStaysReadyWhileItHasMinPlayersAndTheCountDownStopsBelow() throws Exception {
        arena();
        run("join Eve", "Eve /bm join", "Eve /bm choose red");
        run(TEAMS);
        run("Eve /bm leave");
        says(run("tick 200"), "[broadcast] [BeastMode] Beast Mode has started!");
        arena();
        run(TEAMS);
        run("Alice /bm leave");
        says(run("tick 200"), "[broadcast] [BeastMode] Arena start was canceled because player(s) left!");
        arena();
        run(TEAMS);
        run("Dave /bm choose red");
        String out = run("tick 200");
        says(out, "[broadcast] [BeastMode] Arena start was canceled because player(s) left!");
        silent(out, "has started");
    }

    /**
     * Each team lands one block above its wool: red wool at (12,61,12) puts Alice at (12,62,12),
     * and so on for ARENA's blue, yellow and green. The start also heals Alice from 15 back to 20
     * and empties the lobby set.
     */
    @Test
    public void matchStartSendsEachTeamOneBlockAboveItsWool() throws Exception {
        arena();
        run(TEAMS);
        run("damage Alice 5");
        String out = run("tick 200");
        says(out, "[broadcast] [BeastMode] Beast Mode has started!", "[Alice] [BeastMode] You are now on red team!",
                "[Dave] [BeastMode] You are now on green team!");
        assertEquals("12 62 12", at(player("Alice")));
        assertEquals("28 62 12", at(player("Bob")));
        assertEquals("12 62 28", at(player("Carol")));
        assertEquals("28 62 28", at(player("Dave")));
        assertEquals(20, player("Alice").getHealth());
        assertTrue(plugin.InLobby.isEmpty());
    }

    /**
     * With every team empty, the forced count-down still runs and is cancelled at its end. One red
     * player is enough for a forced start. A second forcestart during the match is refused. Eve
     * leaving ends the match with no winner and resets the arena, which removes the stone. Last,
     * forcestart on top of TEAMS' own count-down must start the match only once.
     */
    @Test
    public void forceStartStartsWithOneTeamPlayerAndNotWithNoneNorTwice() throws Exception {
        arena();
        says(run("Admin /bm forcestart", "tick 200"), "[broadcast] [BeastMode] BeastMode will start in 10",
                "[broadcast] [BeastMode] Arena start was canceled because all teams are empty!");
        run("join Eve", "Eve /bm join", "Eve /bm choose red");
        says(run("Eve /bm forcestart"), "[Eve] [BeastMode] You do not have permission to execute that command!");
        says(run("Admin /bm forcestart", "tick 200"), "[broadcast] [BeastMode] Beast Mode has started!",
                "[Eve] [BeastMode] You are now on red team!");
        assertEquals("12 62 12", at(player("Eve")));
        says(run("Admin /bm forcestart"), "[Admin] [BeastMode] Arena in progress");
        run("setblock 15 61 15 STONE");
        says(run("Eve /bm leave"), "[broadcast] [BeastMode] No team has won!");
        assertEquals(Material.AIR, block(15, 61, 15).getType());
        run(TEAMS);
        run("Admin /bm forcestart");
        // split with limit -1 keeps trailing empty strings, so length minus one counts every
        // occurrence, including one at the very end.
        assertEquals(1, run("tick 200").split("Beast Mode has started!", -1).length - 1);
    }

    /**
     * Over the 200 ticks after the start, each spawner drops its amount once per time interval:
     * gold "g" with time 5 drops x2 twice, copper with time 1 drops x3 ten times, and steel with
     * time 2 drops x1 five times. The x1 gold from "g2" is left out of the count. Once three teams
     * leave, red is the last team, the match ends and drops stop.
     */
    @Test
    public void spawnersDropTheirItemsUntilTheMatchEnds() throws Exception {
        arena();
        run("tp Admin 20 62 20", "Admin /bm setspawn gold 2 5 g", "Admin /bm setspawn gold 1 5 g2", "Admin /bm setspawn copper 3 1 c", "Admin /bm setspawn steel 1 2 s");
        run(TEAMS);
        run("tick 200");
        String out = run("tick 200");
        assertEquals(2, out.split("dropped GOLD_INGOT x2 at 20 62 20", -1).length - 1);
        assertEquals(10, out.split("dropped CLAY_BRICK x3 at 20 62 20", -1).length - 1);
        assertEquals(5, out.split("dropped IRON_INGOT x1 at 20 62 20", -1).length - 1);
        run("Bob /bm leave", "Carol /bm leave", "Dave /bm leave");
        silent(run("tick 200"), "dropped");
    }

    /**
     * Leave gives back the game mode, location, health and inventory that join saved. Eve leaves
     * from the lobby, not a match, so no result is announced. A second leave is refused.
     */
    @Test
    public void leaveGivesBackWhatJoinSavedAndDeclaresNoWinnerOutsideAMatch() throws Exception {
        arena();
        run("join Eve", "give Eve DIAMOND 3", "gamemode Eve creative", "tp Eve 1 64 1", "damage Eve 5",
                "Eve /bm join", "Eve /bm choose red");
        String out = run("Eve /bm leave");
        says(out, "[Eve] [BeastMode] Thank you for playing BeastMode!");
        silent(out, "No team has won!");
        Player eve = player("Eve");
        assertEquals(GameMode.CREATIVE, eve.getGameMode());
        assertEquals("1 64 1", at(eve));
        assertEquals(15, eve.getHealth());
        assertEquals("[DIAMOND x3]", items(eve));
        assertFalse(plugin.InRed.contains("Eve"));
        says(run("Eve /bm leave"), "[Eve] [BeastMode] You are not in a Arena!");
    }

    /**
     * With Carol and Dave gone, Bob leaving leaves only red, which wins. Both red players get the
     * default win items and are moved to (0,64,0). Their inventories were cleared at join, so the
     * items are all they hold.
     */
    @Test
    public void leaveDuringAMatchLetsTheLastTeamWinByForfeit() throws Exception {
        matchWithTwoReds();
        run("Carol /bm leave", "Dave /bm leave");
        String out = run("Bob /bm leave");
        says(out, "[broadcast] [BeastMode] Red team won BeastMode by forfeit");
        silent(out, "No team has won!");
        for (String winner : new String[] {"Alice", "Eve"}) {
            assertEquals("[DIAMOND x5, GOLD_INGOT x10]", items(player(winner)));
            assertEquals("0 64 0", at(player(winner)));
        }
        assertTrue(plugin.InRed.isEmpty());
    }

    /**
     * Disable during a match ends it: drops stop, players go to (0,64,0), the team and lobby sets
     * empty and the placed stone is removed. A repeated disable or enable is refused. Eve's
     * disable prints nothing containing "disabled". After enable, the arena is protected from
     * placing again.
     */
    @Test
    public void disableSendsEveryoneBackAndEnableProtectsAgain() throws Exception {
        arena();
        run("tp Admin 20 62 20", "Admin /bm setspawn gold 1 1 g", "join Eve", "Eve /bm join", "Eve /bm choose red",
                "Admin /bm forcestart", "tick 200", "setblock 15 61 15 STONE");
        says(run("Admin /bm disable"), "[broadcast] [BeastMode] Arena has ben disabled!");
        silent(run("tick 40"), "dropped");
        assertEquals("0 64 0", at(player("Eve")));
        assertTrue(plugin.InRed.isEmpty() && plugin.InLobby.isEmpty());
        assertEquals(Material.AIR, block(15, 61, 15).getType());
        says(run("Admin /bm disable"), "[Admin] [BeastMode] Arena is already disabled!");
        says(run("Admin /bm enable"), "[Admin] [BeastMode] Arena has ben enabled!");
        says(run("Admin /bm enable"), "[Admin] [BeastMode] Arena is already enabled!");
        silent(run("Eve /bm disable"), "disabled");
        says(run("place Eve 15 61 15 STONE"), "place cancelled");
    }
}
