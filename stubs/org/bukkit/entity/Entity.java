// Stand-in for the Bukkit API's Entity: something in the world that can be told things.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender {

    UUID getUniqueId();
}
