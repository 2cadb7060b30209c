// Stand-in for the Bukkit API's ItemStack: an amount of one material, with a colour for coloured blocks.
package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Equality is identity here, unlike Bukkit's ItemStack.
 */
public class ItemStack {

    private final Material type;
    private final int amount;
    private final short color;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short color) {
        this.type = type;
        this.amount = amount;
        this.color = color;
    }

    public Material getType() {
        return type;
    }

    @Override
    public String toString() {
        return amount + " " + type + (color == 0 ? "" : " of colour " + color);
    }
}
