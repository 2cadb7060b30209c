// Stand-in for the Bukkit API's Server and a Minecraft server: one world, the online players, the
// plug-in manager, and the console's output, where all that a player sees or undergoes is shown.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Server {

    final World world = new World();
    final List<Player> players = new ArrayList<Player>();
    private final PluginManager pluginManager = new PluginManager();
    private final File folder;
    private final PrintStream out;

    Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
    }

    /** The server's folder; plug-ins keep their data in its plugins/ folder. */
    public File getWorldContainer() {
        return folder;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Collection<Player> getOnlinePlayers() {
        return players;
    }

    public Player getPlayer(String name) {
        for (Player p : players) {
            // Whole names only, ignoring case; Bukkit's getPlayer also finds a player by the start
            // of a name.
            if (p.getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    public void show(String line) {
        out.println(line);
    }
}
