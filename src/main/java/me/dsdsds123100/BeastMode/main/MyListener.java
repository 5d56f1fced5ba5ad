/*
 * Runs a four-team arena game by reacting to server events for clicks, block placement and
 * breaking, player damage, quits and joins. Team membership, protected block locations, spawn
 * locations, pending spawn-setting flags and match state all live on the shared plugin object; the
 * base spot coordinates are read fresh from its config by each handler. A right-click on matching
 * wool, while a team's setting flag is armed, saves that team's base spot. Block breaks and
 * placements at those spots flip the per-team base flags, which the damage handler reads to decide
 * whether a lethal hit respawns the player or calls die. A quit restores the player's saved state
 * and may end the match by forfeit.
 */
package me.dsdsds123100.BeastMode.main;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.v1_5_R3.EntityPlayer;
import net.minecraft.server.v1_5_R3.Packet20NamedEntitySpawn;

import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_5_R3.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.material.Wool;

/**
 * One instance is registered as a listener; the four base flags are its own state, while teams,
 * counters, spawns and match flags are read from and written to the plugin object.
 */
public class MyListener implements Listener{
	// The main plugin class.
	BeastMode plugin;
	// Whether each team's base spawn is intact, default is true since all of the bases should start perfect.
	boolean BaseSpawnRed = true;
	boolean BaseSpawnBlue = true;
	boolean BaseSpawnYellow = true;
	boolean BaseSpawnGreen = true;
	
	/**
	 * Keeps the plugin reference that every handler uses for config, team lists, messages and the
	 * scheduler.
	 */
	public MyListener(BeastMode instance){
		plugin = instance;
	}
	
