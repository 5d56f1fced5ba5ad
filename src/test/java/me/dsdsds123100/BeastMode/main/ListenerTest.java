/*
 * Puts players into arena and match states through Harness, then performs world actions and checks
 * what the plugin's listener cancelled, printed and changed. Outside a match, the listener guards
 * the whole region from building; during a match, only certain blocks may be placed or broken.
 * Lethal damage depends on whether the team's wool still stands. A cancelled action shows up as
 * "<action> cancelled" in the console output.
 */
package me.dsdsds123100.BeastMode.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.Test;

/** Jobs 18 to 24: what the listener enforces while players act in the world. */
public class ListenerTest extends Harness {
    /**
     * Only players who have joined the arena are refused, and only inside the region. Eve before
     * /bm join is allowed, and so is the bench at x 35, outside 10..30.
     */
    @Test
    public void arenaWorkbenchesAreOffLimitsToPlayersInTheGame() throws Exception {
        arena();
        run("setblock 15 61 15 WORKBENCH", "setblock 35 61 15 WORKBENCH", "join Eve");
        silent(run("click Eve 15 61 15"), "cancelled");
        run("Eve /bm join");
        says(run("click Eve 15 61 15"), "[Eve] [BeastMode] You can not use a Workbench in arena!", "click cancelled");
        silent(run("click Eve 35 61 15"), "cancelled");
    }

    /**
     * During a match, stone is refused and cobblestone is allowed, anything goes outside the
     * region, and Admin, who is not in the match, is refused inside it. Putting blue wool back on
     * Blue's spawn is announced as a restore.
     */
    @Test
    public void placingDuringAMatchFollowsPlaceableBlocksButSparesTheSpawns() throws Exception {
        match();
        says(run("place Alice 15 61 15 STONE"), "[Alice] [BeastMode] Cannot place Stone in arena", "place cancelled");
        assertEquals(Material.AIR, block(15, 61, 15).getType());
        silent(run("place Alice 15 61 16 COBBLESTONE"), "cancelled");
        assertEquals(Material.COBBLESTONE, block(15, 61, 16).getType());
        silent(run("place Alice 35 61 15 STONE"), "cancelled");
        says(run("place Admin 15 61 17 COBBLESTONE"), "place cancelled");
        run("break Alice 28 61 12");
        says(run("place Alice 28 61 12 WOOL 11"), "[broadcast] [BeastMode] Alice Has restored Blue team's spawn");
        assertEquals(Material.WOOL, block(28, 61, 12).getType());
    }

    /**
     * Before a match, both place and break inside the region are cancelled; once the arena is
     * disabled, both go through.
     */
    @Test
    public void outsideAMatchNobodyBuildsInTheArenaUnlessItIsDisabled() throws Exception {
        arena();
        run("join Eve", "setblock 15 61 15 COBBLESTONE");
        says(run("place Eve 15 61 16 COBBLESTONE"), "place cancelled");
        says(run("break Eve 15 61 15"), "break cancelled");
        run("Admin /bm disable");
        silent(run("place Eve 15 61 16 STONE", "break Eve 15 61 15"), "cancelled");
        assertEquals(Material.STONE, block(15, 61, 16).getType());
        assertEquals(Material.AIR, block(15, 61, 15).getType());
    }

    /**
     * Stone can't be broken and cobblestone can. Admin is refused because he is not in the match.
     * Breaking a team's wool is broadcast, and the block is removed.
     */
    @Test
    public void breakingDuringAMatchFollowsBreakableBlocksAndReportsASpawn() throws Exception {
        match();
        run("setblock 15 61 15 STONE", "setblock 15 61 16 COBBLESTONE");
        says(run("break Alice 15 61 15"), "[Alice] [BeastMode] Cannot break Stone in arena", "break cancelled");
        assertEquals(Material.STONE, block(15, 61, 15).getType());
        says(run("break Admin 15 61 15"), "break cancelled");
        silent(run("break Alice 15 61 16"), "cancelled");
        assertEquals(Material.AIR, block(15, 61, 16).getType());
        says(run("break Alice 28 61 12"), "[broadcast] [BeastMode] Alice Has destroyed Blue team's spawn");
        assertEquals(Material.AIR, block(28, 61, 12).getType());
    }

    /**
     * A hit of 5 leaves 15 health and is not cancelled. A hit of 15 would bring 15 to 0, so it is
     * cancelled: Alice is healed to 20, loses her items and moves above red's wool at (12,61,12).
     * A hit of 20 does the same, and she stays on red.
     */
    @Test
    public void lethalDamageWithTheWoolStandingRespawnsOneBlockAboveIt() throws Exception {
        match();
        run("give Alice DIAMOND 1", "tp Alice 15 61 15");
        silent(run("damage Alice 5"), "cancelled");
        assertEquals(15, player("Alice").getHealth());
        assertEquals("15 61 15", at(player("Alice")));
        says(run("damage Alice 15"), "[Alice] [BeastMode] You where saved by your bed", "damage cancelled");
        Player alice = player("Alice");
        assertEquals(20, alice.getHealth());
        assertEquals("[]", items(alice));
        assertEquals("12 62 12", at(alice));
        run("tp Alice 15 61 15", "damage Alice 20");
        assertEquals("12 62 12", at(player("Alice")));
        assertTrue(plugin.InRed.contains("Alice"));
    }

