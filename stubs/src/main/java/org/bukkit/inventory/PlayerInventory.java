// Stand-in for Bukkit's PlayerInventory: the slots of a player's inventory.
package org.bukkit.inventory;

import java.util.HashMap;

public interface PlayerInventory {
    ItemStack[] getContents();

    void setContents(ItemStack[] items);

    void clear();

    HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
