// Stand-in for Bukkit's Block: a position in a world with a type and a data value.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface Block {
    Material getType();

    int getTypeId();

    byte getData();

    void setType(Material type);

    void setData(byte data);

    Location getLocation();

    BlockState getState();
}
