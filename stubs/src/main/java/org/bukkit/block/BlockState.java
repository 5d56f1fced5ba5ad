// Stand-in for Bukkit's BlockState: a block's material data at the time it was taken.
package org.bukkit.block;

import org.bukkit.material.MaterialData;

public interface BlockState {
    MaterialData getData();
}
