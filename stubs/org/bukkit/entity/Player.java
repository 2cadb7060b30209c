// Stand-in for the Bukkit API's Player: an online player with the permissions given when they
// joined. What happens to them is shown on the server's console.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;

public class Player implements Entity {

    private final String name;
    private final Set<String> permissions;
    private final EntityEquipment equipment;
    private final Inventory inventory;
    private Location location;

    public Player(String name, Collection<String> permissions, Location spawn) {
        this.name = name;
        this.permissions = new HashSet<String>(permissions);
        this.equipment = new EntityEquipment(name);
        this.inventory = new Inventory(name);
        this.location = spawn.clone();
    }

    public String getName() {
        return name;
    }

    /** Derived from the name, as on a server in offline mode, so it stays the same after a restart. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Only the given names count, unlike Bukkit, which also applies permission defaults.
     */
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public void sendMessage(String message) {
        Bukkit.getServer().show(name + ": " + message);
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Fires no PlayerTeleportEvent, unlike Bukkit's teleport.
     */
    public void teleport(Location location) {
        this.location = location.clone();
        Bukkit.getServer().show(name + " is at " + location);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Bukkit.getServer().show(name + " hears " + sound);
    }

    public EntityEquipment getEquipment() {
        return equipment;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void closeInventory() {
        Bukkit.getServer().show(name + "'s inventory closes");
    }
}
