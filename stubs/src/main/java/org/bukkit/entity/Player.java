// Stand-in for Bukkit 1.5.2's Player: the members BeastMode calls, health and damage as int.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends Entity, CommandSender {
    boolean isOp();

    boolean hasPermission(String permission);

    PlayerInventory getInventory();

    GameMode getGameMode();

    void setGameMode(GameMode mode);

    int getHealth();

    void setHealth(int health);

    int getFoodLevel();

    void setFoodLevel(int food);

    void setDisplayName(String name);
}
