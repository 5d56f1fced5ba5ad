// Stand-in for Bukkit's DyeColor, in the order of the game's wool data values (0 white ... 15 black).
package org.bukkit;

public enum DyeColor {
    WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY, SILVER, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;

    public static DyeColor getByWoolData(byte data) {
        return data >= 0 && data < 16 ? values()[data] : null;
    }
}