	/**
	 * Handles only right-clicks on a block: it first blocks use of protected workstations, then
	 * lets an armed spawn-setting flag take the clicked wool as that team's base spot.
	 */
	@EventHandler
	// When a player clicks a block.
	public void onBlockClick(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		// Limiting the handler to RIGHT_CLICK_BLOCK means getClickedBlock always returns a block
		// here, so b can be used without a null check.
		if(event.getAction() == Action.RIGHT_CLICK_BLOCK){ 
			Block b = event.getClickedBlock();
			// Lobby players count here as well as the four teams, so a waiting player is also kept
			// from using protected stations.
			if ((plugin.InRed.contains(player.getName()) || plugin.InBlue.contains(player.getName()) || plugin.InYellow.contains(player.getName())|| plugin.InGreen.contains(player.getName()) || plugin.InLobby.contains(player.getName()))){
				//Prevent a player from using certain blocks that are part of the protected blocks
				if (b.getType() == Material.WORKBENCH || b.getType() == Material.ANVIL || b.getType() == Material.ENCHANTMENT_TABLE){
					// protectedBlocks is searched by Location equality, so only the exact recorded
					// block is refused; an identical station one block away can still be used.
					if (plugin.protectedBlocks.contains(b.getLocation())){
						event.setCancelled(true);
						plugin.m.sendMessage(player, "You can not use a " + ChatColor.GOLD + plugin.m.CapFirstLetter(b.getType().name()) + ChatColor.GREEN + " in arena!");
					}
				}
			} 
			
			// Setting the red team spawn block
			if (plugin.setredspawn){
				// The flag is cleared only when red wool is clicked; a click on any other block
				// leaves it armed for the next click.
				if (b.getType() == Material.WOOL){
					// The cast to Wool works only because the type was checked to be WOOL just
					// above.
					Wool wool = (Wool) b.getState().getData();
					if (wool.getColor() == DyeColor.RED){
							// Only whole block coordinates are stored, so the saved spot is the
							// block itself, not the player's exact click point.
							plugin.getConfig().set(plugin.redpathx, event.getClickedBlock().getLocation().getBlockX());
							plugin.getConfig().set(plugin.redpathy, event.getClickedBlock().getLocation().getBlockY());
							plugin.getConfig().set(plugin.redpathz, event.getClickedBlock().getLocation().getBlockZ());
							plugin.saveConfig();
							// The live spawn is rebuilt from the values just written to config, in
							// the world named at worldpath, so the in-memory Location and the
							// config always hold the same spot.
							plugin.redspawn = new Location(plugin.getServer().getWorld(plugin.getConfig().getString(plugin.worldpath)), plugin.getConfig().getInt(plugin.redpathx), plugin.getConfig().getInt(plugin.redpathy), plugin.getConfig().getInt(plugin.redpathz));
							plugin.m.sendMessage(player, "You set Red team your spawn!");
							// Clearing the flag makes setting a spawn one click only; a later
							// click on red wool changes nothing until the flag is armed again.
							plugin.setredspawn = false;
						}
				}
			}
			
			// Setting the blue team spawn block
			if (plugin.setbluespawn){
				// Each colour branch is checked on its own, so if several flags are armed at once,
				// one click sets only the team whose colour matches the wool.
				if (event.getClickedBlock().getType() == Material.WOOL){
					Wool wool = (Wool) b.getState().getData();
					if (wool.getColor() == DyeColor.BLUE){
							plugin.getConfig().set(plugin.bluepathx, event.getClickedBlock().getLocation().getBlockX());
							plugin.getConfig().set(plugin.bluepathy, event.getClickedBlock().getLocation().getBlockY());
							plugin.getConfig().set(plugin.bluepathz, event.getClickedBlock().getLocation().getBlockZ());
							plugin.saveConfig();
							plugin.bluespawn = new Location(plugin.getServer().getWorld(plugin.getConfig().getString(plugin.worldpath)), plugin.getConfig().getInt(plugin.bluepathx), plugin.getConfig().getInt(plugin.bluepathy), plugin.getConfig().getInt(plugin.bluepathz));
							plugin.m.sendMessage(player, "You set Blue team spawn!");
							plugin.setbluespawn = false;
						}
				}
			}
			
			// Setting the yellow team spawn block
			if (plugin.setyellowspawn){
				if (event.getClickedBlock().getType() == Material.WOOL){
					Wool wool = (Wool) b.getState().getData();
					if (wool.getColor() == DyeColor.YELLOW){
							plugin.getConfig().set(plugin.yellowpathx, event.getClickedBlock().getLocation().getBlockX());
							plugin.getConfig().set(plugin.yellowpathy, event.getClickedBlock().getLocation().getBlockY());
							plugin.getConfig().set(plugin.yellowpathz, event.getClickedBlock().getLocation().getBlockZ());
							plugin.saveConfig();
							plugin.yellowspawn = new Location(plugin.getServer().getWorld(plugin.getConfig().getString(plugin.worldpath)), plugin.getConfig().getInt(plugin.yellowpathx), plugin.getConfig().getInt(plugin.yellowpathy), plugin.getConfig().getInt(plugin.yellowpathz));
							plugin.m.sendMessage(player, "You set Yellow team spawn!");
							plugin.setyellowspawn = false;
						}
				}
			}
			
			// Setting the green team spawn block
			if (plugin.setgreenspawn){
				if (event.getClickedBlock().getType() == Material.WOOL){
					Wool wool = (Wool) b.getState().getData();
					if (wool.getColor() == DyeColor.GREEN){
							plugin.getConfig().set(plugin.greenpathx, event.getClickedBlock().getLocation().getBlockX());
							plugin.getConfig().set(plugin.greenpathy, event.getClickedBlock().getLocation().getBlockY());
							plugin.getConfig().set(plugin.greenpathz, event.getClickedBlock().getLocation().getBlockZ());
							plugin.saveConfig();
							plugin.greenspawn = new Location(plugin.getServer().getWorld(plugin.getConfig().getString(plugin.worldpath)), plugin.getConfig().getInt(plugin.greenpathx), plugin.getConfig().getInt(plugin.greenpathy), plugin.getConfig().getInt(plugin.greenpathz));
							plugin.m.sendMessage(player, "You set Green spawn!");
							plugin.setgreenspawn = false;
					}
				}
			}
		}
	}
	
	
	/**
	 * Lets team members build during a match but refuses protected locations, and treats matching
	 * wool placed on a base spot as that base being restored.
	 */
	@EventHandler
	// When a player places a block.
	public void onBlockPlace(BlockPlaceEvent event){
		Player player = event.getPlayer();
		Block b = event.getBlockPlaced();

		// Storing the coordinates to use later for check to see if base of that team is being restored
		int redx = plugin.getConfig().getInt(plugin.redpathx);
		int redy = plugin.getConfig().getInt(plugin.redpathy);
		int redz = plugin.getConfig().getInt(plugin.redpathz);
		
		int bluex = plugin.getConfig().getInt(plugin.bluepathx);
		int bluey = plugin.getConfig().getInt(plugin.bluepathy);
		int bluez = plugin.getConfig().getInt(plugin.bluepathz);
		
		int yellowx = plugin.getConfig().getInt(plugin.yellowpathx);
		int yellowy = plugin.getConfig().getInt(plugin.yellowpathy);
		int yellowz = plugin.getConfig().getInt(plugin.yellowpathz);
		
		int greenx = plugin.getConfig().getInt(plugin.greenpathx);
		int greeny = plugin.getConfig().getInt(plugin.greenpathy);
		int greenz = plugin.getConfig().getInt(plugin.greenpathz);
		
		// World names are resolved with getWorld and compared by ==, so a spot matches only when
		// the block's world is the same World object the server returns for this name.
		String world = plugin.getConfig().getString(plugin.worldpath);
		// Type ids on this list may be placed even where a protected block is recorded;
		// getIntegerList gives an empty list for a missing key, so then every protected location
		// is refused.
		List<Integer> placeable = plugin.getConfig().getIntegerList("placeableBlocks");
			// With the plugin disabled nothing here runs, and no placement is cancelled.
			if (plugin.enabled){
				// Only team members in a running match reach the build rules; everyone else falls
				// to the else branch below.
				if (plugin.inProgress && (plugin.InRed.contains(player.getName()) || plugin.InBlue.contains(player.getName()) || plugin.InYellow.contains(player.getName()) || plugin.InGreen.contains(player.getName()))){
					// Placements on any of the four base spots skip the protection check, so wool
					// can always be put back on a base even if that spot is protected.
					if ((plugin.InRed.contains(player.getName()) || plugin.InBlue.contains(player.getName()) || plugin.InYellow.contains(player.getName()) || plugin.InGreen.contains(player.getName())) && (!(b.getLocation().getBlockX() == redx && b.getLocation().getBlockY() == redy && b.getLocation().getBlockZ() == redz && b.getLocation().getWorld() == plugin.getServer().getWorld(world))) && !(b.getLocation().getBlockX() == bluex && b.getLocation().getBlockY() == bluey && b.getLocation().getBlockZ() == bluez && b.getLocation().getWorld() == plugin.getServer().getWorld(world)) && !(b.getLocation().getBlockX() == yellowx && b.getLocation().getBlockY() == yellowy && b.getLocation().getBlockZ() == yellowz && b.getLocation().getWorld() == plugin.getServer().getWorld(world)) && !(b.getLocation().getBlockX() == greenx && b.getLocation().getBlockY() == greeny && b.getLocation().getBlockZ() == greenz && b.getLocation().getWorld() == plugin.getServer().getWorld(world))){
						// Blocks not on the placeable list can't be placed on protected locations
						if (!placeable.contains(event.getBlock().getTypeId())){
							// Example: a stone block placed at a recorded protected location, with
							// stone's id missing from placeableBlocks, is cancelled and the player
							// is told why.
							if (plugin.protectedBlocks.contains(event.getBlock().getLocation())){
								event.setCancelled(true);
								plugin.m.sendMessage(player, "Cannot place " + ChatColor.YELLOW + plugin.m.CapFirstLetter(event.getBlock().getType().name()) + ChatColor.GREEN + " in arena");
							}
						}
					}
					// Any team member may restore any base. Example: red's spot saved as (10, 64,
					// -5); placing wool with data 14 at (10, 64, -5) in the arena world sets
					// BaseSpawnRed true and announces the restore.
					if (b.getType() == Material.WOOL && b.getData() == 14 && b.getLocation().getBlockX() == redx && b.getLocation().getBlockY() == redy && b.getLocation().getBlockZ() == redz && b.getLocation().getWorld() == plugin.getServer().getWorld(world)){
						BaseSpawnRed = true;
						plugin.m.brodcastMessage(ChatColor.GOLD + player.getName() + ChatColor.GREEN + " Has " + ChatColor.BLUE + "restored" + ChatColor.GREEN + " Red team's spawn");
					}
					// Same restore rule for blue's spot; only wool with data 11 there counts, so
					// other wool on that spot leaves BaseSpawnBlue unchanged.
					if (b.getType() == Material.WOOL && b.getData() == 11 && b.getLocation().getBlockX() == bluex && b.getLocation().getBlockY() == bluey && b.getLocation().getBlockZ() == bluez && b.getLocation().getWorld() == plugin.getServer().getWorld(world)){
						BaseSpawnBlue = true;
						plugin.m.brodcastMessage(ChatColor.GOLD + player.getName() + ChatColor.GREEN + " Has " + ChatColor.BLUE + "restored" + ChatColor.GREEN + " Blue team's spawn");
					}
					if (b.getType() == Material.WOOL && b.getData() == 4 && b.getLocation().getBlockX() == yellowx && b.getLocation().getBlockY() == yellowy && b.getLocation().getBlockZ() == yellowz && b.getLocation().getWorld() == plugin.getServer().getWorld(world)){
						BaseSpawnYellow = true;
						plugin.m.brodcastMessage(ChatColor.GOLD + player.getName() + ChatColor.GREEN + " Has " + ChatColor.BLUE + "restored" + ChatColor.GREEN + " Yellow team's spawn");
					}
					if (b.getType() == Material.WOOL && b.getData() == 13 && b.getLocation().getBlockX() == greenx && b.getLocation().getBlockY() == greeny && b.getLocation().getBlockZ() == greenz && b.getLocation().getWorld() == plugin.getServer().getWorld(world)){
						BaseSpawnGreen = true;
						plugin.m.brodcastMessage(ChatColor.GOLD + player.getName() + ChatColor.GREEN + " Has " + ChatColor.BLUE + "restored" + ChatColor.GREEN + " Green team's spawn");
					}
				} else if (plugin.protectedBlocks.contains(event.getBlock().getLocation())){
					event.setCancelled(true);
				}
			}
		}
	
