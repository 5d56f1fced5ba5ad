/*
 * Snapshots and restores the blocks of arena cubes. ProtectCube walks every arena under the
 * configured arena path and builds its two corner locations in the configured world. It records
 * each block's type and data in the plugin's restoreBlocks and BlocksData maps, keyed by location,
 * and adds the location to protectedBlocks. RestoreCube later walks the cube between two given
 * corners, writes those saved values back and marks the four team spawns as standing again.
 * ProtectCube must run first, because RestoreCube reads the maps it fills.
 */
package me.dsdsds123100.BeastMode.main;

import org.bukkit.Location;

public class ProtectionCube {
  
  public BeastMode plugin;
  
  public ProtectionCube(BeastMode beastmode)
  {
    plugin = beastmode;
	}
  
  /**
  * Saves the type and data of every block inside each configured arena cube
  * so it can be restored later.
  * 
  */
  public void ProtectCube()
  {
	  try
	  {
		  int minX, maxX;
		  int minY, maxY;
		  int minZ, maxZ;
		  int x;
		  int y;
		  int z;
		  
		  // All three stores are emptied first, so each call saves a fresh snapshot and no blocks
		  // from earlier bounds are left over.
		  plugin.restoreBlocks.clear();
		  plugin.BlocksData.clear();
		  plugin.protectedBlocks.clear();
		  
		  // getKeys(false) yields only the direct child names, one per arena; each arena's corner
		  // values sit under arenapath plus that name plus the corner path.
		  for (String arena : plugin.getConfig().getConfigurationSection(plugin.arenapath).getKeys(false)) 
		  {
		  Location p1 = new Location(plugin.getServer().getWorld(plugin.getConfig().getString(plugin.worldpath)), plugin.getConfig().getInt(plugin.arenapath + arena + plugin.cp1xpath),
              plugin.getConfig().getInt(plugin.arenapath + arena + plugin.cp1ypath), plugin.getConfig().getInt(plugin.arenapath + arena + plugin.cp1zpath));
          Location p2 = new Location(plugin.getServer().getWorld(plugin.getConfig().getString(plugin.worldpath)), plugin.getConfig().getInt(plugin.arenapath + arena + plugin.cp2xpath),
              plugin.getConfig().getInt(plugin.arenapath + arena + plugin.cp2ypath), plugin.getConfig().getInt(plugin.arenapath + arena + plugin.cp2zpath));
	    
	    // Corners may be given in either order; e.g. x values 10 and 4 give minX 4 and maxX 10,
	    // and the inclusive loops below then cover 7 columns.
	    if(p1.getBlockX() < p2.getBlockX())
		{
			minX = p1.getBlockX();
			maxX = p2.getBlockX();
		}
		else
		{
			minX = p2.getBlockX();
			maxX = p1.getBlockX();
		}
		if(p1.getBlockY() < p2.getBlockY())
		{
			minY = p1.getBlockY();
			maxY = p2.getBlockY();
		}
		else
		{
			minY = p2.getBlockY();
			maxY = p1.getBlockY();
		}
		if(p1.getBlockZ() < p2.getBlockZ())
			{
				minZ = p1.getBlockZ();
				maxZ = p2.getBlockZ();
			}
		else
		{
			minZ = p2.getBlockZ();
			maxZ = p1.getBlockZ();
		}
		for(x = minX; x <= maxX; x++)
		{
			for(y = minY; y <= maxY; y++)
			{
				for(z = minZ; z <= maxZ; z++)
				{
					Location location = new Location(plugin.getServer().getWorld(plugin.getConfig().getString(plugin.worldpath)),x,y,z);
					// A new Location with the same world and whole coordinates equals this key,
					// which is how RestoreCube finds these entries with freshly built locations.
					plugin.restoreBlocks.put(location, location.getBlock().getType());
					plugin.BlocksData.put(location, location.getBlock().getData());
					plugin.protectedBlocks.add(location);
				}
			}
		}
		  }
	  }
	  catch (Exception ex){
		  // Any failure, such as a missing arena section, ends the whole snapshot with a
		  // broadcast; arenas saved before it keep their entries.
		  plugin.m.brodcastMessage("BeastMode failed to protect arena!, Or arena not setup");
	  }
  }
  
  /**
  * Restores the saved type and data of every block in the cube between two corners.
  * 
  * @param p1 First corner of the cube
  * @param p2 Second corner of the cube
  * 
  */
  public void RestoreCube(Location p1, Location p2)
  {
    try{
      int minX, maxX;
      int minY, maxY;
      int minZ, maxZ;
      int x;
      int y;
      int z;
      
      // Bounds are worked out the same way as in ProtectCube, so the same two corners visit the
      // same blocks.
      if(p1.getBlockX() < p2.getBlockX())
      {
        minX = p1.getBlockX();
        maxX = p2.getBlockX();
      }
      else
      {
        minX = p2.getBlockX();
        maxX = p1.getBlockX();
      }
      
      if(p1.getBlockY() < p2.getBlockY())
      {
        minY = p1.getBlockY();
        maxY = p2.getBlockY();
      }
      else
      {
        minY = p2.getBlockY();
        maxY = p1.getBlockY();
      }
      if(p1.getBlockZ() < p2.getBlockZ())
        {
          minZ = p1.getBlockZ();
          maxZ = p2.getBlockZ();
        }
      else
      {
        minZ = p2.getBlockZ();
        maxZ = p1.getBlockZ();
      }
      
      for(x = minX; x <= maxX; x++)
      {
        for(y = minY; y <= maxY; y++)
        {
          for(z = minZ; z <= maxZ; z++)
          {
            Location location = new Location(plugin.getServer().getWorld(plugin.getConfig().getString(plugin.worldpath)),x,y,z);
            // Each block needs an entry saved by ProtectCube; a location without one raises an
            // exception that ends the loop and is caught below.
            location.getBlock().setType(plugin.restoreBlocks.get(location));
            location.getBlock().setData(plugin.BlocksData.get(location));
          }
        }
      }
      // The four spawn wools stand again, so each team's spawn counts again.
      plugin.l.BaseSpawnRed = true;
      plugin.l.BaseSpawnBlue = true;
      plugin.l.BaseSpawnYellow = true;
      plugin.l.BaseSpawnGreen = true;
      
      
    } catch (Exception ex){
      // Failures here go only to the console, while ProtectCube broadcasts its failures to every
      // player.
      plugin.m.sendConsole("BeastMode failed to restore arena, Or arena has not ben setup!");  // Handle errors
    }

  }

}
