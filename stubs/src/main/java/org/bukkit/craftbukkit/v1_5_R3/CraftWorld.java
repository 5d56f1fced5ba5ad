// Stand-in for CraftBukkit's CraftWorld: a named world whose blocks are air until set, where dropped
// items are printed on the console.
package org.bukkit.craftbukkit.v1_5_R3;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.MaterialData;
import org.bukkit.material.Wool;

public class CraftWorld implements World {
    private final String name;
    private final Map<String, CraftBlock> blocks = new HashMap<String, CraftBlock>();

    public CraftWorld(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        // Every integer y gets a block, though a real world is 256 high.
        String key = x + " " + y + " " + z;
        CraftBlock block = blocks.get(key);
        if (block == null) {
            block = new CraftBlock(x, y, z);
            blocks.put(key, block);
        }
        return block;
    }

    @Override
    public void dropItem(Location location, ItemStack item) {
        // Spawns no item entity, unlike Bukkit; the drop is only printed.
        System.out.println("[" + name + "] dropped " + item + " at " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ());
    }

    private class CraftBlock implements Block {
        private final int x;
        private final int y;
        private final int z;
        private Material type = Material.AIR;
        private byte data;

        CraftBlock(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override
        public Material getType() {
            return type;
        }

        @Override
        public int getTypeId() {
            return type.getId();
        }

        @Override
        public byte getData() {
            return data;
        }

        @Override
        public void setType(Material type) {
            this.type = type;
        }

        @Override
        public void setData(byte data) {
            this.data = data;
        }

        @Override
        public Location getLocation() {
            return new Location(CraftWorld.this, x, y, z);
        }

        @Override
        public BlockState getState() {
            // Only wool gets a typed data object; Bukkit picks the MaterialData subclass matching
            // any material.
            final MaterialData state = type == Material.WOOL ? new Wool(data) : new MaterialData(data);
            return new BlockState() {
                @Override
                public MaterialData getData() {
                    return state;
                }
            };
        }
    }
}