	/**
	 * Mirrors onBlockPlace for breaking: team members may break unprotected or listed blocks
	 * during a match, base spots are never cancelled, and breaking a base's wool marks that base
	 * destroyed.
	 */
	@EventHandler
	// When a player breaks a block.
	public void onBlockBreak(BlockBreakEvent event){
			Player player = event.getPlayer();
			Block b = event.getBlock();
			
			// Storing the coordinates to use later for check to see if base of that team is being destroyed
			int redx = plugin.getConfig().getInt(plugin.redpathx);
			int redy = plugin.getConfig().getInt(plugin.redpathy);
			int redz = plugin.getConfig().getInt(plugin.redpathz);
			
			int bluex = plugin.getConfig().getInt(plugin.bluepathx);
			int bluey = plugin.getConfig().getInt(plugin.bluepathy);
			int bluez = plugin.getConfig().getInt(plugin.bluepathz);
			
			int yellowx = plugin.getConfig().getInt(plugin.yellowpathx);
			int yellowy = plugin.getConfig().getInt(plugin.yellowpathy);
			int yellowz = plugin.getConfig().getInt(plugin.yellowpathz);
			
			int greenx = plugin.getConfig().getInt(plugin.greenpathx);
			int greeny = plugin.getConfig().getInt(plugin.greenpathy);
			int greenz = plugin.getConfig().getInt(plugin.greenpathz);
			
			String world = plugin.getConfig().getString(plugin.worldpath);
			// Type ids on this list may be broken even at protected locations; the other config
			// values are read fresh on every break so a spot reset takes effect at once.
			List<Integer> breakable = plugin.getConfig().getIntegerList("breakableBlocks");
			
				// The three checks run in this order: plugin enabled, match running, player on a
				// team; each failure past the first falls to its own else branch.
				if (plugin.enabled){
					if (plugin.inProgress){
						if (plugin.InRed.contains(player.getName()) || plugin.InBlue.contains(player.getName()) || plugin.InYellow.contains(player.getName()) || plugin.InGreen.contains(player.getName())){
							// The four nested checks together exclude all base spots, so breaking
							// a base block is never cancelled here and the destroy checks below
							// always see the real break.
							if (!(b.getLocation().getBlockX() == redx && b.getLocation().getBlockY() == redy && b.getLocation().getBlockZ() == redz && b.getLocation().getWorld() == plugin.getServer().getWorld(world))){
								if (!(b.getLocation().getBlockX() == bluex && b.getLocation().getBlockY() == bluey && b.getLocation().getBlockZ() == bluez && b.getLocation().getWorld() == plugin.getServer().getWorld(world))){
									if (!(b.getLocation().getBlockX() == yellowx && b.getLocation().getBlockY() == yellowy && b.getLocation().getBlockZ() == yellowz && b.getLocation().getWorld() == plugin.getServer().getWorld(world))){
										if (!(b.getLocation().getBlockX() == greenx && b.getLocation().getBlockY() == greeny && b.getLocation().getBlockZ() == greenz && b.getLocation().getWorld() == plugin.getServer().getWorld(world))){
											// Blocks not on the breakable list can't be broken on protected locations
											if (!breakable.contains(event.getBlock().getTypeId())){
												// Example: a team member breaking glass at a
												// protected location, with glass not on
												// breakableBlocks, has the break cancelled and is
												// told which block it was.
												if (plugin.protectedBlocks.contains(event.getBlock().getLocation())){
													event.setCancelled(true);
													plugin.m.sendMessage(event.getPlayer(), "Cannot break " + ChatColor.YELLOW + plugin.m.CapFirstLetter(event.getBlock().getType().name()) + ChatColor.GREEN + " in arena");
												}
										    }
										}		
									}					
								}
							}
							
							
							// The break is not cancelled, so the wool is really removed.
							// BaseSpawnRed then stays false until matching wool is placed back at
							// the same spot, or the arena's restore puts it back.
							if (b.getType() == Material.WOOL && b.getData() == 14 && b.getLocation().getBlockX() == redx && b.getLocation().getBlockY() == redy && b.getLocation().getBlockZ() == redz && b.getLocation().getWorld() == plugin.getServer().getWorld(world)){
								BaseSpawnRed = false;
								plugin.m.brodcastMessage(ChatColor.GOLD + player.getName() + ChatColor.GREEN + " Has " + ChatColor.RED + "destroyed" + ChatColor.GREEN + " Red team's spawn");
							}
							// Any team member may break any base, including their own; the flag
							// only drops when the wool at blue's spot has data 11.
							if (b.getType() == Material.WOOL && b.getData() == 11 && b.getLocation().getBlockX() == bluex && b.getLocation().getBlockY() == bluey && b.getLocation().getBlockZ() == bluez && b.getLocation().getWorld() == plugin.getServer().getWorld(world)){
								BaseSpawnBlue = false;
								plugin.m.brodcastMessage(ChatColor.GOLD + player.getName() + ChatColor.GREEN + " Has " + ChatColor.RED + "destroyed" + ChatColor.GREEN + " Blue team's spawn");
							}
							if (b.getType() == Material.WOOL && b.getData() == 4 && b.getLocation().getBlockX() == yellowx && b.getLocation().getBlockY() == yellowy && b.getLocation().getBlockZ() == yellowz && b.getLocation().getWorld() == plugin.getServer().getWorld(world)){
								BaseSpawnYellow = false;
								plugin.m.brodcastMessage(ChatColor.GOLD + player.getName() + ChatColor.GREEN + " Has " + ChatColor.RED + "destroyed" + ChatColor.GREEN + " Yellow team's spawn");
							}
							if (b.getType() == Material.WOOL && b.getData() == 13 && b.getLocation().getBlockX() == greenx && b.getLocation().getBlockY() == greeny && b.getLocation().getBlockZ() == greenz && b.getLocation().getWorld() == plugin.getServer().getWorld(world)){
								BaseSpawnGreen = false;
								plugin.m.brodcastMessage(ChatColor.GOLD + player.getName() + ChatColor.GREEN + " Has " + ChatColor.RED + "destroyed" + ChatColor.GREEN + " Green team's spawn");
							}
						} else if (plugin.protectedBlocks.contains(event.getBlock().getLocation())){
							event.setCancelled(true);
						}
					} else if (plugin.protectedBlocks.contains(event.getBlock().getLocation())){
						event.setCancelled(true);

					}
				}
	}
	
