// Stand-in for Bukkit's PlayerQuitEvent: a player is leaving the server; still online while it fires.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent {
    public PlayerQuitEvent(Player player) {
        super(player);
    }
}
