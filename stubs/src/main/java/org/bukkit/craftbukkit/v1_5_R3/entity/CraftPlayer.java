// Stand-in for CraftBukkit's CraftPlayer: every player the stand-in server makes. Chat sent to the
// player is printed on the console as "[NAME] text".
package org.bukkit.craftbukkit.v1_5_R3.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.minecraft.server.v1_5_R3.EntityPlayer;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_5_R3.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class CraftPlayer implements Player {
    private final CraftServer server;
    private final String name;
    private final boolean op;
    private final EntityPlayer handle;
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private int health = 20;
    private int food = 20;
    private String displayName;
    private final ItemStack[] slots = new ItemStack[36];

    private final PlayerInventory inventory = new PlayerInventory() {
        @Override
        public ItemStack[] getContents() {
            return copy(slots);
        }

        @Override
        public void setContents(ItemStack[] items) {
            // An array longer than 36 is cut short silently, where Bukkit's setContents throws
            // IllegalArgumentException.
            System.arraycopy(copy(Arrays.copyOf(items, slots.length)), 0, slots, 0, slots.length);
        }

        @Override
        public void clear() {
            Arrays.fill(slots, null);
        }

        @Override
        public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
            HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
            for (int i = 0; i < items.length; i++) {
                if (!stack(items[i])) {
                    left.put(i, items[i]);
                }
            }
            return left;
        }

        private boolean stack(ItemStack item) {
            for (ItemStack slot : slots) {
                // Every type stacks to 64, matched by id and durability; an item fitting no stack
                // takes an empty slot whole, so 100 stone fills one slot that Bukkit would split.
                if (slot != null && slot.getTypeId() == item.getTypeId() && slot.getDurability() == item.getDurability()
                        && slot.getAmount() + item.getAmount() <= 64) {
                    slot.setAmount(slot.getAmount() + item.getAmount());
                    return true;
                }
            }
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] == null) {
                    slots[i] = item.clone();
                    return true;
                }
            }
            return false;
        }
    };

    public CraftPlayer(CraftServer server, String name, boolean op, Location location) {
        this.server = server;
        this.name = name;
        this.op = op;
        this.location = location;
        this.displayName = name;
        this.handle = new EntityPlayer(name);
    }

    private static ItemStack[] copy(ItemStack[] items) {
        ItemStack[] copy = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++) {
            copy[i] = items[i] == null ? null : items[i].clone();
        }
        return copy;
    }

    public EntityPlayer getHandle() {
        return handle;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + CraftServer.stripColors(message));
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Ops hold every permission, others only default-true ones; Bukkit also honours op, not op
        // and false defaults.
        return op || server.isDefaultPermission(permission);
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void setGameMode(GameMode mode) {
        gameMode = mode;
    }

    @Override
    public int getHealth() {
        return health;
    }

    @Override
    public void setHealth(int health) {
        // Any value is kept; Bukkit throws outside 0 to the maximum health.
        this.health = health;
    }

    @Override
    public int getFoodLevel() {
        return food;
    }

    @Override
    public void setFoodLevel(int food) {
        this.food = food;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    /** The inventory's filled slots, in order. */
    public List<ItemStack> items() {
        List<ItemStack> items = new ArrayList<ItemStack>();
        for (ItemStack slot : slots) {
            if (slot != null) {
                items.add(slot);
            }
        }
        return items;
    }

    /** The console's status line: health, food, game mode, location, display name and inventory. */
    public String status() {
        return name + ": health " + health + ", food " + food + ", " + gameMode + ", at " + location
                + ", display " + CraftServer.showColors(displayName) + ", inventory " + items();
    }
}
