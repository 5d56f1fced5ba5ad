// Stand-in for Bukkit's ItemStack: an item type id, an amount and a data (damage) value.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack implements Cloneable {
    private final int type;
    private int amount;
    /**
     * Final here with no setter, whereas Bukkit's ItemStack can change its durability.
     */
    private final short durability;

    public ItemStack(Material type, int amount) {
        this(type.getId(), amount, (short) 0);
    }

    public ItemStack(int type, int amount, short durability) {
        this.type = type;
        this.amount = amount;
        this.durability = durability;
    }

    public int getTypeId() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    @Override
    public ItemStack clone() {
        return new ItemStack(type, amount, durability);
    }

    @Override
    public String toString() {
        Material material = Material.getMaterial(type);
        return (material == null ? "#" + type : material.name()) + (durability == 0 ? "" : ":" + durability) + " x" + amount;
    }
}
