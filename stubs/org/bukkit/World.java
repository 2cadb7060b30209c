// Stand-in for the Bukkit API's World: flat ground, whose top is raised where blocks are placed.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

public class World {

    /** The y a player stands at on the flat ground. */
    static final int GROUND = 64;

    private final Map<String, Integer> highest = new HashMap<String, Integer>();

    public int getHighestBlockYAt(Location location) {
        Integer y = highest.get(column(location.getX(), location.getZ()));
        return y == null ? GROUND : y;
    }

    void place(int x, int y, int z) {
        Integer top = highest.get(column(x, z));
        highest.put(column(x, z), Math.max(top == null ? GROUND : top, y + 1));
    }

    private static String column(double x, double z) {
        return (int) Math.floor(x) + "," + (int) Math.floor(z);
    }
}
