// Stand-in for Bukkit's Wool: wool whose data value is its colour.
package org.bukkit.material;

import org.bukkit.DyeColor;

public class Wool extends MaterialData {
    public Wool(byte data) {
        super(data);
    }

    public DyeColor getColor() {
        return DyeColor.getByWoolData(getData());
    }
}
