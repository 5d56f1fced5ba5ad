/*
 * Runs a four-team arena minigame on a Bukkit server, driven by the /BM command: admins store an
 * arena region, team spawns, a lobby and timed item drop points in config.yml, and players join a
 * lobby, pick a team and leave. All state lives in this plugin's fields: per-team name lists with
 * matching counters, per-team ready flags, an in-progress flag, and maps holding each joiner's
 * game mode, inventory, location, health and food. Choosing a team calls start(), which schedules
 * a delayed match start once all four ready flags are true; forcestart schedules the same start
 * without that check. A started match teleports team members to their spawns and starts repeating
 * drop tasks through startSpawners(). leave() and the disable subcommand hand saved state back,
 * cancel the drop tasks and call prot.RestoreCube(p1, p2), and onDisable does the same restoring
 * and RestoreCube call on shutdown.
 */
package me.dsdsds123100.BeastMode.main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point whose fields hold every piece of arena and player state; prot, m and l are
 * built during construction with this instance, so they exist before onEnable runs.
 */
public class BeastMode extends JavaPlugin {
	 
    /**
     * Shared server logger, used here only for the enable and disable lines that carry the plugin
     * name and version from plugin.yml.
     */
    public final Logger logger = Logger.getLogger("Minecraft");
    public static BeastMode plugin;
    /**
     * Each helper receives this plugin instance; l is handed to the plugin manager's
     * registerEvents in onEnable.
     */
    public final ProtectionCube prot = new ProtectionCube(this);
    public final Methods m = new Methods(this);
    public final MyListener l = new MyListener(this);
     
    //ArrayLists
    public ArrayList<String> InRed = new ArrayList<String>(); 
    /**
     * InRed, InBlue, InYellow and InGreen hold player names per team; every add or remove made by
     * choose and leave is paired with a change to the matching counter (redplayers, blueplayers
     * and so on), and the disable subcommand and onDisable clear the four lists in bulk.
     */
    public ArrayList<String> InBlue = new ArrayList<String>(); 
    public ArrayList<String> InYellow = new ArrayList<String>();
    public ArrayList<String> InGreen = new ArrayList<String>();
    /**
     * Names of players who ran join and have not left; choose demands membership here, and a match
     * start removes each team member, so once a match runs it holds only joiners who never chose a
     * team.
     */
    public ArrayList<String> InLobby = new ArrayList<String>();
    public ArrayList<Location> protectedBlocks = new ArrayList<Location>();
    public HashMap<Location, Material> restoreBlocks = new HashMap<Location, Material>();
    public HashMap<Location, Byte> BlocksData = new HashMap<Location, Byte>();
    /**
     * Snapshots taken by join and keyed by player name, so leave, the disable subcommand and
     * onDisable can put back the state a player had before joining; each entry is removed as soon
     * as it is applied.
     */
    public HashMap<String, ItemStack[]> playerInv = new HashMap<String, ItemStack[]>();
    public HashMap<String, GameMode> playerGm = new HashMap<String, GameMode>();
    public HashMap<String, Location> playerLoc = new HashMap<String, Location>();
    public HashMap<String, Integer> playerHealth = new HashMap<String, Integer>();
    public HashMap<String, Integer> playerHunger = new HashMap<String, Integer>();
   
    //Strings
    public String arenaP1 = ChatColor.GREEN + "region " + ChatColor.YELLOW + "'p1'" + ChatColor.GREEN + " set to: " + ChatColor.YELLOW;
    /**
     * Message prefixes for setregion; the world name and the block x, y and z of the stored corner
     * are appended after them.
     */
    public String arenaP2 = ChatColor.GREEN + "region " + ChatColor.YELLOW + "'p2'" + ChatColor.GREEN + " set to: " + ChatColor.YELLOW;
     
    //Ints
    int redplayers = 0;
    /**
     * Static lists of scheduler task ids, one per repeating drop task created by startSpawners,
     * kept so the disable subcommand and a match-ending leave can cancel every task with
     * cancelTask.
     */
    public static ArrayList<Integer> gold = new ArrayList<Integer>(), steel = new ArrayList<Integer>(), copper = new ArrayList<Integer>();
    int blueplayers = 0;
    int yellowplayers = 0;
    int greenplayers = 0;
    int minplayer = 0;
    
    /**
     * Reply sent whenever a subcommand's permission check fails.
     */
    String noPerm = ChatColor.RED + "You do not have permission to execute that command!";
     
    //Default Config paths. Since even config.yml needs a path!
    String worldpath = "arenas.default.world";
    String enabledpath = "arenas.default.enabled";
     
    //Path for arena region 1. and region 2.
    String p1xpath = "arenas.default.region.p1.x";
    /**
     * Region corners are stored as separate integer keys under arenas.default.region; setregion
     * writes them, and onEnable, enable, join and setregion read them back.
     */
    String p1ypath = "arenas.default.region.p1.y";
    String p1zpath = "arenas.default.region.p1.z";
    String p2xpath = "arenas.default.region.p2.x";
    String p2ypath = "arenas.default.region.p2.y";
    String p2zpath = "arenas.default.region.p2.z";

   
    //Paths for specific locations for the spawn points
    String redpathx = "arenas.default.spawn.red.x";
    /**
     * Team and lobby spawn keys; the team spawns are reread at every match start, and the lobby
     * keys are written by setSpawn lobby and read by join.
     */
    String redpathy = "arenas.default.spawn.red.y";
    String redpathz = "arenas.default.spawn.red.z";
    String bluepathx = "arenas.default.spawn.blue.x";
    String bluepathy = "arenas.default.spawn.blue.y";
    String bluepathz = "arenas.default.spawn.blue.z";
    String yellowpathx = "arenas.default.spawn.yellow.x";
    String yellowpathy = "arenas.default.spawn.yellow.y";
    String yellowpathz = "arenas.default.spawn.yellow.z";
    String greenpathx = "arenas.default.spawn.green.x";
    String greenpathy = "arenas.default.spawn.green.y";
    String greenpathz = "arenas.default.spawn.green.z";
    String lobbypathx = "arenas.default.spawn.lobby.x";
    String lobbypathy = "arenas.default.spawn.lobby.y";
    String lobbypathz = "arenas.default.spawn.lobby.z";
    
    //spawners paths
    String goldpath = "arenas.default.spawn.gold.";
    /**
     * Spawner base paths end in a dot so a spawn name and a field can be appended; for example
     * goldpath + "mid" + ".x" gives arenas.default.spawn.gold.mid.x.
     */
    String steelpath = "arenas.default.spawn.steel.";
    String copperpath = "arenas.default.spawn.copper.";

    //Custom world config
    String arenapath = "arenas.";
    String cworldpath = ".world";
    String cp1xpath = ".region.p1.x";
    String cp1ypath = ".region.p1.y";
    String cp1zpath = ".region.p1.z";
    String cp2xpath = ".region.p2.x";
    String cp2ypath = ".region.p2.y";
    String cp2zpath = ".region.p2.z";
    String credpathx = ".spawn.red.x";
    String credpathy = ".spawn.red.y";
    String credpathz = ".spawn.red.z";
    String cbluepathx = ".spawn.blue.x";
    String cbluepathy = ".spawn.blue.y";
    String cbluepathz = ".spawn.blue.z";
    String cyellowpathx = ".spawn.green.x";
    String cyellowpathy = ".spawn.green.y";
    String cyellowpathz = ".spawn.green.z";
    String cgreenpathy = ".spawn.yellow.y";
    String cgreenpathx = ".spawn.yellow.x";
    String cgreenpathz = ".spawn.yellow.z";
    String clobbypathx = ".spawn.lobby.x";
    String clobbypathy = ".spawn.lobby.y";
    String clobbypathz = ".spawn.lobby.z";
    
    //Create the base locations used for setting spawns and regions.
    Location p1, p2, redspawn, bluespawn, yellowspawn, greenspawn, lobbyspawn;
    /**
     * Raised by setSpawn red, blue, yellow or green; setSpawn with no second argument, the disable
     * subcommand and onDisable lower all four again.
     */
    boolean setredspawn = false;
    boolean setbluespawn = false;
    boolean setyellowspawn = false;
    boolean setgreenspawn = false;
    /**
     * A team's ready flag becomes true when its counter reaches min-players in choose, and false
     * when a leave or team switch drops the count below it; start() needs all four true.
     */
    boolean redready = false;
    boolean blueready = false;
    boolean yellowready = false;
    boolean greenready = false;
    /**
     * While true, join, choose and forcestart are refused; a match start sets it and it is cleared
     * by the disable subcommand, onDisable or a leave that ends the match.
     */
    boolean inProgress = false;
    /**
     * join refuses players while this is false; only the enable and disable subcommands flip it.
     */
    boolean enabled = true;
    