	/**
	 * Runs for every damage event but acts only on players whose hit would bring health to zero or
	 * below; it cancels that hit and either respawns the player at their base or hands them to
	 * m.die.
	 */
	@EventHandler
	// When a player is damaged.
	public void onDeath(EntityDamageEvent event){
		Entity entity = event.getEntity();
		
		// Storing the coordinates to use later for check to see if the base spawn of that team still stands
		int redx = plugin.getConfig().getInt(plugin.redpathx);
		int redy = plugin.getConfig().getInt(plugin.redpathy);
		int redz = plugin.getConfig().getInt(plugin.redpathz);
		
		int bluex = plugin.getConfig().getInt(plugin.bluepathx);
		int bluey = plugin.getConfig().getInt(plugin.bluepathy);
		int bluez = plugin.getConfig().getInt(plugin.bluepathz);
		
		int yellowx = plugin.getConfig().getInt(plugin.yellowpathx);
		int yellowy = plugin.getConfig().getInt(plugin.yellowpathy);
		int yellowz = plugin.getConfig().getInt(plugin.yellowpathz);
		
		int greenx = plugin.getConfig().getInt(plugin.greenpathx);
		int greeny = plugin.getConfig().getInt(plugin.greenpathy);
		int greenz = plugin.getConfig().getInt(plugin.greenpathz);
		
		// Base coordinates are read before the player check, so they are fetched on every damage
		// event, not only for players.
		String world = plugin.getConfig().getString(plugin.worldpath);
		if (entity instanceof Player){
			Player player = (Player)entity;
			// Any exception inside this block is caught and dropped; the damage then goes ahead
			// unless setCancelled already ran.
			try {
					int damage = event.getDamage(); // Getting the damage
					int pHealth = player.getHealth(); // Getting the players health
						// The hit is judged lethal before it is applied. Example: health 6 with
						// damage 7 gives -1, so it is handled here; health 6 with damage 5 gives 1
						// and the damage passes through.
						if (pHealth - damage <= 0){
							if (plugin.InRed.contains(player.getName())){
								// Both parts must hold: the flag says the base was not broken
								// through the break handler, and the live block check catches the
								// wool being gone or changed by any other means.
								if (BaseSpawnRed && (new Location(plugin.getServer().getWorld(world), redx, redy, redz)).getBlock().getType() == Material.WOOL && (new Location(plugin.getServer().getWorld(world), redx, redy, redz)).getBlock().getData() == 14){
									// Cancelling keeps the lethal damage from landing; the player
									// is then reset to 20 health and 20 food with an empty
									// inventory.
									event.setCancelled(true);
									player.setHealth(20);
									player.setFoodLevel(20);
									player.getInventory().clear();
									// clone is needed because Location.add changes the object it
									// is called on; without it the stored red spawn would climb
									// one block on every respawn.
									player.teleport(plugin.redspawn.clone().add(0, 1, 0));
									plugin.m.sendMessage(player, "You where saved by your bed");
								} else {
									// With the base gone the hit is still cancelled, so the player
									// does not die normally; m.die decides what happens instead.
									event.setCancelled(true);
									plugin.m.die(player);
								}
							}
							// These are separate ifs, not else-if, so a name in more than one team
							// list would be handled once per list.
							if (plugin.InBlue.contains(player.getName())){
								if (BaseSpawnBlue && (new Location(plugin.getServer().getWorld(world), bluex, bluey, bluez)).getBlock().getType() == Material.WOOL && (new Location(plugin.getServer().getWorld(world), bluex, bluey, bluez)).getBlock().getData() == 11){
									event.setCancelled(true);
									player.setHealth(20);
									player.setFoodLevel(20);
									player.getInventory().clear();
									player.teleport(plugin.bluespawn.clone().add(0, 1, 0));
									plugin.m.sendMessage(player, "You where saved by your bed");
								} else {
									event.setCancelled(true);
									plugin.m.die(player);
								}
							}
							
							if (plugin.InYellow.contains(player.getName())){
								if (BaseSpawnYellow && (new Location(plugin.getServer().getWorld(world), yellowx, yellowy, yellowz)).getBlock().getType() == Material.WOOL && (new Location(plugin.getServer().getWorld(world), yellowx, yellowy, yellowz)).getBlock().getData() == 4){
									event.setCancelled(true);
									player.setHealth(20);
									player.setFoodLevel(20);
									player.getInventory().clear();
									player.teleport(plugin.yellowspawn.clone().add(0, 1, 0));
									plugin.m.sendMessage(player, "You where saved by your bed");
								} else {
									event.setCancelled(true);
									plugin.m.die(player);
								}
							}
							
							if (plugin.InGreen.contains(player.getName())){
								if (BaseSpawnGreen && (new Location(plugin.getServer().getWorld(world), greenx, greeny, greenz)).getBlock().getType() == Material.WOOL && (new Location(plugin.getServer().getWorld(world), greenx, greeny, greenz)).getBlock().getData() == 13){
									event.setCancelled(true);
									player.setHealth(20);
									player.setFoodLevel(20);
									player.getInventory().clear();
									player.teleport(plugin.greenspawn.clone().add(0, 1, 0));
									plugin.m.sendMessage(player, "You where saved by your bed");
								} else {
									event.setCancelled(true);
									plugin.m.die(player);
								}
							}
						}
			} catch (Exception e) {
				
			}

			
		}
	}
	
