// Stand-in for Bukkit's Material: the blocks and items BeastMode and its console use, with the game's ids.
package org.bukkit;

public enum Material {
    AIR(0), STONE(1), DIRT(3), COBBLESTONE(4), WOOD(5), GLASS(20), WOOL(35), WORKBENCH(58), ENCHANTMENT_TABLE(116),
    ANVIL(145), DIAMOND(264), IRON_INGOT(265), GOLD_INGOT(266), CLAY_BRICK(336);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static Material getMaterial(int id) {
        for (Material material : values()) {
            if (material.id == id) {
                return material;
            }
        }
        return null;
    }
}