    /**
     * Called by Bukkit when the plugin is disabled; it resets flags, team lists and counters, then
     * hands saved state back to players still online.
     */
    public void onDisable()
    {
        PluginDescriptionFile pdfFile = this.getDescription();
        logger.info(pdfFile.getName() + " Version: " + pdfFile.getVersion() + " has been Disabled!" );
        
        // The broadcast and the flag resets happen before player restoration, and InLobby is left
        // as it is here.
        m.brodcastMessage("Beast Mode is now open!");
        redready = false;
        blueready = false;
        yellowready = false;
        greenready = false;
        setredspawn = false;
        setbluespawn = false;
        setyellowspawn = false;
        setgreenspawn = false;
        inProgress = false;
        enabled = true;
        InRed.clear();
        redplayers = 0;
        InBlue.clear();
        blueplayers = 0;
        InYellow.clear();
        yellowplayers = 0;
        InGreen.clear();
        greenplayers = 0;
        // Only online players can be restored; snapshots for anyone offline stay in the maps.
        for (Player p : Bukkit.getOnlinePlayers()) {
            // Each of the five snapshots is checked and applied on its own, and every applied
            // entry is removed so it cannot be applied twice.
            if (playerGm.containsKey(p.getName())){
                p.setGameMode(playerGm.get(p.getName()));
                playerGm.remove(p.getName());
            }
            if (playerInv.containsKey(p.getName())){
                p.getInventory().setContents(playerInv.get(p.getName()));
                playerInv.remove(p.getName());
            }
            if (playerLoc.containsKey(p.getName())){
                p.teleport(playerLoc.get(p.getName()));
                playerLoc.remove(p.getName());
            }
            if (playerHealth.containsKey(p.getName())){
                p.setHealth(playerHealth.get(p.getName()));
                playerHealth.remove(p.getName());
            }
            if (playerHunger.containsKey(p.getName())){
                p.setFoodLevel(playerHunger.get(p.getName()));
                playerHunger.remove(p.getName());
            }
        }
        // Uses whatever p1 and p2 hold at this moment, which are the corners last built from
        // config.
        prot.RestoreCube(p1, p2);
    }
    /**
     * Registers l with the plugin manager first, then loads config and builds every Location, so
     * arena state is ready when onEnable returns.
     */
    public void onEnable()
    {
        PluginDescriptionFile pdfFile = this.getDescription();
        logger.info(pdfFile.getName() + " Version: " + pdfFile.getVersion() + " has been Enabled!" );
         
       
        //Register Listener to the plugin
        Bukkit.getPluginManager().registerEvents(l, this);
 
        //When plugin loads all the locations are set and default config path is made.
        loadConfiguration();
    }
     
    /**
     * Adds defaults for the world name and every region and spawn coordinate, saves, then builds
     * p1, p2 and the five spawn Locations from the stored values.
     */
    public void loadConfiguration(){
        //All the defaults got set in the arenas.default section
        getConfig().addDefault(worldpath, "");
        getConfig().addDefault(p1xpath, 0);
        getConfig().addDefault(p1ypath, 0);
        getConfig().addDefault(p1zpath, 0);
        getConfig().addDefault(p2xpath, 0);
        getConfig().addDefault(p2ypath, 0);
        getConfig().addDefault(p2zpath, 0);
        getConfig().addDefault(redpathx, 0);
        getConfig().addDefault(redpathy, 0);
        getConfig().addDefault(redpathz, 0);
        getConfig().addDefault(bluepathx, 0);
        getConfig().addDefault(bluepathy, 0);
        getConfig().addDefault(bluepathz, 0);
        getConfig().addDefault(yellowpathx, 0);
        getConfig().addDefault(yellowpathy, 0);
        getConfig().addDefault(yellowpathz, 0);
        getConfig().addDefault(greenpathx, 0);
        getConfig().addDefault(greenpathy, 0);
        getConfig().addDefault(greenpathz, 0);
        getConfig().addDefault(lobbypathx, 0);
        getConfig().addDefault(lobbypathy, 0);
        getConfig().addDefault(lobbypathz, 0);
       
        // copyDefaults(true) makes saveConfig write any missing default keys into config.yml while
        // keeping values already there; team-limit, min-players and count-down get no default
        // here, and getInt yields 0 for an absent key.
        getConfig().options().copyDefaults(true);
        saveConfig();
         
        //Sets the locations of p1, p2, redspawn, bluespawn, etc. from the config.
        //It needs a world object so we create it with its name from the config. And the location from its xyz.
        p1 = new Location(this.getServer().getWorld(getConfig().getString(worldpath)), getConfig().getInt(p1xpath), getConfig().getInt(p1ypath), getConfig().getInt(p1zpath));
        // Every Location takes its world from the single worldpath key, so the region and all
        // spawns share one world, and the int coordinates place each one on a block corner.
        p2 = new Location(this.getServer().getWorld(getConfig().getString(worldpath)), getConfig().getInt(p2xpath), getConfig().getInt(p2ypath), getConfig().getInt(p2zpath));
        redspawn = new Location(this.getServer().getWorld(getConfig().getString(worldpath)), getConfig().getInt(redpathx), getConfig().getInt(redpathy), getConfig().getInt(redpathz));
        bluespawn = new Location(this.getServer().getWorld(getConfig().getString(worldpath)), getConfig().getInt(bluepathx), getConfig().getInt(bluepathy), getConfig().getInt(bluepathz));
        yellowspawn = new Location(this.getServer().getWorld(getConfig().getString(worldpath)), getConfig().getInt(yellowpathx), getConfig().getInt(yellowpathy), getConfig().getInt(yellowpathz));
        greenspawn = new Location(this.getServer().getWorld(getConfig().getString(worldpath)), getConfig().getInt(greenpathx), getConfig().getInt(greenpathy), getConfig().getInt(greenpathz));
        lobbyspawn = new Location(this.getServer().getWorld(getConfig().getString(worldpath)), getConfig().getInt(lobbypathx), getConfig().getInt(lobbypathy), getConfig().getInt(lobbypathz));
        
        //Protect the arena using the protect cube method under class (ProtectionCube.java)
        prot.ProtectCube();
        // ProtectCube and RestoreCube(p1, p2) are called only after p1 and p2 have been built from
        // config, since they run on these fields.
        prot.RestoreCube(p1, p2);
    }
 
