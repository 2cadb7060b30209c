// Stand-in for the Bukkit API's Inventory: a player's 36 slots.
package org.bukkit.inventory;

import org.bukkit.Bukkit;

public class Inventory {

    private final String owner;
    private final ItemStack[] slots = new ItemStack[36];

    public Inventory(String owner) {
        this.owner = owner;
    }

    /** The first empty slot, or -1 when all are taken. */
    public int firstEmpty() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                return i;
            }
        }
        return -1;
    }

    /** Puts each item into the first empty slot; an item with no room is not taken. */
    public void addItem(ItemStack... items) {
        // Never merges into stacks of the same kind and returns no leftovers, unlike Bukkit.
        for (ItemStack item : items) {
            int slot = firstEmpty();
            if (slot >= 0) {
                slots[slot] = item;
                Bukkit.getServer().show(owner + " gets " + item + " in the inventory");
            }
        }
    }
}
