// Stand-in for Bukkit's World: named, made of blocks, and items can be dropped in it.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public interface World {
    String getName();

    Block getBlockAt(int x, int y, int z);

    void dropItem(Location location, ItemStack item);
}
