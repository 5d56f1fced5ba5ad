// Stand-in for Bukkit's Server: the members BeastMode calls.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Declares just six of the methods of Bukkit's real Server interface, which has many more.
 */
public interface Server {
    World getWorld(String name);

    Player getPlayer(String name);

    Player[] getOnlinePlayers();

    int broadcastMessage(String message);

    BukkitScheduler getScheduler();

    PluginManager getPluginManager();
}
