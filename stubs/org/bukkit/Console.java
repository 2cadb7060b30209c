// Stand-in for a Minecraft server's console. It uses the current folder as the server's folder,
// loads and enables the plug-in that plugin.yml names, and reads lines until "stop": a console
// command, or a player's action (see the README). It shows all that players see or undergo.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Console {

    private final PrintStream out;
    private final Server server;
    private final FileConfiguration description = new FileConfiguration(Console.class.getResourceAsStream("/plugin.yml"), null);
    private final JavaPlugin plugin;
    private final ConsoleCommandSender console = new ConsoleCommandSender();

    public Console(File folder, PrintStream out) throws ReflectiveOperationException {
        this.out = out;
        server = new Server(folder, out);
        Bukkit.server = server;
        plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        Console console = new Console(new File("."), new PrintStream(System.out, true, "UTF-8"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            if (!line.trim().isEmpty()) {
                console.run(line.trim());
            }
        }
        console.stop();
    }

    public void stop() {
        plugin.onDisable();
    }

    public void run(String line) {
        String[] w = line.split("\\s+");
        Player p = w.length > 1 ? server.getPlayer(w[1]) : null;
        try {
            switch (w[0]) {
                case "join":
                    p = new Player(w[1], Arrays.asList(w).subList(2, w.length), new Location(server.world, 0.5, World.GROUND, 0.5));
                    server.players.add(p);
                    server.getPluginManager().callEvent(new PlayerJoinEvent(p));
                    break;
                case "say":
                    String text = line.split("\\s+", 3)[2];
                    if (!text.startsWith("/")) {
                        // The chat event is fired on the calling thread, whereas Bukkit fires
                        // AsyncPlayerChatEvent for player chat off the main thread.
                        if (call(new AsyncPlayerChatEvent(p), p.getName() + "'s chat")) {
                            for (Player q : server.players) {
                                q.sendMessage("<" + p.getName() + "> " + text);
                            }
                        }
                    } else if (call(new PlayerCommandPreprocessEvent(p, text), p.getName() + "'s " + text)) {
                        // Runs the text as the player typed it, unlike Bukkit, which runs the
                        // message as the preprocess event's listeners left it.
                        command(p, text.substring(1));
                    }
                    break;
                case "move":
                case "pearl":
                    Location from = p.getLocation();
                    Location to = new Location(from.getWorld(), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]),
                            w.length > 6 ? Float.parseFloat(w[5]) : from.getYaw(), w.length > 6 ? Float.parseFloat(w[6]) : from.getPitch());
                    PlayerMoveEvent move = w[0].equals("move") ? new PlayerMoveEvent(p, from, to)
                            : new PlayerTeleportEvent(p, from, to, PlayerTeleportEvent.TeleportCause.ENDER_PEARL);
                    if (call(move, p.getName() + "'s " + w[0])) {
                        p.teleport(move.getTo());
                    }
                    break;
                case "hit":
                    call(new EntityDamageByEntityEvent(p, server.getPlayer(w[2])), p.getName() + "'s hit on " + w[2]);
                    break;
                case "hurt":
                    call(new EntityDamageEvent(p), p.getName() + "'s fall damage");
                    break;
                case "burn":
                    call(new EntityCombustEvent(p), p.getName() + "'s burning");
                    break;
                case "use":
                    call(new PlayerInteractEvent(p), p.getName() + "'s interaction");
                    break;
                case "click":
                    call(new InventoryClickEvent(p), p.getName() + "'s inventory click");
                    break;
                case "drop":
                    call(new PlayerDropItemEvent(p), p.getName() + "'s item drop");
                    break;
                case "wear":
                    p.getEquipment().setHelmet(new ItemStack(Material.valueOf(w[2].toUpperCase())));
                    break;
                case "place":
                    server.world.place(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                    break;
                default:
                    command(console, line);
            }
        } catch (RuntimeException e) {
            e.printStackTrace(out);
        }
    }

    /** Fires the event and says whether the action goes through. */
    private boolean call(Event event, String action) {
        server.getPluginManager().callEvent(event);
        server.show(action + (event.isCancelled() ? " is cancelled" : " goes through"));
        return !event.isCancelled();
    }

    private void command(CommandSender sender, String line) {
        String[] w = line.split("\\s+");
        if (!description.contains("commands." + w[0].toLowerCase())) {
            sender.sendMessage("Unknown command");
            return;
        }
        // Calls onCommand straight away. Bukkit first checks any permission that plugin.yml sets
        // for the command and refuses without calling the plug-in, so here only the plug-in's own
        // checks can refuse.
        plugin.onCommand(sender, new Command(w[0].toLowerCase()), w[0], Arrays.copyOfRange(w, 1, w.length));
    }
}
