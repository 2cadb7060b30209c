// Stand-in for the Bukkit API's Material: the blocks the plug-in and its config.yml name, and a few helmets.
package org.bukkit;

public enum Material {
    ICE, STAINED_GLASS, STAINED_GLASS_PANE, STAINED_CLAY, CARPET, WOOL,
    LEATHER_HELMET, IRON_HELMET, DIAMOND_HELMET;

    /** Null for a name that is no material. */
    public static Material getMaterial(String name) {
        for (Material m : values()) {
            if (m.name().equals(name)) {
                return m;
            }
        }
        return null;
    }
}