    /**
     * Reads team-limit, min-players and count-down from the loaded config on every call; the
     * count-down is in seconds and becomes ticks, so count-down 10 gives a timer of 200 ticks.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
    {
    	int maxplayers = getConfig().getInt("team-limit");
    	int minplayers = getConfig().getInt("min-players");
    	int timer = (getConfig().getInt("count-down") * 20);
    	// The whole body sits in one try, so any exception, such as a missing second argument
    	// throwing ArrayIndexOutOfBoundsException, ends in the generic usage message for a player
    	// sender.
    	try{
    	// Matches on the label the sender typed, case-insensitively; any other label skips every
    	// branch and still returns true.
    	if(commandLabel.equalsIgnoreCase("BM")){
			if(sender instanceof Player){
				Player player = (Player) sender;
				// With no arguments, the help text is sent straight to the player.
				if(args.length == 0){
					player.sendMessage(ChatColor.GREEN + "===================BeastMode (1/1)===================");
					player.sendMessage(ChatColor.GREEN + "\"/BM\" Shows help menu!");
					player.sendMessage(ChatColor.GREEN + "\"/BM SetRegion p1|p2\" Set arena regions!");
					player.sendMessage(ChatColor.GREEN + "\"/BM SetSpawn red|blue|yellow|green|lobby|copper|steel|gold|list\" Set spawn points");
					player.sendMessage(ChatColor.GREEN + "\"/BM join\" Join arena to play BeastMode!");
					player.sendMessage(ChatColor.GREEN + "\"/BM choose red|blue|yellow|green\" To choose your team!");
					player.sendMessage(ChatColor.GREEN + "\"/BM leave\" Leave BeastMode");
					player.sendMessage(ChatColor.GREEN + "\"/BM enable\" Enables arena!");
					player.sendMessage(ChatColor.GREEN + "\"/BM disable\" Disable arena!");
				}
				else if(args[0].equalsIgnoreCase("list")){
					if(player.hasPermission("bm.user.list")){
						// loadConfiguration always writes arenas.default, so the arenas section
						// exists and its direct keys include default.
						m.sendMessage(player, "Arenas: " + getConfig().getConfigurationSection(arenapath).getKeys(false));
						m.sendMessage(player, "I will add multi arena support this command");
					}
				}
				else if(args[0].equalsIgnoreCase("forcestart")){
					if(player.hasPermission("bm.admin.forcestart")){
					// Only schedules while no match runs; the countdown message shows timer
					// divided back into seconds.
					if(inProgress == false){
					m.brodcastMessage("BeastMode will start in " + (timer/20));
        			// The task body reads the team lists and flags when it fires, timer ticks
        			// later, not at the moment forcestart is typed.
        			getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable()
        			{ 
	        			public void run()
	        			{
	        				// A start from start() or from an earlier forcestart may already have
	        				// begun the match during the countdown; this task then does nothing.
	        				if(inProgress == true){
	        					return;
	        				}
	        				// Needs only one player on any team, unlike start(), which waits for
	        				// all four ready flags.
	        				if(redplayers + blueplayers + yellowplayers + greenplayers != 0){
	        					m.brodcastMessage("Beast Mode has started!");
	        					// Clearing the ready flags makes any countdown pending from
	        					// start() take its cancel branch when it fires.
	        					redready = false; blueready = false; yellowready = false; greenready = false;
	            				inProgress = true;
	            				// Drop tasks are started before the teleports, so drops begin as
	            				// the teams arrive.
	            				startSpawners();
		                    	for(String p : InRed){
		                    		if(InRed.contains(getServer().getPlayer(p).getName())){
		                    			m.setNameTag(getServer().getPlayer(p), ChatColor.RED);
		                    			getServer().getPlayer(p).setHealth(20);
		                    			getServer().getPlayer(p).setFoodLevel(20);
		                    			// Leaving InLobby marks the player as placed in the match;
		                    			// players who never chose a team stay in InLobby.
		                    			InLobby.remove(getServer().getPlayer(p).getName());
			            				// The spawn is rebuilt from config at start, so the latest
			            				// saved red spawn is used; clone() keeps the stored
			            				// location unshifted while the player lands one block
			            				// above it.
			            				redspawn = new Location(getServer().getWorld(getConfig().getString(worldpath)), getConfig().getInt(redpathx), getConfig().getInt(redpathy), getConfig().getInt(redpathz));
			            				getServer().getPlayer(p).teleport(redspawn.clone().add(0, 1, 0));
			            				m.sendMessage(getServer().getPlayer(p), "You are now on red team!");
		                    		}
		                    	}
		                    	for(String p : InBlue){
		                    		if(InBlue.contains(getServer().getPlayer(p).getName())){
		                    			m.setNameTag(getServer().getPlayer(p), ChatColor.BLUE);
		                    			getServer().getPlayer(p).setHealth(20);
		                    			getServer().getPlayer(p).setFoodLevel(20);
		                    			InLobby.remove(getServer().getPlayer(p).getName());
		                    			// Same steps as the red loop with the blue spawn keys and
		                    			// a BLUE name tag.
		                    			bluespawn = new Location(getServer().getWorld(getConfig().getString(worldpath)), getConfig().getInt(bluepathx), getConfig().getInt(bluepathy), getConfig().getInt(bluepathz));
		                    			getServer().getPlayer(p).teleport(bluespawn.clone().add(0, 1, 0));
		                    			m.sendMessage(getServer().getPlayer(p), "You are now on blue team!");
		                    		}
		                    	}
		                    	for(String p : InYellow){
		                    		if(InYellow.contains(getServer().getPlayer(p).getName())){
		                    			m.setNameTag(getServer().getPlayer(p), ChatColor.YELLOW);
		                    			getServer().getPlayer(p).setHealth(20);
		                    			getServer().getPlayer(p).setFoodLevel(20);
		                    			InLobby.remove(getServer().getPlayer(p).getName());
		                    			// Same steps as the red loop with the yellow spawn keys
		                    			// and a YELLOW name tag.
		                    			yellowspawn = new Location(getServer().getWorld(getConfig().getString(worldpath)), getConfig().getInt(yellowpathx), getConfig().getInt(yellowpathy), getConfig().getInt(yellowpathz));
		                    			getServer().getPlayer(p).teleport(yellowspawn.clone().add(0, 1, 0));
		                    			m.sendMessage(getServer().getPlayer(p), "You are now on yellow team!");
		                    		}
		                    	}
		                    	for(String p : InGreen){
		                    		if(InGreen.contains(getServer().getPlayer(p).getName())){
		                    			m.setNameTag(getServer().getPlayer(p), ChatColor.GREEN);
		                    			getServer().getPlayer(p).setHealth(20);
		                    			getServer().getPlayer(p).setFoodLevel(20);
		                    			InLobby.remove(getServer().getPlayer(p).getName());
		                    			// Same steps as the red loop with the green spawn keys and
		                    			// a GREEN name tag.
		                    			greenspawn = new Location(getServer().getWorld(getConfig().getString(worldpath)), getConfig().getInt(greenpathx), getConfig().getInt(greenpathy), getConfig().getInt(greenpathz));
		                    			getServer().getPlayer(p).teleport(greenspawn.clone().add(0, 1, 0));
		                    			m.sendMessage(getServer().getPlayer(p), "You are now on green team!");
		                    		}
		                    	}
	        				}
	        				else{
		                        // Reached when all four counters sum to zero at fire time, for
		                        // example after every chooser left during the countdown; no state
		                        // changes.
		                        m.brodcastMessage("Arena start was canceled because all teams are empty!");
	        				}
	        			}
        			}, timer);
					} else{
						m.sendMessage(player, "Arena in progress");
					}
					} else{
						m.sendMessage(player, noPerm);
					}
				} 
				else if(args[0].equalsIgnoreCase("enable")){
					if(player.hasPermission("bm.admin.enable")){
						if(enabled == false){
							// p1 and p2 are rebuilt from config because setregion may have stored
							// new corners while the arena was disabled, and prot.ProtectCube()
							// then runs on them.
							p1 = new Location(this.getServer().getWorld(getConfig().getString(worldpath)), getConfig().getInt(p1xpath), getConfig().getInt(p1ypath), getConfig().getInt(p1zpath));
					        p2 = new Location(this.getServer().getWorld(getConfig().getString(worldpath)), getConfig().getInt(p2xpath), getConfig().getInt(p2ypath), getConfig().getInt(p2zpath));
					        m.sendMessage(player, "Arena has ben enabled!");
					        prot.ProtectCube();
					        enabled = true;
						} else{
							m.sendMessage(player, "Arena is already enabled!");
						}
					}
				}
				else if(args[0].equalsIgnoreCase("disable")){
						if(player.hasPermission("bm.admin.disable")){
							// Resets every flag, list and counter, restores each online player's
							// snapshot, cancels drop tasks and calls RestoreCube before marking
							// the arena disabled.
							if(enabled == true)
							{
								redready = false;
								blueready = false;
								yellowready = false;
								greenready = false;
								inProgress = false;
								setredspawn = false;
								setbluespawn = false;
								setyellowspawn = false;
								setgreenspawn = false;
								InRed.clear();
								redplayers = 0;
								InBlue.clear();
								blueplayers = 0;
								InYellow.clear();
								yellowplayers = 0;
								InGreen.clear();
								greenplayers = 0;
								InLobby.clear();
								// Same per-player restore as onDisable: each snapshot found is
								// applied and removed, and players who are offline keep theirs in
								// the maps.
								for (Player p : Bukkit.getOnlinePlayers()) {
                                    if (playerGm.containsKey(p.getName())){
                                        p.setGameMode(playerGm.get(p.getName()));
                                        playerGm.remove(p.getName());
                                    }
                                    if (playerInv.containsKey(p.getName())){
                                        p.getInventory().setContents(playerInv.get(p.getName()));
                                        playerInv.remove(p.getName());
                                    }
                                    if (playerLoc.containsKey(p.getName())){
                                        p.teleport(playerLoc.get(p.getName()));
                                        playerLoc.remove(p.getName());
                                    }
                                    if (playerHealth.containsKey(p.getName())){
                                        p.setHealth(playerHealth.get(p.getName()));
                                        playerHealth.remove(p.getName());
                                    }
                                    if (playerHunger.containsKey(p.getName())){
                                        p.setFoodLevel(playerHunger.get(p.getName()));
                                        playerHunger.remove(p.getName());
                                    }
                                }
								// Each stored id is cancelled; the ids stay in the lists until
								// startSpawners clears them at the next match start.
								for(int id : gold) getServer().getScheduler().cancelTask(id);
								for(int id : steel) getServer().getScheduler().cancelTask(id);
								for(int id : copper) getServer().getScheduler().cancelTask(id);
								prot.RestoreCube(p1, p2);
								enabled = false;
								m.brodcastMessage("Arena has ben " + ChatColor.RED +"disabled" + ChatColor.GREEN +"!");
								// Returning here skips the already-disabled reply that follows for
								// the case where enabled was false.
								return true;
							}
							m.sendMessage(player, "Arena is already " + ChatColor.RED +"disabled" + ChatColor.GREEN + "!");
						}
				}
				else if(args[0].equalsIgnoreCase("join")){
					// Checks run in this order: already in the lobby, permission, match running,
					// arena disabled, region set; the first failure picks the reply.
					if(!InLobby.contains(player.getName())){
						if(player.hasPermission("bm.user.join")){
							if(inProgress == false){
								if(enabled == true){
									// Because loadConfiguration defaults each coordinate to 0,
									// both corners must have all three coordinates non-zero before
									// anyone can join.
									if (getConfig().getInt(p1xpath) != 0 && getConfig().getInt(p1ypath) != 0 && getConfig().getInt(p1zpath) != 0){
										if (getConfig().getInt(p2xpath) != 0 && getConfig().getInt(p2ypath) != 0 && getConfig().getInt(p2zpath) != 0){
								    		lobbyspawn = new Location(this.getServer().getWorld(getConfig().getString(worldpath)), getConfig().getInt(lobbypathx), getConfig().getInt(lobbypathy), getConfig().getInt(lobbypathz));
				    						// The snapshot is taken before any change to the
				    						// player, so leave, disable and onDisable can put back
				    						// the exact game mode, inventory, position, health and
				    						// food.
				    						playerGm.put(player.getName(), player.getGameMode());
				    						playerInv.put(player.getName(), player.getInventory().getContents());
				    						playerLoc.put(player.getName(), player.getLocation());
				    						playerHealth.put(player.getName(), player.getHealth());
				    						playerHunger.put(player.getName(), player.getFoodLevel());
				    						
				    						// Full health and food, an empty inventory and
				    						// survival mode give each joiner the same starting
				    						// state before the lobby teleport.
				    						player.setHealth(20);
				    						player.setFoodLevel(20);
				    						player.getInventory().clear();
				    						player.setGameMode(GameMode.SURVIVAL);
											player.teleport(lobbyspawn);
											InLobby.add(player.getName());
											m.sendMessage(player, "do \"/bm choose <team>\" to ready up!");
										} else{
											m.sendMessage(player, "Arena has not ben setup yet!");
										}
									} else{
										m.sendMessage(player, "Arena has not ben setup yet!");
									}
								} else{
									m.sendMessage(player, "Arena is " + ChatColor.RED +"disabled" + ChatColor.GREEN + "!");
								}
							} else{
								m.sendMessage(player, "Arena in progress");
							} 
						} else{
							m.sendMessage(player, noPerm);
						}
					} else{
						m.sendMessage(player, "You are already in lobby");
					}
				}
				else if(args[0].equalsIgnoreCase("choose")){
					// Permission is checked first, then that no match runs; the branches below
					// test args[1] as red, blue, yellow or green, and each one re-checks lobby
					// membership.
					if(player.hasPermission("bm.user.choose")){
						if(inProgress == false){
						if(args.length != 2){
							m.sendMessage(player, "Not enough arguments!");
						}
						if(args[1].equalsIgnoreCase("red")){
							// Accepts while the count is below team-limit; with team-limit 4,
							// counts 0 to 3 let the player in and 4 gives the full reply, and this
							// runs before checking whether the player is already red.
							if(redplayers >= 0 && redplayers <= maxplayers -1){
								if(InLobby.contains(player.getName())){
									// A player switching teams leaves the old one first: that
									// counter drops and its ready flag clears if it falls below
									// min-players; the else-if chain touches at most one old team.
									if(InBlue.contains(player.getName())){
										InBlue.remove(player.getName());
										blueplayers--;
										if(blueplayers < minplayers){ blueready = false; }
									}
									else if(InYellow.contains(player.getName())){
										InYellow.remove(player.getName());
										yellowplayers--;
										if(yellowplayers < minplayers){ yellowready = false; }
									}
									else if(InGreen.contains(player.getName())){
										InGreen.remove(player.getName());
										greenplayers--;
										if(greenplayers < minplayers){ greenready = false; }
									}
									// Choosing the team the player is already on neither adds a
									// duplicate name nor raises the counter.
									if(InRed.contains(player.getName())){
										m.sendMessage(player, "You are already in " + ChatColor.RED +"Red" + ChatColor.GREEN + " team");
									}
									else{
										InRed.add(player.getName());
										redplayers++;
										m.sendMessage(player, "You will be in " + ChatColor.RED +"Red" + ChatColor.GREEN + " team!");
									} 
									// With min-players 2, the first red chooser leaves redplayers
									// at 1 and not ready; the second makes it 2 and sets redready.
									if(redplayers >= minplayers){
										redready = true;
									}
		                    		// Operators see this warning each time they choose while
		                    		// min-players is 0.
		                    		if(minplayers == 0){
		                    			if(player.isOp()){
			                    			m.sendMessage(player, ChatColor.RED + "Config file error min-players = 0");
		                    			}
		                    		}
									// start() runs after every successful choose, even a repeated
									// one, and does nothing unless all four ready flags are true.
									start();
								} else{
									m.sendMessage(player, "You must be in lobby to choose a Team!");
								}
							} else{
								m.sendMessage(player, "Red team is full!");
							}
						}
						if(args[1].equalsIgnoreCase("blue")){
							// Same capacity, switch, ready and start steps as the red branch,
							// applied to the blue list, counter and flag.
							if(blueplayers >= 0 && blueplayers <= maxplayers -1){
								if(InLobby.contains(player.getName())){
									if(InRed.contains(player.getName())){
										InRed.remove(player.getName());
										redplayers--;
										if(redplayers < minplayers){ redready = false; }
									}
									else if(InYellow.contains(player.getName())){
										InYellow.remove(player.getName());
										yellowplayers--;
										if(yellowplayers < minplayers){ yellowready = false; }
									}
									else if(InGreen.contains(player.getName())){
										InGreen.remove(player.getName());
										greenplayers--;
										if(greenplayers < minplayers){ greenready = false; }
									}
									if(InBlue.contains(player.getName())){
										m.sendMessage(player, "You are already in " + ChatColor.BLUE +"Blue" + ChatColor.GREEN + " team");
									}
									else{
										InBlue.add(player.getName());
										blueplayers++;
										m.sendMessage(player, "You will be in " + ChatColor.BLUE +"Blue" + ChatColor.GREEN + " team!");
									}
									if(blueplayers >= minplayers){
										blueready = true;
									}
		                    		if(minplayers == 0){
		                    			if(player.isOp()){
					                   		m.sendMessage(player, ChatColor.RED + "Config file error min-players = 0");
		                    			}
		                    		}
									start();
								} else{
									m.sendMessage(player, "You must be in lobby to choose a Team!");
								}
							} else{
								m.sendMessage(player, "Blue team is full!");
							}
						}
						if(args[1].equalsIgnoreCase("yellow")){
							// Same steps as the red branch, applied to the yellow list, counter
							// and flag.
							if(yellowplayers >= 0 && yellowplayers <= maxplayers -1){
								if(InLobby.contains(player.getName())){
									if(InRed.contains(player.getName())){
										InRed.remove(player.getName());
										redplayers--;
										if(redplayers < minplayers){ redready = false; }
									} 
									else if(InBlue.contains(player.getName())){
										InBlue.remove(player.getName());
										blueplayers--;
										if(blueplayers < minplayers){ blueready = false; }
									}
									else if(InGreen.contains(player.getName())){
										InGreen.remove(player.getName());
										greenplayers--;
										if(greenplayers < minplayers){ greenready = false; }
									}
									if(InYellow.contains(player.getName())){
										m.sendMessage(player, "You are already in " + ChatColor.YELLOW +"Yellow" + ChatColor.GREEN + " team");
									}
									else{ 
										InYellow.add(player.getName());
										yellowplayers++;
											m.sendMessage(player, "You will be in " + ChatColor.YELLOW +"Yellow" + ChatColor.GREEN + " team!");
									}
									if(yellowplayers >= minplayers){
										yellowready = true;
									}
		                    		if(minplayers == 0){
		                    			if(player.isOp()){
			                    			m.sendMessage(player, ChatColor.RED + "Config file error min-players = 0");
		                    			}
		                    		}
									start();
								} else{
										m.sendMessage(player, "You must be in lobby to choose a Team!");
								}
							} else{
								m.sendMessage(player, "Yellow team is full!");
							}
						}
						if(args[1].equalsIgnoreCase("green")){
							// Same steps as the red branch, applied to the green list, counter and
							// flag.
							if(greenplayers >= 0 && greenplayers <= maxplayers -1){
								if(InLobby.contains(player.getName())){
									if(InRed.contains(player.getName())){
										InRed.remove(player.getName());
										redplayers--;
										if(redplayers < minplayers){ redready = false; }
									}
									else if(InBlue.contains(player.getName())){
										InBlue.remove(player.getName());
										blueplayers--;
										if(blueplayers < minplayers){ blueready = false; }
									}
									else if(InYellow.contains(player.getName())){
										InYellow.remove(player.getName());
										yellowplayers--;
										if(yellowplayers < minplayers){ yellowready = false; }
									}
									if(InGreen.contains(player.getName())){
										m.sendMessage(player, "You are already in Green team");
									} 
									else{
										InGreen.add(player.getName());
										greenplayers++;
										m.sendMessage(player, "You will be in Green team!");
									}
									if(greenplayers >= minplayers){
										greenready = true;
									}
		                    		if(minplayers == 0){
		                    			if(player.isOp()){
			                                m.sendMessage(player, ChatColor.RED + "Config file error min-players = 0");
		                    			}
		                    		}
									start();
								} else{
									m.sendMessage(player, "You must be in lobby to choose a Team!");
								}
							} else{
								m.sendMessage(player, "Green team is full!");
							}
						}
						} else{
							m.sendMessage(player, "Arena is in Progress!");
						}
 					} else{
						m.sendMessage(player, noPerm);
					}
				}
				else if(args[0].equalsIgnoreCase("setregion")){
					//This is the section that set the critical spawns/regions
					if(args[1].equalsIgnoreCase("p1")){
						if(player.hasPermission("bm.admin.setregion.p1")){
							try{
						        // Uses the block coordinates of the player's position, so the
						        // stored corner is a whole block.
						        int p1x = player.getLocation().getBlockX(); 
						        int p1y = player.getLocation().getBlockY(); 
						        int p1z = player.getLocation().getBlockZ();
						        String worldName = player.getLocation().getWorld().getName();
							    p1 = new Location(this.getServer().getWorld(worldName), p1x, p1y, p1z);
							    //Set the path with the x, y and z 
							    getConfig().set(worldpath, worldName);
							    getConfig().set(p1xpath, p1x);
							    getConfig().set(p1ypath, p1y);
							    getConfig().set(p1zpath, p1z);
							    saveConfig();
							    // Both corners are rebuilt from config, so p2 also picks up the
							    // world name just written.
							    p1 = new Location(this.getServer().getWorld(getConfig().getString(worldpath)), getConfig().getInt(p1xpath), getConfig().getInt(p1ypath), getConfig().getInt(p1zpath));
								p2 = new Location(this.getServer().getWorld(getConfig().getString(worldpath)), getConfig().getInt(p2xpath), getConfig().getInt(p2ypath), getConfig().getInt(p2zpath));
								m.sendMessage(player, arenaP1 + ChatColor.GREEN +  "world: " + ChatColor.YELLOW +  worldName + ChatColor.GREEN +  " x:"+ ChatColor.YELLOW + p1x + ChatColor.GREEN + " y:" + ChatColor.YELLOW + p1y + ChatColor.GREEN + " z:"+ ChatColor.YELLOW + p1z);
								if ((getConfig().getInt(p1xpath) != 0 && getConfig().getInt(p1ypath) != 0) || getConfig().getInt(p1zpath) != 0){
									if (getConfig().getInt(p2xpath) != 0 && getConfig().getInt(p2ypath) != 0 || getConfig().getInt(p2zpath) != 0){
				                        // prot.ProtectCube() receives nothing directly; it is
				                        // called after p1 and p2 hold the updated corners.
				                        prot.ProtectCube();
				                        m.sendMessage(player, "Region updated with new cordinates!");
									}
		                         }
							}catch(Exception ec) {
								// Any exception in this block is answered here, so the outer usage
								// message is not sent for it.
								m.sendMessage(player, ChatColor.RED + "Could not make \"p1\"!");
							}
						}else{
							m.sendMessage(player, noPerm);
						}
					} 
					if(args[1].equalsIgnoreCase("p2")){
						if(player.hasPermission("bm.admin.setregion.p2")){
							try{
						        // Same as p1 but writing the p2 keys; p1 is only rebuilt after
						        // saving.
						        int p2x = player.getLocation().getBlockX(); 
						        int p2y = player.getLocation().getBlockY(); 
						        int p2z = player.getLocation().getBlockZ();
						        String worldName = player.getLocation().getWorld().getName();
							    //Set the path with the x, y and z 
							    getConfig().set(worldpath, worldName);
							    getConfig().set(p2xpath, p2x);
							    getConfig().set(p2ypath, p2y);
							    getConfig().set(p2zpath, p2z);
							    saveConfig();
							    p1 = new Location(this.getServer().getWorld(getConfig().getString(worldpath)), getConfig().getInt(p1xpath), getConfig().getInt(p1ypath), getConfig().getInt(p1zpath));
								p2 = new Location(this.getServer().getWorld(getConfig().getString(worldpath)), getConfig().getInt(p2xpath), getConfig().getInt(p2ypath), getConfig().getInt(p2zpath));
								m.sendMessage(player, arenaP2 + ChatColor.GREEN +  "world: " + ChatColor.YELLOW +  worldName + ChatColor.GREEN +  " x:"+ ChatColor.YELLOW + p2x + ChatColor.GREEN + " y:" + ChatColor.YELLOW + p2y + ChatColor.GREEN + " z:"+ ChatColor.YELLOW + p2z);
								if ((getConfig().getInt(p1xpath) != 0 && getConfig().getInt(p1ypath) != 0) || getConfig().getInt(p1zpath) != 0){
									if (getConfig().getInt(p2xpath) != 0 && getConfig().getInt(p2ypath) != 0 || getConfig().getInt(p2zpath) != 0){
				                        prot.ProtectCube();
				                        m.sendMessage(player, "Region updated with new cordinates!");
									}
		                         }
							}catch(Exception ec) {
								m.sendMessage(player, ChatColor.RED + "Could not make \"p2\"!");
							}
						}else{
							m.sendMessage(player, noPerm);
						}
					}
				}
				else if(args[0].equalsIgnoreCase("leave")){
					if(player.hasPermission("bm.user.leave")){
						// All restoring and match-ending logic lives in leave(), so this branch
						// only guards it with the permission.
						leave(player);
					} else{
						m.sendMessage(player, noPerm);
					}
				} 
				else if(args[0].equalsIgnoreCase("delspawn")){
					// args[1] picks the spawner kind and args[2] the name; permission is checked
					// before the argument count, so /bm delspawn gold mid removes
					// arenas.default.spawn.gold.mid with its coordinates, amount and time.
					if(args[1].equalsIgnoreCase("copper")){
						if(player.hasPermission("bm.admin.delspawn.copper")){
							if(args.length == 3){
								if(getConfig().contains(copperpath + args[2])){
									// Setting a path to null removes it from the Bukkit
									// configuration, taking the whole named section with its child
									// keys.
									getConfig().set(copperpath + args[2], null);
									saveConfig();
									m.sendMessage(player, ChatColor.YELLOW + args[2] + ChatColor.GREEN + " Has ben deleted");
								}
								else{
									m.sendMessage(player, "That is not a spawn name!");
								}
							}
							else{
								m.sendMessage(player, "Usage: /bm delspawn <gold|steel|copper> <SpawnName>");
							}
						}
						else{
							m.sendMessage(player, noPerm);
						}
					}
					// Same check, removal and save as the copper branch, under steelpath.
					if(args[1].equalsIgnoreCase("steel")){
						if(player.hasPermission("bm.admin.delspawn.steel")){
							if(args.length == 3){
								if(getConfig().contains(steelpath + args[2])){
									getConfig().set(steelpath + args[2], null);
									saveConfig();
									m.sendMessage(player, ChatColor.YELLOW + args[2] + ChatColor.GREEN + " Has ben deleted");
								}
								else{
									m.sendMessage(player, "That is not a spawn name!");
								}
							}
							else{
								m.sendMessage(player, "Usage: /bm delspawn <gold|steel|copper> <SpawnName>");
							}
						}
						else{
							m.sendMessage(player, noPerm);
						}
					}
					// Same check, removal and save as the copper branch, under goldpath.
					if(args[1].equalsIgnoreCase("gold")){
						if(player.hasPermission("bm.admin.delspawn.gold")){
							if(args.length == 3){
								if(getConfig().contains(goldpath + args[2])){
									getConfig().set(goldpath + args[2], null);
									saveConfig();
									m.sendMessage(player, ChatColor.YELLOW + args[2] + ChatColor.GREEN + " Has ben deleted");
								}
								else{
									m.sendMessage(player, "That is not a spawn name!");
								}
							}
							else{
								m.sendMessage(player, "Usage: /bm delspawn <gold|steel|copper> <SpawnName>");
							}
						}
						else{
							m.sendMessage(player, noPerm);
						}
					}
				} 
				else if(args[0].equalsIgnoreCase("setSpawn")){
					// With no second argument the command exits setspawn mode, lowering all four
					// team flags; any one of the four team setspawn permissions is enough.
					if(args.length == 1){
						if(player.hasPermission("bm.admin.setspawn.red") || player.hasPermission("bm.admin.setspawn.blue") || player.hasPermission("bm.admin.setspawn.yellow") || player.hasPermission("bm.admin.setspawn.green")){
							if(setredspawn == true || setbluespawn == true || setyellowspawn == true || setgreenspawn == true){
								setredspawn = false;
								setbluespawn = false;
								setyellowspawn = false;
								setgreenspawn = false;
								m.sendMessage(player, "You have left setspawn mode!");
							}else{
							m.sendMessage(player, "You are not in setspawn mode!");
							}
						} else{
							m.sendMessage(player, noPerm);
						}
					}else if(args[1].equalsIgnoreCase("list")){
						if(player.hasPermission("bm.admin.setspawn.list")){
							m.sendMessage(player, "[red|blue|yellow|green|lobby|copper|steel|gold]");
						}else{
							m.sendMessage(player, noPerm);
						}
					}
					else if(args[1].equalsIgnoreCase("copper")){
						// Expects /bm setspawn copper <amount> <time> <name>; for example, /bm
						// setspawn copper 2 5 mid stores the player's block with amount 2 and time
						// 5, and startSpawners later drops 2 items every 100 ticks.
						if(player.hasPermission("bm.admin.setspawn.copper")){
							try{
							if(args.length == 5){
								// The player must be in the world named under worldpath, since
								// drop tasks build their location in that world.
								if(player.getWorld() == this.getServer().getWorld(getConfig().getString(worldpath))){
									String spawnName = args[4];
									// A non-numeric amount or time throws NumberFormatException,
									// which the catch below answers with the usage text.
									int amount = Integer.parseInt(args[2]);
							          int time = Integer.parseInt(args[3]);
									// The named sections are created and saved first; the set
									// calls that follow replace each one with its int value before
									// the second save.
									getConfig().createSection(copperpath + spawnName + ".x");
									getConfig().createSection(copperpath + spawnName + ".y");
									getConfig().createSection(copperpath + spawnName + ".z");
									getConfig().createSection(copperpath + spawnName + ".amount");
									getConfig().createSection(copperpath + spawnName + ".time");
									saveConfig();
									Location loc = player.getLocation();
									getConfig().set(copperpath + spawnName + ".x" , loc.getBlockX());
									getConfig().set(copperpath + spawnName + ".y" , loc.getBlockY());
									getConfig().set(copperpath + spawnName + ".z" , loc.getBlockZ());
									getConfig().set(copperpath + spawnName + ".amount" , amount);
									getConfig().set(copperpath + spawnName + ".time" , time);
									saveConfig();
									m.sendMessage(player, ChatColor.YELLOW + "Copper" + ChatColor.GREEN + " spawn set!");
								}else{
									m.sendMessage(player, "You are in the wrong world!");
								}
							}else{
								m.sendMessage(player, "Usage: /bm setspawn <gold|steel|copper> <Amount> <Time> <SpawnName>");
							}
							}
							catch(Exception ex) {
								m.sendMessage(player, "Usage: /bm setspawn <gold|steel|copper> <amount> <time> <SpawnName>");
							}
						} else{
							m.sendMessage(player, noPerm);
						}
					}
					else if(args[1].equalsIgnoreCase("steel")){
						// Same steps as the copper branch under steelpath; the stored spawn later
						// drops iron ingots.
						if(player.hasPermission("bm.admin.setspawn.steel")){
							try{
							if(args.length == 5){
								if(player.getWorld() == this.getServer().getWorld(getConfig().getString(worldpath))){
								String spawnName = args[4];
									int amount = Integer.parseInt(args[2]);
							          int time = Integer.parseInt(args[3]);
									getConfig().createSection(steelpath + spawnName + ".x");
									getConfig().createSection(steelpath + spawnName + ".y");
									getConfig().createSection(steelpath + spawnName + ".z");
									getConfig().createSection(steelpath + spawnName + ".amount");
									getConfig().createSection(steelpath + spawnName + ".time");
									saveConfig();
									Location loc = player.getLocation();
									getConfig().set(steelpath + spawnName + ".x" , loc.getBlockX());
									getConfig().set(steelpath + spawnName + ".y" , loc.getBlockY());
									getConfig().set(steelpath + spawnName + ".z" , loc.getBlockZ());
									getConfig().set(steelpath + spawnName + ".amount" , amount);
									getConfig().set(steelpath + spawnName + ".time" , time);
									saveConfig();
									m.sendMessage(player, ChatColor.WHITE + "Steel" + ChatColor.GREEN + " spawn set!");
								}else{
									m.sendMessage(player, "You are in the wrong world!");
								}
							}else{
								m.sendMessage(player, "Usage: /bm setspawn <gold|steel|copper> <Amount> <Time> <SpawnName>");
							}
							}
							catch(Exception ex) {
								m.sendMessage(player, "Usage: /bm setspawn <gold|steel|copper> <amount> <time> <SpawnName>");
							}
						} else{
							m.sendMessage(player, noPerm);
						}
					}
					else if(args[1].equalsIgnoreCase("gold")){
						// Same steps as the copper branch under goldpath; the stored spawn later
						// drops gold ingots.
						if(player.hasPermission("bm.admin.setspawn.gold")){
							try{
							if(args.length == 5){
								if(player.getWorld() == this.getServer().getWorld(getConfig().getString(worldpath))){
								String spawnName = args[4];
								int amount = Integer.parseInt(args[2]);
						          int time = Integer.parseInt(args[3]);
									getConfig().createSection(goldpath + spawnName + ".x");
									getConfig().createSection(goldpath + spawnName + ".y");
									getConfig().createSection(goldpath + spawnName + ".z");
									getConfig().createSection(goldpath + spawnName + ".amount");
									getConfig().createSection(goldpath + spawnName + ".time");
									saveConfig();
									Location loc = player.getLocation();
									getConfig().set(goldpath + spawnName + ".x" , loc.getBlockX());
									getConfig().set(goldpath + spawnName + ".y" , loc.getBlockY());
									getConfig().set(goldpath + spawnName + ".z" , loc.getBlockZ());
									getConfig().set(goldpath + spawnName + ".amount" , amount);
									getConfig().set(goldpath + spawnName + ".time" , time);
									saveConfig();
									m.sendMessage(player, ChatColor.GOLD + "Gold" + ChatColor.GREEN + " spawn set!");
								}else{
									m.sendMessage(player, "You are in the wrong world!");
								}
							}else{
								m.sendMessage(player, "Usage: /bm setspawn <gold|steel|copper> <Amount> <Time> <SpawnName>");
							}
							}
							catch(Exception ex) {
								m.sendMessage(player, "Usage: /bm setspawn <gold|steel|copper> <amount> <time> <SpawnName>");
							}
						} else{
							m.sendMessage(player, noPerm);
						}
					}
					else if(args[1].equalsIgnoreCase("red")){
						// Raises setredspawn only when the player stands in the configured world;
						// the red spawn location itself is not changed here.
						if(player.hasPermission("bm.admin.setspawn.red")){
							if(player.getWorld().equals(this.getServer().getWorld(getConfig().getString(worldpath)))){
									setredspawn = true;
									m.sendMessage(player, "Click red wool to set redspawn");
							} else{
									m.sendMessage(player, "You are not in the right world to set a spawn! Or region not set");
							}
						} else{
							m.sendMessage(player, noPerm);
						}
					} 
					else if(args[1].equalsIgnoreCase("blue")){
						// Same as the red branch but raising setbluespawn.
						if(player.hasPermission("bm.admin.setspawn.blue")){
							if(player.getWorld().equals(this.getServer().getWorld(getConfig().getString(worldpath)))){
								setbluespawn = true;
								m.sendMessage(player, "Click blue wool to set bluespawn");
							} else{
								m.sendMessage(player, "You are not in the right world to set a spawn! Or region not set");
							}
						} else{
							m.sendMessage(player, noPerm);
						}
					} 
					else if(args[1].equalsIgnoreCase("yellow")){
						// Same as the red branch but raising setyellowspawn.
						if(player.hasPermission("bm.admin.setspawn.yellow")){
							if(player.getWorld().equals(this.getServer().getWorld(getConfig().getString(worldpath)))){
								setyellowspawn = true;
								m.sendMessage(player, "Click yellow wool to set yellowspawn");
							} else{
								m.sendMessage(player, "You are not in the right world to set a spawn! Or region not set");
							}
						} else{
							m.sendMessage(player, noPerm);
						}
					} 
					else if(args[1].equalsIgnoreCase("green")){
						// Same as the red branch but raising setgreenspawn.
						if(player.hasPermission("bm.admin.setspawn.green")){
							if(player.getWorld().equals(this.getServer().getWorld(getConfig().getString(worldpath)))){
								setgreenspawn = true;
								m.sendMessage(player, "Click green wool to set greenspawn");
							} else{
								m.sendMessage(player, "You are not in the right world to set a spawn!");
							}
						} else{
							m.sendMessage(player, noPerm);
						}
					}
					else if(args[1].equalsIgnoreCase("lobby")){
						// Unlike team spawns, the lobby is stored straight from the player's block
						// position and lobbyspawn is rebuilt at once; join rebuilds it from config
						// again anyway.
						if(player.hasPermission("bm.admin.setspawn.lobby")){
							if(player.getWorld().equals(this.getServer().getWorld(getConfig().getString(worldpath)))){
						    	getConfig().set(lobbypathx, player.getLocation().getBlockX());
						    	getConfig().set(lobbypathy, player.getLocation().getBlockY());
						    	getConfig().set(lobbypathz, player.getLocation().getBlockZ());
								saveConfig();
								lobbyspawn = new Location(this.getServer().getWorld(getConfig().getString(worldpath)), getConfig().getInt(lobbypathx), getConfig().getInt(lobbypathy), getConfig().getInt(lobbypathz));
								m.sendMessage(player, "Lobby spawn set!");
							} else{
								m.sendMessage(player, "You are not in the right world to set a spawn!");
							}
						}else{
							m.sendMessage(player, noPerm);
						}
					} 
					else{
						// Reached when args[1] names none of the known spawn kinds.
						m.sendMessage(player, "Incorrect spawn name");
					}
				} else {
					// Reached when args[0] matches no subcommand.
					m.sendMessage(player, "Incorrect usage use \"/BM\" for help on plugin!");
				}
			} else {
					// Console and other non-player senders get only this reply, sent through
					// m.sendConsole.
					m.sendConsole("Only a player can use that command!");
				}
			}	    	
    	}catch(Exception e){
    		// Only player senders get the usage reply; an exception from a non-player sender ends
    		// here without one.
    		if(sender instanceof Player) m.sendMessage((Player) sender, "Incorrect usage use \"/BM\" for help on plugin!");
    	}
    	// Always true, so Bukkit never prints the usage line from plugin.yml, even after errors.
    	return true;
    }
    /**
     * Clears the three id lists first, dropping ids from an earlier match, then schedules one
     * repeating task per spawn name under each spawner path.
     */
    public void startSpawners(){
    	copper.clear(); steel.clear(); gold.clear();
    	//If no copper spawn was created. It passes by this
        if(getConfig().contains(copperpath)){
        	// getKeys(false) returns only the direct children, which are the spawn names; each
        	// iteration's spawn variable is captured by its own Runnable.
        	for(String spawn : getConfig().getConfigurationSection(copperpath).getKeys(false)){
/**
 * The configured spawn time is in seconds. The "* 20" turns it into ticks,
 * since 1 second is 20 ticks.
 */
                copper.add(this.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
                    // Each run rereads world, coordinates and amount from config, so editing or
                    // deleting a spawn during a match changes later drops; the 0L delay makes the
                    // first drop come right away, and with time 3 the period is 60 ticks.
                    public void run() {
                        Location spawnloc = new Location(
                                getServer().getWorld(getConfig().getString(worldpath)),
                                getConfig().getInt(copperpath + spawn + ".x"),
                                getConfig().getInt(copperpath + spawn + ".y"),
                                getConfig().getInt(copperpath + spawn + ".z"));
                        // Copper spawns drop CLAY_BRICK stacks of the configured amount at the
                        // stored block corner.
                        spawnloc.getWorld().dropItem(spawnloc,
                                new ItemStack(Material.CLAY_BRICK, getConfig().getInt(copperpath + spawn + ".amount")));
                    }
                }, 0L, getConfig().getInt(copperpath + spawn + ".time")*20));
            }
        }
        // Same scheduling as copper, but the repeating task drops IRON_INGOT.
        if(getConfig().contains(steelpath)){
        	for(String spawn : getConfig().getConfigurationSection(steelpath).getKeys(false)){
                steel.add(this.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
                    public void run() {
                        Location spawnloc = new Location(
                                getServer().getWorld(getConfig().getString(worldpath)),
                                getConfig().getInt(steelpath + spawn + ".x"),
                                getConfig().getInt(steelpath + spawn + ".y"),
                                getConfig().getInt(steelpath + spawn + ".z"));
                        spawnloc.getWorld().dropItem(spawnloc,
                                new ItemStack(Material.IRON_INGOT, getConfig().getInt(steelpath + spawn + ".amount")));
                    }
                }, 0L, getConfig().getInt(steelpath + spawn + ".time")*20));
            }
        }
        // Same scheduling as copper, but the repeating task drops GOLD_INGOT.
        if(getConfig().contains(goldpath)){
        	for(String spawn : getConfig().getConfigurationSection(goldpath).getKeys(false)){
                gold.add(this.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
                    public void run() {
                        Location spawnloc = new Location(
                                getServer().getWorld(getConfig().getString(worldpath)),
                                getConfig().getInt(goldpath + spawn + ".x"),
                                getConfig().getInt(goldpath + spawn + ".y"),
                                getConfig().getInt(goldpath + spawn + ".z"));
                        spawnloc.getWorld().dropItem(spawnloc,
                                new ItemStack(Material.GOLD_INGOT, getConfig().getInt(goldpath + spawn + ".amount")));
                    }
                }, 0L, getConfig().getInt(goldpath + spawn + ".time")*20));
            }
        }
    }
    /**
     * Called after every successful choose; it reads count-down each time and schedules a delayed
     * start only when all four ready flags are true.
     */
    public void start(){
    	int timer = (getConfig().getInt("count-down") * 20);
    	if(redready == true && blueready == true && yellowready == true && greenready == true){
    		m.brodcastMessage("Enough players to start!");
    		// The countdown is announced in seconds, timer divided back by 20 ticks.
    		m.brodcastMessage("BeastMode will start in " + (timer/20));
			getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable()
			{
				public void run()
				{	
        			// Rechecked when the task fires because a leave or team switch during the
        			// countdown can clear a ready flag; the match then does not start and the
        			// cancel message is broadcast.
        			if(redready == true && blueready == true && yellowready == true && greenready == true){
        				m.brodcastMessage("Beast Mode has started!");
        				// Clearing the ready flags and setting inProgress makes any other pending
        				// start task take its cancel branch.
        				redready = false; blueready = false; yellowready = false; greenready = false;
        				inProgress = true;
        				startSpawners();
	                	// Same team placement as forcestart: name tag, full health and food,
	                	// removal from InLobby, then a teleport one block above the spawn freshly
	                	// read from config.
	                	for(String p : InRed){
	                		if(InRed.contains(getServer().getPlayer(p).getName())){
	                			m.setNameTag(getServer().getPlayer(p), ChatColor.RED);
	                			getServer().getPlayer(p).setHealth(20);
	                			getServer().getPlayer(p).setFoodLevel(20);
	                			InLobby.remove(getServer().getPlayer(p).getName());
	            				redspawn = new Location(getServer().getWorld(getConfig().getString(worldpath)), getConfig().getInt(redpathx), getConfig().getInt(redpathy), getConfig().getInt(redpathz));
	            				getServer().getPlayer(p).teleport(redspawn.clone().add(0, 1, 0));
	            				m.sendMessage(getServer().getPlayer(p), "You are now on red team!");
	                		}
	                	}
	                	for(String p : InBlue){
	                		if(InBlue.contains(getServer().getPlayer(p).getName())){
	                			m.setNameTag(getServer().getPlayer(p), ChatColor.BLUE);
	                			getServer().getPlayer(p).setHealth(20);
	                			getServer().getPlayer(p).setFoodLevel(20);
	                			InLobby.remove(getServer().getPlayer(p).getName());
	                			bluespawn = new Location(getServer().getWorld(getConfig().getString(worldpath)), getConfig().getInt(bluepathx), getConfig().getInt(bluepathy), getConfig().getInt(bluepathz));
	                			getServer().getPlayer(p).teleport(bluespawn.clone().add(0, 1, 0));
	                			m.sendMessage(getServer().getPlayer(p), "You are now on blue team!");
	                		}
	                	}
	                	for(String p : InYellow){
	                		if(InYellow.contains(getServer().getPlayer(p).getName())){
	                			m.setNameTag(getServer().getPlayer(p), ChatColor.YELLOW);
	                			getServer().getPlayer(p).setHealth(20);
	                			getServer().getPlayer(p).setFoodLevel(20);
	                			InLobby.remove(getServer().getPlayer(p).getName());
	                			yellowspawn = new Location(getServer().getWorld(getConfig().getString(worldpath)), getConfig().getInt(yellowpathx), getConfig().getInt(yellowpathy), getConfig().getInt(yellowpathz));
	                			getServer().getPlayer(p).teleport(yellowspawn.clone().add(0, 1, 0));
	                			m.sendMessage(getServer().getPlayer(p), "You are now on yellow team!");
	                		}
	                	}
	                	for(String p : InGreen){
	                		if(InGreen.contains(getServer().getPlayer(p).getName())){
	                			m.setNameTag(getServer().getPlayer(p), ChatColor.GREEN);
	                			getServer().getPlayer(p).setHealth(20);
	                			getServer().getPlayer(p).setFoodLevel(20);
	                			InLobby.remove(getServer().getPlayer(p).getName());
	                			greenspawn = new Location(getServer().getWorld(getConfig().getString(worldpath)), getConfig().getInt(greenpathx), getConfig().getInt(greenpathy), getConfig().getInt(greenpathz));
	                			getServer().getPlayer(p).teleport(greenspawn.clone().add(0, 1, 0));
	                			m.sendMessage(getServer().getPlayer(p), "You are now on green team!");
	                		}
	                	}
        			}
        			else{
                        m.brodcastMessage("Arena start was canceled because player(s) left!");
        			}
			}
		}, timer);
    	}
    }
	public void leave(Player player){
    	// min-players is read here so a departure can clear a team's ready flag when its count
    	// falls below it.
    	int minplayers = getConfig().getInt("min-players");
    	// Players reach these lists only through join, directly or via choose, and join stores the
    	// snapshots applied in the else branch.
    	if(!InRed.contains(player.getName()) && !InBlue.contains(player.getName()) && !InYellow.contains(player.getName()) && !InGreen.contains(player.getName()) && !InLobby.contains(player.getName()))
    	{
			m.sendMessage(player, "You are not in a Arena!");
    	}else{
			// Saved state is applied before the team lists change, and each map entry is removed
			// once applied.
			player.setGameMode(playerGm.get(player.getName()));
			player.getInventory().setContents(playerInv.get(player.getName()));
			player.teleport(playerLoc.get(player.getName()));
			player.setHealth(playerHealth.get(player.getName()));
			player.setFoodLevel(playerHunger.get(player.getName()));
			
			playerHealth.remove(player.getName());
			playerHunger.remove(player.getName());
			playerInv.remove(player.getName());
			playerGm.remove(player.getName());
			playerLoc.remove(player.getName());
			
			m.sendMessage(player, "Thank you for playing BeastMode!");
    		// Each team list is checked separately; a removal lowers that counter and clears the
    		// team's ready flag once the count is below min-players.
    		if(InRed.contains(player.getName())){
    			InRed.remove(player.getName());
    			redplayers--;
    			if(redplayers < minplayers){
    				redready = false;
    			}
    		}
    		if(InBlue.contains(player.getName())){
    			InBlue.remove(player.getName());
    			blueplayers--;
    			if(blueplayers < minplayers){
    				blueready = false;
    			}
    		}
    		if(InYellow.contains(player.getName())){
    			InYellow.remove(player.getName());
    			yellowplayers--;
    			if(yellowplayers < minplayers){
    				yellowready = false;
    			}
    		}
    		if(InGreen.contains(player.getName())){
    			InGreen.remove(player.getName());
    			greenplayers--;
    			if(greenplayers < minplayers){
    				greenready = false;
    			}
    		}
    		if(InLobby.contains(player.getName())){
    			InLobby.remove(player.getName());
    		}
    		// Forfeit checks run only during a match; exactly one non-empty team wins, so if red
    		// and blue played and the last blue player leaves, only InRed remains filled and red
    		// wins.
    		if(!InRed.isEmpty() && InBlue.isEmpty() && InYellow.isEmpty() && InGreen.isEmpty() && inProgress == true){
	   			m.brodcastMessage("Red team won BeastMode by forfeit");
	            m.brodcastMessage("Beast Mode is now open!");
				inProgress = false;
				redready = false;
				blueready = false;
				yellowready = false;
				greenready = false;
				// Ending the match cancels every drop task and calls prot.RestoreCube(p1, p2)
				// before the winners are handled.
				for(int id : gold) getServer().getScheduler().cancelTask(id);  
				for(int id : steel) getServer().getScheduler().cancelTask(id);  
				for(int id : copper) getServer().getScheduler().cancelTask(id); 
	            prot.RestoreCube(p1, p2);
            	// Iterates over a copy, so the loop stays valid even if InRed changes during
            	// m.win.
            	for(String p : new ArrayList<String>(InRed)){
            		m.win(p);
            		m.setNameTag(getServer().getPlayer(p), ChatColor.RESET);
	            }
            	for(String p : InBlue){
            		m.setNameTag(getServer().getPlayer(p), ChatColor.RESET);
	            }
            	for(String p : InYellow){
            		m.setNameTag(getServer().getPlayer(p), ChatColor.RESET);
	            }
            	for(String p : InGreen){
            		m.setNameTag(getServer().getPlayer(p), ChatColor.RESET);
	            }
	            // Returning stops the later forfeit checks from running for this departure.
	            return;
    		}
    		// Blue counterpart of the red forfeit: match flags cleared, drop tasks cancelled,
    		// RestoreCube called, then m.win for each blue player.
    		if(InRed.isEmpty() && !InBlue.isEmpty() && InYellow.isEmpty() && InGreen.isEmpty() && inProgress == true){
	    		m.brodcastMessage("Blue team won BeastMode by forfeit");
	            m.brodcastMessage("BeastMode is now open!");
	            inProgress = false;
	            redready = false;
				blueready = false;
				yellowready = false;
				greenready = false;
				for(int id : gold) getServer().getScheduler().cancelTask(id);  
				for(int id : steel) getServer().getScheduler().cancelTask(id);  
				for(int id : copper) getServer().getScheduler().cancelTask(id); 
	            prot.RestoreCube(p1, p2);
            	for(String p : InRed){
            		m.setNameTag(getServer().getPlayer(p), ChatColor.RESET);
	            }
            	for(String p : new ArrayList<String>(InBlue)){
            		m.win(p);
            		m.setNameTag(getServer().getPlayer(p), ChatColor.RESET);
	            }
            	for(String p : InYellow){
            		m.setNameTag(getServer().getPlayer(p), ChatColor.RESET);
	            }
            	for(String p : InGreen){
            		m.setNameTag(getServer().getPlayer(p), ChatColor.RESET);
	            }
	            return;
    		}
    		// Yellow counterpart of the red forfeit branch, ending the match when only InYellow
    		// still has players.
    		if(InRed.isEmpty() && InBlue.isEmpty() && !InYellow.isEmpty() && InGreen.isEmpty() && inProgress == true){
	    		m.brodcastMessage("Yellow team won BeastMode by forfeit");
	            m.brodcastMessage("BeastMode is now open!");
	            inProgress = false;
	            redready = false;
				blueready = false;
				yellowready = false;
				greenready = false;
				for(int id : gold) getServer().getScheduler().cancelTask(id);  
				for(int id : steel) getServer().getScheduler().cancelTask(id);  
				for(int id : copper) getServer().getScheduler().cancelTask(id); 
	            prot.RestoreCube(p1, p2);
            	for(String p : InRed){
            		m.setNameTag(getServer().getPlayer(p), ChatColor.RESET);
	            }
            	for(String p : InBlue){
            		m.win(p);
            		m.setNameTag(getServer().getPlayer(p), ChatColor.RESET);
	            }
            	for(String p : new ArrayList<String>(InYellow)){
            		m.win(p);
            		m.setNameTag(getServer().getPlayer(p), ChatColor.RESET);
	            }
            	for(String p : InGreen){
            		m.setNameTag(getServer().getPlayer(p), ChatColor.RESET);
	            }
	            return;
    		}
    		// Green counterpart of the red forfeit branch, ending the match when only InGreen
    		// still has players.
    		if(InRed.isEmpty() && InBlue.isEmpty() && InYellow.isEmpty() && !InGreen.isEmpty() && inProgress == true){
    			m.brodcastMessage("Green team won BeastMode by forfeit");
	            m.brodcastMessage("BeastMode is now open!");
	            inProgress = false;
	            redready = false;
				blueready = false;
				yellowready = false;
				greenready = false;
				for(int id : gold) getServer().getScheduler().cancelTask(id);  
				for(int id : steel) getServer().getScheduler().cancelTask(id);  
				for(int id : copper) getServer().getScheduler().cancelTask(id); 
	            prot.RestoreCube(p1, p2);
            	for(String p : InRed){
            		m.setNameTag(getServer().getPlayer(p), ChatColor.RESET);
	            }
            	for(String p : InBlue){
            		m.setNameTag(getServer().getPlayer(p), ChatColor.RESET);
	            }
            	for(String p : InYellow){
            		m.setNameTag(getServer().getPlayer(p), ChatColor.RESET);
	            }
            	for(String p : new ArrayList<String>(InGreen)){
            		m.win(p);
            		m.setNameTag(getServer().getPlayer(p), ChatColor.RESET);
	            }
	            return;
    		}
    		// When the last player of a running match leaves, the match ends with no winner and
    		// only the leaving player's name tag is reset.
    		if(InRed.isEmpty() && InBlue.isEmpty() && InYellow.isEmpty() && InGreen.isEmpty() && inProgress == true){
    			m.brodcastMessage("No team has won!");
    			m.brodcastMessage("Beast Mode is now open!");
    			inProgress = false;
    			redready = false;
				blueready = false;
				yellowready = false;
				greenready = false;
				for(int id : gold) getServer().getScheduler().cancelTask(id);  
				for(int id : steel) getServer().getScheduler().cancelTask(id);  
				for(int id : copper) getServer().getScheduler().cancelTask(id); 
	            prot.RestoreCube(p1, p2);
        		m.setNameTag(player, ChatColor.RESET);
    		}
		}
	}
}
