// Stand-in for the Bukkit API's EntityEquipment: a player's helmet slot.
package org.bukkit.inventory;

import org.bukkit.Bukkit;

/**
 * Holds only the helmet; setting it prints, unlike Bukkit.
 */
public class EntityEquipment {

    private final String owner;
    private ItemStack helmet;

    public EntityEquipment(String owner) {
        this.owner = owner;
    }

    public ItemStack getHelmet() {
        return helmet;
    }

    public void setHelmet(ItemStack helmet) {
        this.helmet = helmet;
        Bukkit.getServer().show(owner + " wears " + (helmet == null ? "nothing" : helmet) + " on the head");
    }
}
