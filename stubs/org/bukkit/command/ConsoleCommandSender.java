// Stand-in for the Bukkit API's ConsoleCommandSender: the server console, which holds every permission.
package org.bukkit.command;

import org.bukkit.Bukkit;

public class ConsoleCommandSender implements CommandSender {

    public String getName() {
        return "CONSOLE";
    }

    public boolean hasPermission(String permission) {
        return true;
    }

    public void sendMessage(String message) {
        // The CONSOLE: mark is this stub's; Bukkit's console shows the bare message.
        Bukkit.getServer().show("CONSOLE: " + message);
    }
}