    /**
     * Of the win-items, "x;1;0" and "266" are logged and skipped, while "264;5;0" and "266;2;0"
     * give DIAMOND x5 and GOLD_INGOT x2. Alice breaks the other three wools, so each lethal hit
     * eliminates. After red wins, blue's wool is back with data 11, which is BLUE.
     */
    @Test
    public void lethalDamageWithoutTheWoolEliminatesAndTheLastTeamWins() throws Exception {
        match("win-items:", "- 264;5;0", "- x;1;0", "- 266", "- 266;2;0");
        run("break Alice 28 61 12", "break Alice 12 61 28", "break Alice 28 61 28");
        says(run("damage Bob 20"), "[Bob] [BeastMode] Thank you for playing BeastMode!");
        assertFalse(plugin.InBlue.contains("Bob"));
        assertEquals("0 64 0", at(player("Bob")));
        run("damage Carol 20");
        String out = run("damage Dave 20");
        says(out, "[broadcast] [BeastMode] Red team won BeastMode by elimination!", "[INFO] Incorrect item format 'x;1;0', skipping!",
                "[INFO] Incorrect item format '266', skipping!");
        assertEquals("[DIAMOND x5, GOLD_INGOT x2]", items(player("Alice")));
        assertEquals("0 64 0", at(player("Alice")));
        assertEquals(Material.WOOL, block(28, 61, 12).getType());
        assertEquals(11, block(28, 61, 12).getData());
    }

    /**
     * The reset after the first match puts Blue's broken wool back, so in the next match Bob is
     * saved and respawns at (28,62,12). The range copy skips TEAMS' four server joins, since those
     * players are still online.
     */
    @Test
    public void aWoolPutBackByTheRestoreSavesItsTeamInTheNextMatch() throws Exception {
        match();
        run("break Alice 28 61 12", "Carol /bm leave", "Dave /bm leave", "Bob /bm leave");
        run(Arrays.copyOfRange(TEAMS, 4, TEAMS.length));
        run("tick 200", "tp Bob 15 61 15");
        says(run("damage Bob 20"), "[Bob] [BeastMode] You where saved by your bed");
        assertEquals("28 62 12", at(player("Bob")));
    }

    /**
     * Quitting counts as leaving: Dave gets the leave message, and red wins by forfeit with both
     * red players paid.
     */
    @Test
    public void quittingDuringAMatchIsALeaveWithTheForfeitCheck() throws Exception {
        matchWithTwoReds();
        run("quit Bob", "quit Carol");
        String out = run("quit Dave");
        says(out, "[Dave] [BeastMode] Thank you for playing BeastMode!", "[broadcast] [BeastMode] Red team won BeastMode by forfeit!");
        silent(out, "No team has won!");
        assertEquals("[DIAMOND x5, GOLD_INGOT x10]", items(player("Alice")));
        assertEquals("[DIAMOND x5, GOLD_INGOT x10]", items(player("Eve")));
        assertTrue(plugin.InRed.isEmpty());
    }

    /**
     * Fay quits from the lobby without a team, so there is no forfeit, and Eve keeps red with no
     * items. Dave quitting during the count-down empties green and cancels the start.
     */
    @Test
    public void quittingInTheLobbyDeclaresNoWinnerAndLeavesATeamShortUnready() throws Exception {
        arena();
        run("join Eve", "join Fay", "Eve /bm join", "Fay /bm join", "Eve /bm choose red");
        silent(run("quit Fay"), "forfeit");
        assertTrue(plugin.InRed.contains("Eve"));
        assertEquals("[]", items(player("Eve")));
        silent(run("quit Eve"), "No team has won!");
        run(TEAMS);
        run("quit Dave");
        says(run("tick 200"), "[broadcast] [BeastMode] Arena start was canceled because player(s) left!");
    }

    @Test
    public void joiningTheServerSendsThePlayerTheirOwnSpawnPacket() throws Exception {
        start();
        says(run("join Eve"), "[Eve] packet NamedEntitySpawn Eve");
    }

    /**
     * Each player is sent the others' spawn packets with a team colour, but not their own. When
     * Bob's leave ends the match, the tags and display names go back to RESET.
     */
    @Test
    public void nameTagsShowTheTeamColourUntilTheMatchEnds() throws Exception {
        String out = match();
        says(out, "[Bob] packet NamedEntitySpawn <RED>Alice", "[Alice] packet NamedEntitySpawn <BLUE>Bob");
        silent(out, "[Alice] packet NamedEntitySpawn <RED>Alice");
        says(run("status Alice"), "display <RED>Alice");
        run("Carol /bm leave", "Dave /bm leave");
        says(run("Bob /bm leave"), "[Bob] packet NamedEntitySpawn <RESET>Alice");
        says(run("status Alice"), "display <RESET>Alice");
    }
}
