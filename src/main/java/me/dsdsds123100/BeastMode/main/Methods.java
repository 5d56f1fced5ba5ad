/*
 * Shared helpers for the BeastMode plugin: prefixed console, broadcast and player messages, and
 * the routines that take a player out of a match. die restores a leaving player's saved game mode,
 * inventory, location, health and hunger from the plugin's per-name maps, then drops them from
 * their team list and counter. It then checks whether exactly one team still has members. If so,
 * that team is announced, spawner tasks are cancelled, the arena blocks are restored through
 * plugin.prot, and win gives each remaining member their saved state plus the configured reward
 * items. setNameTag recolours a player's name as other clients see it.
 */
package me.dsdsds123100.BeastMode.main;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.v1_5_R3.EntityPlayer;
import net.minecraft.server.v1_5_R3.Packet20NamedEntitySpawn;

import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.v1_5_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Methods {
  
  /**
   * Owning plugin; every method reads and changes its shared maps, team lists, counters and flags,
   * so no match state is kept in this class.
   */
  public BeastMode plugin;

  public Methods(BeastMode bm)
  {
    plugin = bm;
  }
  
  /**
 * @param s String to format
 * @return Returns the string in lower case with its first letter in upper case
 * 
 */
public String CapFirstLetter(String s)
  {
      // Everything is lower-cased first so only the first character ends up upper case, e.g.
      // "bLUE" becomes "Blue". An empty string makes substring(0, 1) throw
      // StringIndexOutOfBoundsException, so callers must pass at least one character.
      s = s.toLowerCase();
      String capletter = s.substring(0, 1).toUpperCase();
      capletter = capletter + s.substring(1);
      return capletter;
      
  }
  public void sendConsole(String s)
  {
    // Writes to standard output rather than through plugin.logger, with a plain prefix and no
    // colour codes.
    System.out.println("[BeastMode] " + s);
  }
  public void brodcastMessage(String s)
  {
   // Same green-and-gold prefix as sendMessage, but sent to every online player through the server
   // broadcast.
   plugin.getServer().broadcastMessage(ChatColor.GREEN + "[" + ChatColor.GOLD + "BeastMode" + ChatColor.GREEN + "] " + s);
  }
  public void sendMessage(Player player, String s)
  {
    player.sendMessage(ChatColor.GREEN + "[" + ChatColor.GOLD + "BeastMode" + ChatColor.GREEN + "] " + s); 
  }
 /**
 * @param Player to die
 * @return Nothing
 * Teleports the player back to where they came from resets health and hunger and sets gamemode back to what it was
 * 
 */
public void die(Player player)
    {
  
      // Read once per call and used as the ready threshold for all four teams below.
      int minplayers = plugin.getConfig().getInt("min-players");
      // Each restore looks up the value saved under the player's name, so these entries must have
      // been stored before the player entered the match.
      player.setGameMode(plugin.playerGm.get(player.getName())); // Set player gamemode
      player.getInventory().setContents(plugin.playerInv.get(player.getName())); // Give player their items back
      player.teleport(plugin.playerLoc.get(player.getName())); // Teleport back
      player.setHealth(plugin.playerHealth.get(player.getName())); // Restore helth
      player.setFoodLevel(plugin.playerHunger.get(player.getName())); // Restore hunger
      // Entries are dropped only after all five values have been applied above, since each restore
      // reads its map.
      plugin.playerHealth.remove(player.getName()); 
      plugin.playerHunger.remove(player.getName());
      plugin.playerInv.remove(player.getName());
      plugin.playerGm.remove(player.getName());
      plugin.playerLoc.remove(player.getName());
      
      plugin.m.sendMessage(player, "Thank you for playing BeastMode!");
      
      // The team list and its counter are changed together, so the count keeps matching the list.
      // A team stays ready while its count is at least min-players: with min-players 2, dropping
      // from 2 to 1 clears the ready flag.
      if (plugin.InRed.contains(player.getName()))
      {
        plugin.InRed.remove(player.getName());
        plugin.redplayers--;
        if (plugin.redplayers < minplayers)
        {
          plugin.redready = false;
        }
      }
      if (plugin.InBlue.contains(player.getName()))
      {
        plugin.InBlue.remove(player.getName());
        plugin.blueplayers--;
        if (plugin.blueplayers < minplayers)
        {
          plugin.blueready = false;
        }
      }
      if (plugin.InYellow.contains(player.getName()))
      {
        plugin.InYellow.remove(player.getName());
        plugin.yellowplayers--;
        if (plugin.yellowplayers < minplayers)
        {
          plugin.yellowready = false;
        }
      }
      if (plugin.InGreen.contains(player.getName()))
      {
        plugin.InGreen.remove(player.getName());
        plugin.greenplayers--;
        if (plugin.greenplayers < minplayers)
        {
          plugin.greenready = false;
        }
      }
      // Lobby members have no team counter or ready flag, so only the list entry is removed.
      if (plugin.InLobby.contains(player.getName()))
      {
        plugin.InLobby.remove(player.getName());
      }
      // Exactly one non-empty team means that team won, e.g. red still holding two names while
      // blue, yellow and green are empty. With two or more teams still populated, none of the five
      // branches match and the match goes on.
      if (!plugin.InRed.isEmpty() && plugin.InBlue.isEmpty() && plugin.InYellow.isEmpty() && plugin.InGreen.isEmpty())
      {
        plugin.m.brodcastMessage("Red team won BeastMode by elimination!");
        plugin.m.brodcastMessage("Beast Mode is now open!");
        // Clearing inProgress and every ready flag puts the game back in the open state announced
        // above.
        plugin.inProgress = false;
        plugin.redready = false;
        plugin.blueready = false;
        plugin.yellowready = false;
        plugin.greenready = false;

        // Every spawner task is cancelled by its stored id and the arena blocks are put back
        // before the winners are returned.
        for (int id : BeastMode.gold) plugin.getServer().getScheduler().cancelTask(id);
        for (int id : BeastMode.steel) plugin.getServer().getScheduler().cancelTask(id);
        for (int id : BeastMode.copper) plugin.getServer().getScheduler().cancelTask(id);
        // plugin.p1 and plugin.p2 are the corners handed to RestoreCube, which writes back the
        // block types and data saved by ProtectCube.
        plugin.prot.RestoreCube(plugin.p1, plugin.p2);
        // win() removes the player from the team, so iterate over a copy
        for (String p : new ArrayList<String>(plugin.InRed))
        {
          // The team colour on each winner's name is reset for other players before win returns
          // their saved state and reward items.
          setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
          win(p);
        }
        for (String p : plugin.InBlue)
        {
          setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
        }
        for (String p : plugin.InYellow)
        {
          setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
        }
        for (String p : plugin.InGreen)
        {
          setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
        }
        // Returning here keeps the later checks from running on the team list that win has just
        // emptied; without it, the all-empty branch would then announce that no team won.
        return;
      }
      // Same end-of-match sequence as the red branch with blue as the winner; only the winning
      // list is iterated over a copy.
      if (plugin.InRed.isEmpty() && !plugin.InBlue.isEmpty() && plugin.InYellow.isEmpty() && plugin.InGreen.isEmpty())
      {
        plugin.m.brodcastMessage("Blue team won BeastMode by elimination!");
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
        for (String p : plugin.InRed)
        {
          setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
        }
        for (String p : new ArrayList<String>(plugin.InBlue))
        {
          setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
          win(p);
        }
        for (String p : plugin.InYellow)
        {
          setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
        }
        for (String p : plugin.InGreen)
        {
          setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
        }
        return;
      }
      // Yellow counterpart of the branches above.
      if (plugin.InRed.isEmpty() && plugin.InBlue.isEmpty() && !plugin.InYellow.isEmpty() && plugin.InGreen.isEmpty())
      {
        plugin.m.brodcastMessage("Yellow team won BeastMode by elimination!");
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
        for (String p : plugin.InRed)
        {
          setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
        }
        for (String p : plugin.InBlue)
        {
          setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
        }
        for (String p : new ArrayList<String>(plugin.InYellow))
        {
          setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
          win(p);
        }
        for (String p : plugin.InGreen)
        {
          setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
        }
        return;
      }
      // Green counterpart of the branches above.
      if (plugin.InRed.isEmpty() && plugin.InBlue.isEmpty() && plugin.InYellow.isEmpty() && !plugin.InGreen.isEmpty())
      {
        plugin.m.brodcastMessage("Green team won the BeastMode by elimination!");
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
        for (String p : plugin.InRed)
        {
          setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
        }
        for (String p : plugin.InBlue)
        {
          setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
        }
        for (String p : plugin.InYellow)
        {
          setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
        }
        for (String p : new ArrayList<String>(plugin.InGreen))
        {
          setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
          win(p);
        }
        return;
      }
      // Reached when every team list is empty after the removal, so no winner is named and nobody
      // receives win rewards.
      if (plugin.InRed.isEmpty() && plugin.InBlue.isEmpty() && plugin.InYellow.isEmpty() && plugin.InGreen.isEmpty())
      {
        plugin.m.brodcastMessage("No team has won!");
        plugin.m.brodcastMessage("Beast Mode is now open!");
        plugin.inProgress = false;
        plugin.redready = false;
        plugin.blueready = false;
        plugin.yellowready = false;
        plugin.greenready = false; 
        for (String p : plugin.InRed)
        {
          setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
        }
        for (String p : plugin.InBlue)
        {
          setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
        }
        for (String p : plugin.InYellow)
        {
          setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
        }
        for (String p : plugin.InGreen)
        {
          setNameTag(plugin.getServer().getPlayer(p), ChatColor.RESET);
        }
        // Tasks are cancelled and the arena restored here too, so a match with no winner still
        // leaves the arena as it was saved.
        for (int id : BeastMode.gold) plugin.getServer().getScheduler().cancelTask(id);
        for (int id : BeastMode.steel) plugin.getServer().getScheduler().cancelTask(id);
        for (int id : BeastMode.copper) plugin.getServer().getScheduler().cancelTask(id);
        plugin.prot.RestoreCube(plugin.p1, plugin.p2);
      }
         
    }
    
    /**
     * Returns a winning player, looked up by name, to their saved game mode and inventory and adds
     * the configured win-items on top. It then restores location, health and hunger and removes
     * them from their team. p must name an online player with entries in every saved map. Unlike
     * die, it leaves ready flags and lobby membership alone.
     */
    public void win(String p)
    {
      Player player = plugin.getServer().getPlayer(p);
      player.setGameMode(plugin.playerGm.get(player.getName())); // Set player gamemode
      // Contents are restored before the reward items are added, so the rewards go on top of the
      // saved inventory instead of being overwritten by it.
      player.getInventory().setContents(plugin.playerInv.get(player.getName())); // Give the items back to player
      List<String> items = plugin.getConfig().getStringList("win-items");
      for (String item : items) {
                // Each entry is "id;amount;data". For example, "264;5;0" gives 5 of item 264 with
                // data 0. The limit of 3 keeps any further semicolons in the last field, so
                // "1;2;3;4" fails to parse and is skipped, and so is an entry with fewer than
                // three fields.
                String[] itemdata = item.split(";", 3);
                try {
                        int id = Integer.parseInt(itemdata[0]);
                        int amount = Integer.parseInt(itemdata[1]);
                        int data = Integer.parseInt(itemdata[2]);
                        player.getInventory().addItem(new ItemStack(id, amount, (byte) data)); // Add items to their inventory
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        // A bad entry is logged and skipped so the remaining reward entries are
                        // still given.
                        plugin.logger.info("Incorrect item format '" + item + "', skipping!");
                        continue;
                }
        }
      player.teleport(plugin.playerLoc.get(player.getName()));  // Teleport player back
      plugin.getServer().getPlayer(p).setHealth(plugin.playerHealth.get(player.getName())); // Set health back to what it was
      plugin.getServer().getPlayer(p).setFoodLevel(plugin.playerHunger.get(player.getName())); // Set hunger to what it was
      // Clean up the maps
      plugin.playerHealth.remove(player.getName());
      plugin.playerHunger.remove(player.getName());
      plugin.playerInv.remove(player.getName());
      plugin.playerGm.remove(player.getName());
      plugin.playerLoc.remove(player.getName());
      
      // Counters are decremented with the list removal, but ready flags stay as die already set
      // them when the match ended.
      if (plugin.InRed.contains(player.getName()))
      {
        plugin.InRed.remove(player.getName());
        plugin.redplayers--;
        
      }
      if (plugin.InBlue.contains(player.getName()))
      {
        plugin.InBlue.remove(player.getName());
        plugin.blueplayers--;
      }
      if (plugin.InYellow.contains(player.getName()))
      {
        plugin.InYellow.remove(player.getName());
        plugin.yellowplayers--;
      }
      if (plugin.InGreen.contains(player.getName()))
      {
        plugin.InGreen.remove(player.getName());
        plugin.greenplayers--;
      }
      
    }
    /**
    * Shows the player's name in the given color to all other online players.
    * 
    * @param player Player whose name tag is changed
    * @param color ChatColor color to change player name to
    * 
    */
    public void setNameTag(Player player, org.bukkit.ChatColor color) {
      // The online players are read once, and the loop below sends the packet to each of them
      // except the player being renamed.
      Player[] players = this.plugin.getServer().getOnlinePlayers();
      String nameBefore = player.getName();
      EntityPlayer ep = ((CraftPlayer)player).getHandle();
      // The handle's name holds the coloured value only while the spawn packets are built, so
      // those packets carry it to other clients; e.g. RED plus "Steve" makes other clients draw
      // the name in red.
      ep.name = color + nameBefore;
      player.setDisplayName(color + nameBefore);
      for (Player p : players) {
          if (p != player)
              ((CraftPlayer)p).getHandle().playerConnection.sendPacket(new Packet20NamedEntitySpawn(ep));
      }
      // Setting the handle name back keeps the server-side name plain, while the display name set
      // above keeps the colour in chat.
      ep.name = nameBefore;
  }

}
