// Stand-in for the Bukkit API's Sound: the sounds config.yml names.
package org.bukkit;

public enum Sound {
    ANVIL_LAND, LEVEL_UP
}
