// Stand-in for the Bukkit API's PlayerTeleportEvent: a player is teleported. It has its own
// handlers, so it is not handed to PlayerMoveEvent handlers.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerTeleportEvent extends PlayerMoveEvent {

    /**
     * Only ENDER_PEARL here; Bukkit has many more causes.
     */
    public enum TeleportCause {
        ENDER_PEARL
    }

    private final TeleportCause cause;

    public PlayerTeleportEvent(Player player, Location from, Location to, TeleportCause cause) {
        super(player, from, to);
        this.cause = cause;
    }

    public TeleportCause getCause() {
        return cause;
    }
}