	/**
	 * Returns a leaving arena player to the state saved for them, removes them from every list,
	 * and ends the match if their leaving leaves one team or none.
	 */
	@EventHandler
	// When a player logs out or crashes.
	public void onPlayerLeave(PlayerQuitEvent event){
		Player player = event.getPlayer();
		// The threshold each team counter is compared with below; a team under it loses its ready
		// status.
		int minplayers = plugin.getConfig().getInt("min-players");
		// Any exception in the whole leave process is caught and dropped, which skips the steps
		// after the one that failed.
		try {
			// Players in no list are ignored, so a normal quit changes no plugin state.
			if (plugin.InRed.contains(player.getName()) || plugin.InBlue.contains(player.getName()) || plugin.InYellow.contains(player.getName()) || plugin.InGreen.contains(player.getName()) || plugin.InLobby.contains(player.getName())){
				// The saved game mode, inventory, location, health and hunger are all read before
				// their entries are removed below, so this order must be kept.
				player.setGameMode(plugin.playerGm.get(player.getName()));
				player.getInventory().setContents(plugin.playerInv.get(player.getName()));
				player.teleport(plugin.playerLoc.get(player.getName()));
				player.setHealth(plugin.playerHealth.get(player.getName()));
				player.setFoodLevel(plugin.playerHunger.get(player.getName()));
				// Removing every map entry for this name keeps a later join from restoring stale
				// data.
				plugin.playerHealth.remove(player.getName());
				plugin.playerHunger.remove(player.getName());
				plugin.playerInv.remove(player.getName());
				plugin.playerGm.remove(player.getName());
				plugin.playerLoc.remove(player.getName());
				plugin.m.sendMessage(player, "Thank you for playing BeastMode!");
				// A team's player counter drops only if the name was really in that team's list,
				// keeping each counter in step with its list; below min-players the team is not ready.
				if (plugin.InRed.contains(player.getName())){
					plugin.InRed.remove(player.getName());
					// Example: redplayers is 2 and min-players is 2; the leave makes it 1, which
					// is below 2, so redready becomes false.
					plugin.redplayers--;
					if (plugin.redplayers < minplayers){ plugin.redready = false; }
				}
				if (plugin.InBlue.contains(player.getName())){
					plugin.InBlue.remove(player.getName());
					plugin.blueplayers--;
					if (plugin.blueplayers < minplayers){ plugin.blueready = false; }
				}
				if (plugin.InYellow.contains(player.getName())){
					plugin.InYellow.remove(player.getName());
					plugin.yellowplayers--;
					if (plugin.yellowplayers < minplayers){ plugin.yellowready = false; }
				}
				if (plugin.InGreen.contains(player.getName())){
					plugin.InGreen.remove(player.getName());
					plugin.greenplayers--;
					if (plugin.greenplayers < minplayers){ plugin.greenready = false; }
				}
				// Lobby players have no counter or ready flag, so leaving only removes the name.
				if (plugin.InLobby.contains(player.getName())){
					plugin.InLobby.remove(player.getName());
				}
				// During a match, when exactly one team list is still non-empty, that team wins by forfeit. The
				// match is stopped, all ready flags are reset, the spawner tasks are
				// cancelled, and the area between p1 and p2 is restored. Only the winning team's
				// names go to m.win, and every remaining player's name tag is reset. The method then
				// returns, so the no-winner check below does not run as well.
				if (!(plugin.InRed.isEmpty()) && (plugin.InBlue.isEmpty()) && (plugin.InYellow.isEmpty()) && (plugin.InGreen.isEmpty()) && plugin.inProgress){
					plugin.m.brodcastMessage("Red team won BeastMode by forfeit!");
					plugin.m.brodcastMessage("Beast Mode is now open!");
					plugin.inProgress = false;
					plugin.redready = false;
					plugin.blueready = false;
					plugin.yellowready = false;
					plugin.greenready = false;
					// Every task id stored in the three static lists is cancelled, which stops the
					// repeating scheduler work started for the match.
					for (int id : BeastMode.gold) plugin.getServer().getScheduler().cancelTask(id);
					for (int id : BeastMode.steel) plugin.getServer().getScheduler().cancelTask(id);
					for (int id : BeastMode.copper) plugin.getServer().getScheduler().cancelTask(id);
					// The area between p1 and p2 is put back, which also returns any broken base
					// wool for the next match.
					plugin.prot.RestoreCube(plugin.p1, plugin.p2);
					// Iterating a copy lets m.win change InRed during the loop without disturbing
					// the iteration.
					for (String p : new ArrayList<String>(plugin.InRed)){
						plugin.m.win(p);
						// Each name is looked up with getPlayer so its name tag can be reset along
						// with those of the other teams.
						plugin.m.setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
					}
					for (String p : plugin.InBlue){
						plugin.m.setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
					}
					for (String p : plugin.InYellow){
						plugin.m.setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
					}
					for (String p : plugin.InGreen){
						plugin.m.setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
					}
					return;
				}
				// Example: red holds A, blue holds B, yellow and green are empty; if A leaves,
				// only blue is still non-empty, so this branch runs. Had yellow also held C, no
				// branch would match and the match would go on.
				if ((plugin.InRed.isEmpty()) && !(plugin.InBlue.isEmpty()) && (plugin.InYellow.isEmpty()) && (plugin.InGreen.isEmpty()) && plugin.inProgress){
					plugin.m.brodcastMessage("Blue team won BeastMode by forfeit!");
					plugin.m.brodcastMessage("Beast Mode is now open!");
					plugin.inProgress = false;
					plugin.redready = false;
					plugin.blueready = false;
					plugin.yellowready = false;
					plugin.greenready = false;
					for (int id : BeastMode.gold) plugin.getServer().getScheduler().cancelTask(id);
					for (int id : BeastMode.steel) plugin.getServer().getScheduler().cancelTask(id);
					for (int id : BeastMode.copper) plugin.getServer().getScheduler().cancelTask(id);
					plugin.prot.RestoreCube(plugin.p1, plugin.p2);
					for (String p : plugin.InRed){
						plugin.m.setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
					}
					for (String p : new ArrayList<String>(plugin.InBlue)){
						plugin.m.win(p);
						plugin.m.setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
					}
					for (String p : plugin.InYellow){
						plugin.m.setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
					}
					for (String p : plugin.InGreen){
						plugin.m.setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
					}
					return;
				}
				// Same forfeit steps for yellow; only inProgress keeps these checks from ending
				// anything while players are still choosing teams.
				if ((plugin.InRed.isEmpty()) && (plugin.InBlue.isEmpty()) && !(plugin.InYellow.isEmpty()) && (plugin.InGreen.isEmpty()) && plugin.inProgress){
					plugin.m.brodcastMessage("Yellow team won BeastMode by forfeit!");
					plugin.m.brodcastMessage("Beast Mode is now open!");
					plugin.inProgress = false;
					plugin.redready = false;
					plugin.blueready = false;
					plugin.yellowready = false;
					plugin.greenready = false;
					for (int id : BeastMode.gold) plugin.getServer().getScheduler().cancelTask(id);
					for (int id : BeastMode.steel) plugin.getServer().getScheduler().cancelTask(id);
					for (int id : BeastMode.copper) plugin.getServer().getScheduler().cancelTask(id);
					plugin.prot.RestoreCube(plugin.p1, plugin.p2);
					for (String p : plugin.InRed){
						plugin.m.setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
					}
					for (String p : plugin.InBlue){
						plugin.m.setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
					}
					for (String p : new ArrayList<String>(plugin.InYellow)){
						plugin.m.win(p);
						plugin.m.setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
					}
					for (String p : plugin.InGreen){
						plugin.m.setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
					}
					return;
				}
				// Same forfeit steps for green, with green's names alone passed to m.win.
				if ((plugin.InRed.isEmpty()) && (plugin.InBlue.isEmpty()) && (plugin.InYellow.isEmpty()) && !(plugin.InGreen.isEmpty()) && plugin.inProgress){
					plugin.m.brodcastMessage("Green team won the BeastMode by forfeit!");
					plugin.m.brodcastMessage("Beast Mode is now open!");
					plugin.inProgress = false;
					plugin.redready = false;
					plugin.blueready = false;
					plugin.yellowready = false;
					plugin.greenready = false;
					for (int id : BeastMode.gold) plugin.getServer().getScheduler().cancelTask(id);
					for (int id : BeastMode.steel) plugin.getServer().getScheduler().cancelTask(id);
					for (int id : BeastMode.copper) plugin.getServer().getScheduler().cancelTask(id);
					plugin.prot.RestoreCube(plugin.p1, plugin.p2);
					for (String p : plugin.InRed){
						plugin.m.setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
					}
					for (String p : plugin.InBlue){
						plugin.m.setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
					}
					for (String p : plugin.InYellow){
						plugin.m.setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
					}
					for (String p : new ArrayList<String>(plugin.InGreen)){
						plugin.m.win(p);
						plugin.m.setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
					}
					return;
				}
				// During a match, with every team list empty, the match ends with no winner. The same
				// reset steps run, but m.win is never called.
				if ((plugin.InRed.isEmpty()) && (plugin.InBlue.isEmpty()) && (plugin.InYellow.isEmpty()) && (plugin.InGreen.isEmpty()) && plugin.inProgress){
					// Reached when the last team member leaves a running match in which no other
					// team still has players, so the match closes without a winner.
					plugin.m.brodcastMessage("No team has won!");
					plugin.m.brodcastMessage("Beast Mode is now open!");
					plugin.inProgress = false;
					plugin.redready = false;
					plugin.blueready = false;
					plugin.yellowready = false;
					plugin.greenready = false;
					for (int id : BeastMode.gold) plugin.getServer().getScheduler().cancelTask(id);
					for (int id : BeastMode.steel) plugin.getServer().getScheduler().cancelTask(id);
					for (int id : BeastMode.copper) plugin.getServer().getScheduler().cancelTask(id);
					plugin.prot.RestoreCube(plugin.p1, plugin.p2);
					for (String p : plugin.InRed){
						plugin.m.setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
					}
					for (String p : plugin.InBlue){
						plugin.m.setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
					}
					for (String p : plugin.InYellow){
						plugin.m.setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
					}
					for (String p : plugin.InGreen){
						plugin.m.setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
					}
				}
			}
		} catch (Exception e) {
			
		}

	}
	//This method is called when a player joins a server
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
    
    	// The cast works only when the player is the CraftPlayer class of this exact server build;
    	// getHandle gives the internal EntityPlayer whose playerConnection can send raw packets.
    	EntityPlayer ep = ((CraftPlayer) event.getPlayer()).getHandle();
    	// Send the player's own spawn packet to their connection
    	ep.playerConnection.sendPacket(new Packet20NamedEntitySpawn(ep));
    }


}
