/*
 * Freezes players on a Bukkit server. Commands add a player's UUID to frozenList, record where
 * they stood in playerdata.txt, and can teleport them and put a configured block on their head.
 * The event handlers then cancel movement, damage, interaction, drops, inventory clicks, chat and
 * commands for anyone in frozenList, or for every player without sf.exempt while freezeAll is set.
 * Unfreezing calls readData, which can teleport the player back to the recorded spot and deletes
 * their line, and then drops the UUID from frozenList. onEnable rebuilds frozenList from the file,
 * so every UUID added to the list is also passed to storeData to keep the two in step.
 */
package org.calbetor.simplefreeze;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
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
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Acts as both the plugin and its own listener. onEnable registers this same instance, so the
 * event handlers read the same fields that onCommand writes.
 */
public class SimpleFreezeMain extends JavaPlugin implements Listener {

    /**
     * Text that placeholders puts in place of {SQUARE}.
     */
    public String sq = "\u2B1B"; //Character
    /**
     * Fills {FREEZER}. It is one value for the whole server, set by whichever freeze, unfreeze or
     * freeze-all command ran last.
     */
    public String freezer = ""; //Player who froze
    /**
     * Fills {PLAYER}. It is set just before messages are built: by the freeze and unfreeze
     * commands to the target, by freeze-all to each player in turn, and by onPlayerJoin to the
     * joiner.
     */
    public String frozen = ""; //Player who has been frozen
    /**
     * Target that onPlayerJoin teleports late joiners to while freezeAll is on. Only the
     * freeze-all form with a named location sets it; otherwise it is null and joiners are frozen
     * where they stand.
     */
    public Location freezeAllLocation = null; // Location of all frozen players
    /**
     * While true, every handler treats each player without sf.exempt as frozen, whether or not
     * their UUID is in frozenList. onPlayerChat reads it off the main thread, and volatile makes
     * the latest write visible there.
     */
    public volatile boolean freezeAll = false; //Boolean Expression for all frozen players
    /**
     * A single flag shared by all players. onInventoryClick toggles it as it walks the message
     * lines, so successive lines are sent or skipped in turn; that handler has a worked trace.
     */
    public boolean justSentInvMsg = false; //Boolean expression for when you click on an inventory as a frozen player
    //Gets prefix from config.yml
    public String prefix = getConfig().getString("prefix");

    /**
     * UUIDs of frozen players. Each one should have a matching line in playerdata.txt, which is
     * how the list survives a restart. The chat handler reads it off the main thread.
     */
    List<UUID> frozenList = new CopyOnWriteArrayList<UUID>();

    /**
     * Holds one line per frozen player in the form "uuid, x, y, z, yaw, pitch". storeData writes
     * the lines, onEnable reads the UUID column and readData reads the coordinates and removes the
     * line.
     */
    public File playersInfo = new File(getDataFolder(), "playerdata.txt");

    /**
     * Registers the handlers and makes sure config.yml exists. It then either creates an empty
     * playerdata.txt or reloads frozenList from it, so players frozen before a restart count as
     * frozen again.
     */
    public void onEnable(){
        getServer().getPluginManager().registerEvents(this, this);

        // copyDefaults lets keys missing from the server's config.yml fall back to the bundled
        // defaults. saveDefaultConfig writes the bundled file only when none exists yet.
        getConfig().options().copyDefaults(true);
        saveDefaultConfig();

        //Start UP dialog
        getLogger().info("Simple Freeze has started.");

        // On the first run only an empty file is made, and frozenList starts empty.
        if(!playersInfo.exists()){
            try {
                playersInfo.createNewFile();
            }catch (IOException e){
                e.printStackTrace();
            }

        }else{
            try {
                // Only the UUID column is taken here. The stored coordinates stay in the file
                // until readData uses them at unfreeze time.
                Scanner scan = new Scanner(playersInfo);

                while(scan.hasNextLine()){
                    //Fetches player uuid
                    String text = scan.nextLine();
                    // Splits on a comma followed by one or more spaces, which is the separator
                    // storeData writes. A line "uuid, 1.5, 64.0, 2.0, 90.0, 0.0" gives six fields,
                    // and field 0 is the UUID. Each line must start with a UUID string, because
                    // UUID.fromString throws on anything else.
                    String[] fileInfo = text.split(",\\s+");
                    UUID p = UUID.fromString(fileInfo[0]);
                    // UUIDs are loaded whether or not the player is online. The handlers act on
                    // them as soon as that player triggers an event.
                    frozenList.add(p);
                }

                scan.close();
            }catch (FileNotFoundException e){
                // The exception is only printed. Whatever was loaded before it stays in frozenList
                // and the plugin keeps running.
                e.printStackTrace();
            }
        }

    }

    /**
     * Only logs. frozenList is not saved here because storeData and readData already keep the file
     * current on each change.
     */
    public void onDisable(){
        getLogger().info("Simple Freeze has stopped.");
    }

    /**
     * Appends one line for the player. It reads the whole file into memory, then rewrites the file
     * with the old text followed by the new line. Nothing here checks for an existing line with
     * the same UUID; every caller first confirms the UUID is not already in frozenList.
     */
    public void storeData(UUID uuid, Location location) throws IOException{

        Scanner txtReader = new Scanner(playersInfo);
        String fileTxt = "";

        while(txtReader.hasNextLine()){
            // Each line is put back with its "\n", so the rewritten file keeps one entry per line.
            fileTxt += txtReader.nextLine()+"\n";
        }
        txtReader.close();

        // FileWriter without the append flag truncates the file, which is why the old text had to
        // be read in first and is written back in full.
        FileWriter txtWriter = new FileWriter(playersInfo);
        PrintWriter pw = new PrintWriter(txtWriter);
        // The fields are joined with ", " so that onEnable and readData can split them again. For
        // example, x 10.5, y 64, z -3.25, yaw 90 and pitch 0 give "uuid, 10.5, 64.0, -3.25, 90.0,
        // 0.0".
        pw.write(fileTxt+uuid.toString()+", "+location.getX()+", "+location.getY()+", "+location.getZ()+", "+location.getYaw()+", "+location.getPitch()+"\n");

        txtWriter.close();
        pw.close();

    }

    /**
     * Restores and forgets one player's saved spot. It finds the first line that contains the
     * UUID, teleports the player there if tp-back is true, then rewrites the file without that
     * line. The player must be online, because the world comes from Bukkit.getPlayer(uuid). The
     * file stores no world, so the teleport uses whatever world the player is in now.
     */
    public void readData(UUID uuid)throws IOException{

        Player p = Bukkit.getPlayer(uuid);

        World world = p.getWorld();

        Scanner txtReader = new Scanner(playersInfo);

        String[] fileInfo;

        //Find Player
        int lineNum = 1;

        // lineNum counts lines from 1 and stops at the first match. If no line holds the UUID, it
        // ends one past the last line (4 for a three-line file), so the removal pass below drops
        // nothing.
        while(txtReader.hasNextLine()){
            String line = txtReader.nextLine();
            // A substring test on the UUID text, which storeData writes as the first column. With
            // tp-back false the line is still located so that it can be removed.
            if (line.contains(uuid.toString())){
                if(getConfig().getBoolean("tp-back")) {
                    fileInfo = line.split(",\\s+");
                    double xLoc = Double.parseDouble(fileInfo[1]);
                    double yLoc = Double.parseDouble(fileInfo[2]);
                    double zLoc = Double.parseDouble(fileInfo[3]);
                    // Yaw and pitch are parsed as double and narrowed to the float that Location
                    // takes.
                    float yawLoc = (float)Double.parseDouble(fileInfo[4]);
                    float pitchLoc = (float)Double.parseDouble(fileInfo[5]);
                    Location oldLocation = new Location(world, xLoc, yLoc, zLoc, yawLoc, pitchLoc);
                    p.teleport(oldLocation);
                }
                // Stops at the first matching line, so lineNum points at it for the removal pass.
                break;
            }
            lineNum++;
        }

        //Remove player
        Scanner txtReader2 = new Scanner(playersInfo);

        String fileTxt = "";

        int i= 1;
        while (txtReader2.hasNextLine()){
            String line = txtReader2.nextLine();
            if(!(i==lineNum)){
                fileTxt += line+"\n";
            }
            i++;
        }

        // Opening a PrintWriter on the file empties it. The kept lines are then written back
        // through a FileWriter opened in append mode.
        PrintWriter clearer = new PrintWriter(playersInfo);
        clearer.close();

        FileWriter txtWriter = new FileWriter(playersInfo,true);
        PrintWriter pw = new PrintWriter(txtWriter);
        pw.write(fileTxt);
        pw.close();
        txtWriter.close();
        txtReader.close();
        txtReader2.close();

    }

    //Gives new joiners the freeze effect if freezeall is true
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        //Event #1
        //Gets Player who joined
        Player p = e.getPlayer();
        //Checks if freezeall is true, if they aren't already frozen and if they don't have the exempt permission
        if (freezeAll && !frozenList.contains(p.getUniqueId()) && !p.hasPermission("sf.exempt")) {
            //If true it...
            //Stores the player's current location
            Location oldLocation = p.getLocation();
            // The spot is stored before the teleport below. Unfreezing therefore returns the
            // player to where they logged in, not to freezeAllLocation.
            try {
                storeData(p.getUniqueId(),oldLocation);
            }catch (IOException e1){
                e1.printStackTrace();
            }
            //Adds player to frozen list
            frozenList.add(p.getUniqueId());
            // Sets {PLAYER} to the joiner for the join message below, replacing whatever name an
            // earlier command left.
            frozen = p.getName();
            // With a null location the joiner stays where they spawned, but the move handler still
            // holds them there.
            if(freezeAllLocation != null) p.teleport(freezeAllLocation);
            //If the player joins and has an item on, it will add that to their inventory
            if (!getConfig().getString("head-block").equals("FALSE")) {
                //Gets player's equipment and invetory
                EntityEquipment pEquipment = p.getEquipment();
                // firstEmpty returns -1 when no slot is free, and the check admits only slots 0 to
                // 35. With a full inventory, neither the old helmet nor the head block changes.
                Inventory pInv = p.getInventory();
                //Gets player's helmet
                ItemStack pHelmet = pEquipment.getHelmet();
                //Checks if the player's inventory is not full
                if (pInv.firstEmpty() >= 0 && pInv.firstEmpty() <= 35) {
                    //Checks if the player had a helmet, if they did, it adds it to their inventory
                    if (!(pHelmet == null))
                        pInv.addItem(pHelmet);
                    //Check the head block that is in the config.yml
                    if (Material.getMaterial(getConfig().getString("head-block")) != null) {
                        //If it is defined properly but it's not a colored-type block (IE. Stained Glass)
                        if (Material.getMaterial(getConfig().getString("head-block")) != Material.STAINED_GLASS &&
                                Material.getMaterial(getConfig().getString("head-block")) != Material.CARPET &&
                                Material.getMaterial(getConfig().getString("head-block")) != Material.STAINED_GLASS_PANE &&
                                Material.getMaterial(getConfig().getString("head-block")) != Material.STAINED_CLAY  &&
                                Material.getMaterial(getConfig().getString("head-block")) != Material.WOOL) {
                            //It grabs the block item in the config.yml and creates a new stack consisting of just that item (Can be any material)
                            ItemStack headBlock = new ItemStack(Material.getMaterial(getConfig().getString("head-block")));
                            // Any material other than the five listed is worn as-is.
                            // Material.getMaterial needs the exact constant name and returns null
                            // otherwise, which the check above filters out.
                            pEquipment.setHelmet(headBlock);
                            //If the material is a colored-type block
                        }else{
                            //If the colored-type block does have a properly defined color it will set the item to that color (1-15)
                            if (getConfig().isInt("block-color") && getConfig().getInt("block-color") >= 1 &&
                                    getConfig().getInt("block-color") <= 15) {
                                //Creates colored ItemStack
                                ItemStack headBlock = new ItemStack(Material.getMaterial(getConfig().getString
                                        ("head-block")), 1, (byte) getConfig().getInt("block-color"));
                                // block-color must be an int from 1 to 15. It becomes the item's
                                // data value through the byte cast, so 14 stays 14.
                                pEquipment.setHelmet(headBlock);
                            } else {
                                //If the colored-type block does not have a properly defined color it will set the head to a white block
                                ItemStack headBlock = new ItemStack(Material.getMaterial(getConfig().getString
                                        ("head-block")), 1);
                                // A missing, non-int or out-of-range block-color uses the
                                // constructor without a data value, so the block keeps its default
                                // data.
                                pEquipment.setHelmet(headBlock);
                            }
                        }
                    }
                }
            }
            //Sends this message to the player who joined
            List<String> joinOnFreezeAllMessage = getConfig().getStringList("join-on-freezeall-message");
            // Blank and whitespace-only lines are skipped, so a config can list an empty string to
            // send nothing. Most message loops below follow the same rule.
            for (String message:joinOnFreezeAllMessage) {
                if(!message.trim().equalsIgnoreCase("")){
                    p.sendMessage(placeholders(message));
                }
            }
            // Plays only when the key exists. Its value must match a Sound constant name exactly,
            // because Sound.valueOf throws for any other string.
            if(getConfig().contains("freeze-sound")){
                Sound sound = Sound.valueOf(getConfig().getString("freeze-sound"));
                p.playSound(p.getLocation(), sound, 1F, 1F);
            }
        }
    }

    //Stops frozen players from being able to move
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent e){
        //Event #2
        //Gets player that moved
        Player p = e.getPlayer();
        //Checks if freezeall is true or they are frozen, if head-movement is enabled and if they don't have the exempt permission
        if ((frozenList.contains(p.getUniqueId()) || freezeAll)
                && getConfig().getBoolean("head-movement") && !p.hasPermission("sf.exempt") ) {
            //If True it will cancel the event and wont let them move at all
            e.setTo(e.getFrom());
        //Checks if freezeall is true or they are frozen, if head-movement is disabled and if they don't have the exempt permission
        } else if ((frozenList.contains(p.getUniqueId()) || freezeAll)
                && !getConfig().getBoolean("head-movement") && !p.hasPermission("sf.exempt") ){
            //If true it keeps them in place but lets their head turn
            Location pLoc = e.getFrom();
            // pLoc is the object getFrom returns. Copying the new pitch and yaw onto it and then
            // setting getFrom as the destination keeps the old x, y and z while the head turn goes
            // through.
            pLoc.setPitch(e.getTo().getPitch());
            pLoc.setYaw(e.getTo().getYaw());
            // This branch runs when head-movement is false. With head-movement true, the first
            // branch resets yaw and pitch as well, so that setting locks both position and view.
            e.setTo(e.getFrom());
        }
    }

    //IF player interacts while frozen event is cancelled
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent e){
        //Checks if freezeall is true or they are frozen and if the player does not have exempt permission
        if((frozenList.contains(e.getPlayer().getUniqueId()) || freezeAll) && !e.getPlayer().hasPermission("sf.exempt")){
            //if true then cancels event
            e.setCancelled(true);
            // Sent on every cancelled interaction. Nothing here limits repeats, unlike
            // onInventoryClick.
            List<String> interactMessage = getConfig().getStringList("interact-message");
            for (String message: interactMessage) {
                if (!message.trim().equalsIgnoreCase("")) {
                    e.getPlayer().sendMessage(placeholders(message));
                }
            }
        }
    }

    //Cancels attacks when frozen players attack other players and when attacked while frozen
    @EventHandler
    public void onPlayerHitPlayer(EntityDamageByEntityEvent e){
        //Event #3
        //Gets the entity attacking and the player attacked
        Entity entityAttacking = e.getDamager();
        // Either side may be any entity, not just a player. Both checks below run, so when
        // attacker and victim are both frozen, a player attacker can get both messages.
        Entity playerAttacked = e.getEntity();
        //Checks if the player attacked is frozen and if they do not have exempt permission, then checks if player-damage is enabled and if true then cancels the event
        if((frozenList.contains(playerAttacked.getUniqueId()) || freezeAll) && !playerAttacked.hasPermission("sf.exempt")) {
            // With player-damage false, the victim's freeze does not stop a player's hit here, and
            // onPlayerDamaged also lets player hits through. A frozen player can then be hurt by
            // players, while mob hits are still cancelled there.
            if (getConfig().getBoolean("player-damage")) {
                e.setCancelled(true);
            }
            // The message goes only to a player attacker. Mobs and projectiles are not players and
            // are skipped.
            if (entityAttacking instanceof Player && getConfig().getBoolean("player-damage")) {
                List<String> attackingMessage = getConfig().getStringList("frozen-attacked-message");
                for (String message : attackingMessage) {
                    if (!message.trim().equalsIgnoreCase("")) {
                        entityAttacking.sendMessage(placeholders(message));
                    }
                }
            }
        }
        //Checks if attacking player is frozen and if the attacking player does not have exempt permission, then cancels the event
        if ((frozenList.contains(entityAttacking.getUniqueId()) || freezeAll) && !entityAttacking.hasPermission("sf.exempt")) {
            List<String> attackingMessage = getConfig().getStringList("frozen-attack-message");
            for (String message : attackingMessage) {
                if (!message.trim().equalsIgnoreCase("")) {
                    entityAttacking.sendMessage(placeholders(message));
                }
            }
            // An attack by a frozen entity is cancelled whatever player-damage says. While
            // freezeAll is on, this applies to every attacker without sf.exempt.
            e.setCancelled(true);
        }
    }

    //Cancels any damage other then player hits if player is frozen, prevents players from being hurt by anything
    @EventHandler
    public void onPlayerDamaged(EntityDamageEvent e){
        //Event #4
        Entity playerAttacked = e.getEntity();
        // A player's hit also comes here, and is left to onPlayerHitPlayer and player-damage.
        if((frozenList.contains(playerAttacked.getUniqueId()) || freezeAll) && !playerAttacked.hasPermission("sf.exempt")
                && !(e instanceof EntityDamageByEntityEvent && ((EntityDamageByEntityEvent) e).getDamager() instanceof Player)){
            // Covers falls, fire ticks, mobs and so on. A projectile counts as its own damager,
            // not its shooter, so an arrow hitting a frozen player is cancelled here even with
            // player-damage false.
            e.setCancelled(true);
        }
    }

    //Cancels fire damage if the player is frozen
    @EventHandler
    public void onFireDamagePlayer(EntityCombustEvent e){
        //Event #5
        Entity entityDamaged = e.getEntity();
        if((frozenList.contains(entityDamaged.getUniqueId()) || freezeAll) && getConfig().getBoolean("fire-damage")
                && !entityDamaged.hasPermission("sf.exempt")){
            // With fire-damage false the entity can still catch fire. The burn damage ticks are
            // then cancelled by onPlayerDamaged, since they have no player damager.
            e.setCancelled(true);
        }
    }

    //Cancel's the enderpearl packthrough
    @EventHandler
    public void onFrozenEnderpearl(PlayerTeleportEvent e){
        //Event #6
        //Gets the player and the how the player is being teleported
        PlayerTeleportEvent.TeleportCause cause = e.getCause();
        Player p = e.getPlayer();
        //If the player is frozen and was teleported using an ender pearl and the player does not have exempt permission, then cancels the event
        if((frozenList.contains(p.getUniqueId())|| freezeAll)
                && cause == PlayerTeleportEvent.TeleportCause.ENDER_PEARL && !p.hasPermission("sf.exempt")){
            // The teleport is redirected to its starting point instead of being cancelled, so the
            // player stays where they threw the pearl.
            e.setTo(e.getFrom());
            List<String> enderpearlMessage = getConfig().getStringList("enderpearl-message");
            for (String message : enderpearlMessage) {
                if (!message.trim().equalsIgnoreCase("")) {
                    p.sendMessage(placeholders(message));
                }
            }
        }
    }

    /**
     * Cancels any inventory click by a frozen player and closes the open inventory, even on clicks
     * where no message line is sent.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent e){
        if ((frozenList.contains(e.getWhoClicked().getUniqueId()) || freezeAll) && !e.getWhoClicked().hasPermission("sf.exempt")){
            List<String> invMessage = getConfig().getStringList("inventory-message");
            for (String message : invMessage) {
                // Trace: with the flag false and two non-blank lines, the first line is sent and
                // sets the flag, and the second line only clears it. On the next click the first
                // line is sent again. The flag is shared, so one player's click affects what the
                // next player is shown.
                if (!message.trim().equalsIgnoreCase("") && !justSentInvMsg) {
                    e.getWhoClicked().sendMessage(placeholders(message));
                    justSentInvMsg = true;
                }else if(justSentInvMsg){
                    justSentInvMsg = false;
                }
            }
            // Closing runs before the cancel and regardless of the message flag.
            e.getWhoClicked().closeInventory();
            e.setCancelled(true);
        }
    }

    //If frozen player tries to drop an item, it is canceled
    @EventHandler
    public void onDropItem(PlayerDropItemEvent e){
        if((frozenList.contains(e.getPlayer().getUniqueId()) || freezeAll) && !e.getPlayer().hasPermission("sf.exempt")){
            List<String> dropMessage = getConfig().getStringList("item-drop-message");
            for (String message : dropMessage) {
                if (!message.trim().equalsIgnoreCase("")) {
                    e.getPlayer().sendMessage(placeholders(message));
                }
            }
            // Cancelling the drop keeps the item in the player's inventory.
            e.setCancelled(true);
        }
    }

    //If frozen player tries to chat, it is canceled, and if configuration is set to true
    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent e){
        // Called off the main thread. It reads frozenList, which is a CopyOnWriteArrayList, and
        // freezeAll, which is volatile, before deciding to cancel.
        Player p = e.getPlayer();
        if((frozenList.contains(p.getUniqueId()) || freezeAll) && !p.hasPermission("sf.exempt")
                && getConfig().getBoolean("block-chat")){
            e.setCancelled(true);
            List<String> chatMessage = getConfig().getStringList("block-chat-message");
            for (String message: chatMessage) {
                // Unlike the other handlers, the line is not trimmed, so a line made only of
                // spaces is still sent.
                if(!message.equalsIgnoreCase("")) p.sendMessage(placeholders(message));
            }
        }
    }

    //Block blacklisted or disallow any command that is not whitelisted
    @EventHandler
    public void onPlayerCommand(PlayerCommandPreprocessEvent e){
        Player p = e.getPlayer();
        // getMessage includes the leading slash, so "/Spawn home" becomes "/spawn". Entries in
        // blocked-commands must match that lowercase, slash-prefixed form.
        String commandSent = e.getMessage().split(" ")[0].toLowerCase();
        if((frozenList.contains(p.getUniqueId()) || freezeAll)
                && getConfig().getBoolean("whitelist-or-blacklist") && !p.hasPermission("sf.exempt")){
            //List of whitelisted cmds
            List<String> commandList = getConfig().getStringList("blocked-commands");
            // In whitelist mode, blocked-commands lists the allowed commands and anything else is
            // cancelled. An empty list lets every command through.
            if (!commandList.isEmpty() && !commandList.contains(commandSent)) {
                e.setCancelled(true);
                List<String> blockedCommandMessage = getConfig().getStringList("blocked-commands-message");
                for (String message : blockedCommandMessage) {
                    if (!message.trim().equalsIgnoreCase("")) {
                        p.sendMessage(placeholders(message));
                    }
                }
            }

        }
        if((frozenList.contains(p.getUniqueId()) || freezeAll)
                && !getConfig().getBoolean("whitelist-or-blacklist") && !p.hasPermission("sf.exempt")) {
            //List of blacklisted cmds
            List<String> commandList = getConfig().getStringList("blocked-commands");
            // Blacklist mode compares only the first word, exactly. With "/spawn" listed, "/spawn
            // x" is cancelled but "/spawn2" is not.
            for(String msg: commandList){
                if(commandSent.equals(msg)) {
                    e.setCancelled(true);
                    List<String> blockedCommandMessage = getConfig().getStringList("blocked-commands-message");
                    for (String message : blockedCommandMessage) {
                        if (!message.trim().equalsIgnoreCase("")) {
                            p.sendMessage(placeholders(message));
                        }
                    }
                }
            }
        }
    }

    //Handles the plugin's commands
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        //checks if sender is a player or conosle
        if( !(sender instanceof Player) && !(sender instanceof ConsoleCommandSender)){
            //Message for any other sender
            sender.sendMessage("&cCommands can only be run through the console or in-game");
            // Only players and the console get past this check. Command blocks and other senders
            // are turned away.
            return false;
        }

        // Branches test command name, permission and argument count in order, and the first branch
        // that returns decides the result. A command that no branch returns on ends at the final
        // return false.
        if(cmd.getName().equalsIgnoreCase("sf") && sender.hasPermission("sf.help") && args.length == 0){
            sender.sendMessage("                                      §1[§9Simple Freeze§1]\n" +
                    "§9sf §1- §9Help command\n" +
                    "§9/freeze <playername> [location] §1- §9Freezes/Unfreezes a player specified\n" +
                    "§9/freezeall [location] §1- §9Freezes every player on the server (Except those that are exmept)\n" +
                    "§9/frozen §1- §9Lists frozen players that are online\n" +
                    "§9/sf reload §1- §9Reloads Configuration File");
            return true;
        } else if(cmd.getName().equalsIgnoreCase("sf") && !sender.hasPermission("sf.help") && args.length == 0){
            sender.sendMessage(placeholders("&cYou don't have permission for this command"));
            return false;
        }

        // Any first argument reaches here with sf.reload, but only "reload" is acted on. Other
        // words fall through to the final return false.
        if(cmd.getName().equalsIgnoreCase("sf") && sender.hasPermission("sf.reload") && args.length >= 1){
            if(args[0].equalsIgnoreCase("reload")){
                reloadConfig();
                // prefix is cached in a field, so it is re-read after reloadConfig; without this,
                // messages would keep the old prefix.
                prefix = getConfig().getString("prefix");
                sender.sendMessage(placeholders(prefix + " Configuration Reloaded"));
                return true;
            }
        } else if(cmd.getName().equalsIgnoreCase("sf") && !sender.hasPermission("sf.reload") && args.length >= 1) {
            sender.sendMessage(placeholders("&cYou don't have permission for this command"));
            return false;
        }

        if(cmd.getName().equalsIgnoreCase("freeze") && sender.hasPermission("sf.freeze") && args.length == 0){
            sender.sendMessage(placeholders(prefix+" Please specify a player"));
            return true;
        }
        // One argument toggles the target. A player already in frozenList is unfrozen. Anyone else
        // is frozen where they stand, or on the highest block of their column if teleport-up is
        // set.
        if(cmd.getName().equalsIgnoreCase("freeze") && sender.hasPermission("sf.freeze") && args.length == 1){
            // Bukkit.getPlayer(String) can match by name prefix, so the replies use p.getName()
            // for the player actually chosen.
            Player p = Bukkit.getServer().getPlayer(args[0]);
            if (p==null){
                sender.sendMessage(placeholders(prefix+" Could not find &l"+args[0]+"!"));
                return false;
            }else if(frozenList.contains(p.getUniqueId())){
                EntityEquipment pEquipment = p.getEquipment();
                ItemStack pHelmet = pEquipment.getHelmet();
                if(!(pHelmet == null)){
                    // The helmet is cleared only when its type equals the configured head-block,
                    // so any other helmet the player wears is left on.
                    if (pHelmet.getType() == Material.getMaterial(getConfig().getString("head-block"))){
                        pEquipment.setHelmet(null);
                    }
                }
                // freezer and frozen feed {FREEZER} and {PLAYER} in the messages below.
                freezer = sender.getName();
                frozen = p.getName();
                sender.sendMessage(placeholders(prefix+" "+p.getName()+" has been unfrozen!"));
                List<String> unfrozenMessage = getConfig().getStringList("unfrozen-message");
                for (String message : unfrozenMessage) {
                    if (!message.trim().equalsIgnoreCase("")) {
                        p.sendMessage(placeholders(message));
                    }
                }
                try {
                    // readData teleports the player back when tp-back is true and deletes the
                    // saved line. The UUID is taken out of frozenList only afterwards.
                    readData(p.getUniqueId());
                }catch (IOException e){
                    e.printStackTrace();
                }
                // List.remove(Object) drops the first entry equal to this UUID.
                frozenList.remove(p.getUniqueId());
                if(getConfig().contains("unfreeze-sound")){
                    Sound sound = Sound.valueOf(getConfig().getString("unfreeze-sound"));
                    p.playSound(p.getLocation(), sound, 1F, 1F);
                }
                return true;
            }
            // An exempt target is not frozen. The else branch reports it and still returns true.
            if (!p.hasPermission("sf.exempt")) {
                freezer = sender.getName();
                frozen = p.getName();
                //Get's player's location/coordinates
                Location oldPLocation = p.getLocation();
                //If teleport-up is true
                if (getConfig().getBoolean("teleport-up")) {
                    // oldPLocation was taken before this teleport, so the spot storeData records,
                    // and readData later returns to, is the original one.
                    World pWorld = p.getWorld();
                    Location pLocation = p.getLocation();
                    double pXCord = pLocation.getX();
                    // Keeps x, z, yaw and pitch and takes y from getHighestBlockYAt for the
                    // player's column.
                    double yCord = pWorld.getHighestBlockYAt(p.getLocation());
                    double pZCord = pLocation.getZ();
                    float pYaw = pLocation.getYaw();
                    float pPitch = pLocation.getPitch();
                    Location newPLocation = new Location(pWorld, pXCord, yCord, pZCord, pYaw, pPitch);
                    if (!(pLocation == newPLocation)) {
                        p.teleport(newPLocation);
                    }
                }
                // The UUID is added before storeData, so if the write fails the player is still
                // frozen for this session but is not restored after a restart.
                frozenList.add(p.getUniqueId());
                try {
                    storeData(p.getUniqueId(), oldPLocation);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                if (!getConfig().getString("head-block").equals("FALSE")) {
                    EntityEquipment pEquipment = p.getEquipment();
                    Inventory pInv = p.getInventory();
                    ItemStack pHelmet = pEquipment.getHelmet();
                    // Same inventory rule as in onPlayerJoin: the head block goes on only when
                    // slot 0 to 35 is free to take the old helmet.
                    if (pInv.firstEmpty() >= 0 && pInv.firstEmpty() <= 35) {
                        if (!(pHelmet == null))
                            pInv.addItem(pHelmet);
                        if (Material.getMaterial(getConfig().getString("head-block")) != null) {
                            if (Material.getMaterial(getConfig().getString("head-block")) != Material.STAINED_GLASS &&
                                    Material.getMaterial(getConfig().getString("head-block")) != Material.CARPET && Material.getMaterial(getConfig().getString("head-block")) != Material.STAINED_GLASS_PANE &&
                                    Material.getMaterial(getConfig().getString("head-block")) != Material.STAINED_CLAY && Material.getMaterial(getConfig().getString("head-block")) != Material.WOOL){
                                //Adds the block to the players head
                                ItemStack headBlock = new ItemStack(Material.getMaterial(getConfig().getString("head-block")));
                                pEquipment.setHelmet(headBlock);
                            }else if (getConfig().isInt("block-color")) {
                                ItemStack headBlock = new ItemStack(Material.getMaterial(getConfig().getString
                                        ("head-block")), 1, (byte) getConfig().getInt("block-color"));
                                pEquipment.setHelmet(headBlock);
                            } else {
                                ItemStack headBlock = new ItemStack(Material.getMaterial(getConfig().getString
                                        ("head-block")), 1);
                                pEquipment.setHelmet(headBlock);
                            }
                        }else{
                            // {PREFIX} is left in the text for placeholders to replace with the
                            // prefix field.
                            sender.sendMessage(placeholders("{PREFIX} Error: head-block is improperly defined"));
                        }
                    }
                }
                if(getConfig().contains("freeze-sound")){
                    Sound sound = Sound.valueOf(getConfig().getString("freeze-sound"));
                    p.playSound(p.getLocation(), sound, 1F, 1F);
                }
                sender.sendMessage(placeholders(prefix+" "+p.getName()+" has been frozen!"));
                //Player that got frozen message
                List<String> frozenMessage = getConfig().getStringList("frozen-message");
                for (String message : frozenMessage) {
                    if (!message.trim().equalsIgnoreCase("")) {
                        p.sendMessage(placeholders(message));
                    }
                }
                //Message sent to notify player's with permission to see notifications
                for (Player player : getServer().getOnlinePlayers()) {
                    // Every online holder of sf.notify gets the notice, including the sender if
                    // they hold it.
                    if (player.hasPermission("sf.notify")) {
                        List<String> notifyMessage = getConfig().getStringList("notify-message");
                        for (String message : notifyMessage) {
                            if (!message.trim().equalsIgnoreCase("")) {
                                player.sendMessage(placeholders(message));
                            }
                        }
                    }
                }
                return true;
            } else{
                sender.sendMessage(placeholders("{PREFIX} "+args[0]+" is exempt from being frozen"));
                return true;
            }
        }else if(cmd.getName().equalsIgnoreCase("freeze") && !sender.hasPermission("sf.freeze")){
            sender.sendMessage(placeholders("&cYou don't have permission for this command"));
            return false;
        }

        // Two or more arguments: the second names a section under "locations" in config.yml. A
        // target who is already frozen is unfrozen instead, and the location is ignored.
        if(cmd.getName().equalsIgnoreCase("freeze") && sender.hasPermission("sf.freeze") && args.length > 1) {
            Player p = Bukkit.getServer().getPlayer(args[0]);
            if (p == null) {
                sender.sendMessage(placeholders(prefix + " Could not find &l" + args[0] + "!"));
                return false;
            } else if (frozenList.contains(p.getUniqueId())) {
                EntityEquipment pEquipment = p.getEquipment();
                ItemStack pHelmet = pEquipment.getHelmet();
                if(!(pHelmet == null)){
                    if (pHelmet.getType() == Material.getMaterial(getConfig().getString("head-block"))) {
                        pEquipment.setHelmet(null);
                    }
                }
                freezer = sender.getName();
                frozen = p.getName();
                sender.sendMessage(placeholders(prefix + " " + p.getName() + " has been unfrozen!"));
                List<String> unfrozenMessage = getConfig().getStringList("unfrozen-message");
                for (String message : unfrozenMessage) {
                    if (!message.trim().equalsIgnoreCase("")) {
                        p.sendMessage(placeholders(message));
                    }
                }
                try{
                    readData(p.getUniqueId());
                }catch (IOException e){
                    e.printStackTrace();
                }
                frozenList.remove(p.getUniqueId());
                if(getConfig().contains("unfreeze-sound")){
                    Sound sound = Sound.valueOf(getConfig().getString("unfreeze-sound"));
                    p.playSound(p.getLocation(), sound, 1F, 1F);
                }
                return true;
            }

                //Get's player's location/coordinates
                Location pLocation = p.getLocation();
                // pLocation was taken before any teleport, and it is what storeData records for
                // the later return.
                if(!p.hasPermission("sf.exempt")){
                    String inputLocation = "locations."+args[1];
                    freezer = sender.getName();
                    frozen = p.getName();
                    // The key must resolve in the config. A missing name gives the
                    // invalid-location reply, and nobody is frozen.
                    if(!(getConfig().getString(inputLocation) == null)){
                        World pWorld = p.getWorld();
                        double pXCord = getConfig().getDouble(inputLocation+".x");
                        double yCord = getConfig().getDouble(inputLocation+".y");
                        double pZCord = getConfig().getDouble(inputLocation+".z");
                        float pYaw = (float)getConfig().getDouble(inputLocation+".yaw");
                        float pPitch = (float)getConfig().getDouble(inputLocation+".pitch");
                        Location newPLocationExtra = new Location(pWorld, pXCord, yCord, pZCord,pYaw, pPitch);
                        // The world is the player's current one, because the config section holds
                        // no world. This Location has no yaw or pitch, so both are zero.
                        Location newPLocation = new Location(pWorld, pXCord, yCord, pZCord);
                        // isDouble accepts only values stored as doubles, so "x: 100" loads as an
                        // integer and fails while "x: 100.0" passes. With all five keys set, yaw
                        // and pitch are used; with only x, y and z, the zero yaw and pitch apply.
                        if(getConfig().isDouble(inputLocation+".x") && getConfig().isDouble(inputLocation+".y") && getConfig().isDouble(inputLocation+".z") &&
                        getConfig().isDouble(inputLocation+".yaw") && getConfig().isDouble(inputLocation+".pitch")){
                            p.teleport(newPLocationExtra);
                            p.sendMessage(placeholders(prefix+" You were teleported to "+args[1]));
                        }else if(getConfig().isDouble(inputLocation+".x") && getConfig().isDouble(inputLocation+".y") && getConfig().isDouble(inputLocation+".z")){
                            p.teleport(newPLocation);
                            p.sendMessage(placeholders(prefix+" You were teleported to "+args[1]));
                        }else{
                            sender.sendMessage(placeholders(prefix+" Error: Make sure your x, y, z and if given (yaw and pitch) values are correct in the config"));
                            // A bad location returns before frozenList or the file is touched, so
                            // the target stays unfrozen.
                            return false;
                        }
                        // Freezing happens only after the teleport succeeded in one of the two
                        // branches above.
                        frozenList.add(p.getUniqueId());
                        try {
                            storeData(p.getUniqueId(), pLocation);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        if(!getConfig().getString("head-block").equals("FALSE")) {
                            EntityEquipment pEquipment = p.getEquipment();
                            Inventory pInv = p.getInventory();
                            ItemStack pHelmet = pEquipment.getHelmet();
                            if (pInv.firstEmpty() >= 0 && pInv.firstEmpty() <= 35) {
                                if (!(pHelmet == null))
                                    pInv.addItem(pHelmet);
                                if (Material.getMaterial(getConfig().getString("head-block")) != null) {
                                    if (Material.getMaterial(getConfig().getString("head-block")) != Material.STAINED_GLASS &&
                                            Material.getMaterial(getConfig().getString("head-block")) != Material.CARPET &&
                                            Material.getMaterial(getConfig().getString("head-block")) != Material.STAINED_GLASS_PANE &&
                                            Material.getMaterial(getConfig().getString("head-block")) != Material.STAINED_CLAY &&
                                            Material.getMaterial(getConfig().getString("head-block")) != Material.WOOL) {
                                        ItemStack headBlock = new ItemStack(Material.getMaterial(getConfig().getString
                                                ("head-block")));
                                        pEquipment.setHelmet(headBlock);
                                    } else if (getConfig().isInt("block-color")) {
                                        ItemStack headBlock = new ItemStack(Material.getMaterial(getConfig().getString
                                                ("head-block")), 1, (byte) getConfig().getInt("block-color"));
                                        pEquipment.setHelmet(headBlock);
                                    } else {
                                        ItemStack headBlock = new ItemStack(Material.getMaterial(getConfig().getString
                                                ("head-block")), 1);
                                        pEquipment.setHelmet(headBlock);
                                    }
                                }else{
                                    sender.sendMessage(placeholders("{PREFIX} Error: ItemStack in config improperly defined"));
                                }
                            }
                        }
                        if(getConfig().contains("freeze-sound")){
                            Sound sound = Sound.valueOf(getConfig().getString("freeze-sound"));
                            p.playSound(p.getLocation(), sound, 1F, 1F);
                        }
                        sender.sendMessage(placeholders(prefix+" "+p.getName()+" has been frozen!"));
                        //Player that got frozen message
                        List<String> frozenMessage = getConfig().getStringList("frozen-message");
                        for(String message:frozenMessage){
                            if(!message.trim().equalsIgnoreCase("")){
                                p.sendMessage(placeholders(message));
                            }
                        }
                        //Message sent to notify player's with permission to see notifications
                        for (Player player : getServer().getOnlinePlayers()) {
                            if (player.hasPermission("sf.notify")) {
                                List<String> notifyMessage = getConfig().getStringList("notify-message");
                                for(String message:notifyMessage){
                                    if(!message.trim().equalsIgnoreCase("")){
                                        player.sendMessage(placeholders(message));
                                    }
                                }
                            }
                        }
                        return true;
                    }else{
                        sender.sendMessage(placeholders(prefix+" Invalid location: &b"+args[1]));
                        return false;
                    }
                }else{
                    sender.sendMessage(placeholders("{PREFIX} "+args[0]+" is exempt from being frozen"));
                    return true;
                }
        }else if(cmd.getName().equalsIgnoreCase("freeze") && !sender.hasPermission("sf.freeze")){
            sender.sendMessage(placeholders("&cYou don't have permission for this command"));
            return false;
        }

        // Without an argument, freeze-all toggles on freezeAll. The first call freezes each online
        // player who is neither exempt nor already frozen. The next call unfreezes everyone online
        // and clears all freeze state.
        if(cmd.getName().equalsIgnoreCase("freezeall") && sender.hasPermission("sf.freezeall") && args.length == 0){
            freezer = sender.getName();
            if(!freezeAll){
                for (Player p: Bukkit.getOnlinePlayers()) {
                    if (!p.hasPermission("sf.exempt") && !frozenList.contains(p.getUniqueId())){
                        frozen = p.getName();
                        // The spot is taken before the teleport-up move, so readData later returns
                        // each player to where they stood.
                        Location oldPLocation = p.getLocation();
                        if(getConfig().getBoolean("teleport-up")) {
                            Location pLocation = p.getLocation();
                            World pWorld = p.getWorld();
                            double pXCord = pLocation.getX();
                            double yCord = pWorld.getHighestBlockYAt(p.getLocation());
                            double pZCord = pLocation.getZ();
                            float pYaw = pLocation.getYaw();
                            float pPitch = pLocation.getPitch();
                            Location newPLocation = new Location(pWorld, pXCord, yCord, pZCord, pYaw, pPitch);
                            if (!(pLocation == newPLocation)) {
                                p.teleport(newPLocation);
                            }
                        }
                        if(!getConfig().getString("head-block").equals("FALSE")) {
                            EntityEquipment pEquipment = p.getEquipment();
                            Inventory pInv = p.getInventory();
                            ItemStack pHelmet = pEquipment.getHelmet();
                            if (pInv.firstEmpty() >= 0 && pInv.firstEmpty() <= 35) {
                                if(!(pHelmet == null))
                                    pInv.addItem(pHelmet);
                                if (Material.getMaterial(getConfig().getString("head-block")) != null) {
                                    if (Material.getMaterial(getConfig().getString("head-block")) != Material.STAINED_GLASS &&
                                            Material.getMaterial(getConfig().getString("head-block")) != Material.CARPET && Material.getMaterial(getConfig().getString("head-block")) != Material.STAINED_GLASS_PANE &&
                                            Material.getMaterial(getConfig().getString("head-block")) != Material.STAINED_CLAY && Material.getMaterial(getConfig().getString("head-block")) != Material.WOOL) {
                                        ItemStack headBlock = new ItemStack(Material.getMaterial(getConfig().getString("head-block")));
                                        pEquipment.setHelmet(headBlock);
                                    } else if (getConfig().isInt("block-color") && getConfig().getInt("block-color") >= 1 &&
                                            getConfig().getInt("block-color") <= 15) {
                                        //Creates colored ItemStack
                                        ItemStack headBlock = new ItemStack(Material.getMaterial(getConfig().getString
                                                ("head-block")), 1, (byte) getConfig().getInt("block-color"));
                                        pEquipment.setHelmet(headBlock);
                                    } else {
                                        ItemStack headBlock = new ItemStack(Material.getMaterial(getConfig().getString
                                                ("head-block")), 1);
                                        pEquipment.setHelmet(headBlock);
                                    }
                                } else {
                                    sender.sendMessage(placeholders("{PREFIX} Error: head-block is improperly defined"));
                                }
                            }
                        }
                        //No fixed location for players joining during this freeze-all
                        freezeAllLocation = null;
                        // Each player is added to frozenList and the file as well, so each can be
                        // unfrozen one at a time with /freeze.
                        frozenList.add(p.getUniqueId());
                        try {
                            storeData(p.getUniqueId(), oldPLocation);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    //Sends all players the message that player's have been frozen
                    List<String> freezeAllMessage = getConfig().getStringList("freezeall-message");
                    for (String message : freezeAllMessage) {
                        if (!message.trim().equalsIgnoreCase("")) {
                            p.sendMessage(placeholders(message));
                        }
                    }
                    if(getConfig().contains("freeze-sound")){
                        Sound sound = Sound.valueOf(getConfig().getString("freeze-sound"));
                        p.playSound(p.getLocation(), sound, 1F, 1F);
                    }
                }
                // Set only after the loop. From here on, the handlers and onPlayerJoin treat every
                // player without sf.exempt as frozen.
                freezeAll = true;
                return true;
            }else{
                // Goes over every online player, not only those in frozenList, and removes any
                // helmet whose type is the head-block material.
                for (Player p: Bukkit.getOnlinePlayers()) {
                    EntityEquipment pEquipment = p.getEquipment();
                    ItemStack pHelmet = pEquipment.getHelmet();
                    if(!(pHelmet == null)) {
                        if (pHelmet.getType() == Material.getMaterial(getConfig().getString("head-block"))) {
                            pEquipment.setHelmet(null);
                        }
                    }
                    List<String> unfreezeAllMessage = getConfig().getStringList("unfreezeall-message");
                    for (String message : unfreezeAllMessage) {
                        if (!message.trim().equalsIgnoreCase("")) {
                            p.sendMessage(placeholders(message));
                        }
                    }
                    try{
                        // For a player with no saved line, readData neither teleports nor removes
                        // anything.
                        readData(p.getUniqueId());
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                    if(getConfig().contains("unfreeze-sound")){
                        Sound sound = Sound.valueOf(getConfig().getString("unfreeze-sound"));
                        p.playSound(p.getLocation(), sound, 1F, 1F);
                    }
                }
                // Only online players go through readData above. Offline players' lines are
                // dropped here, so they don't come back into frozenList at the next onEnable.
                try {
                    PrintWriter clearer = new PrintWriter(playersInfo);
                    clearer.close();
                }catch (FileNotFoundException e){
                    e.printStackTrace();
                }
                freezeAllLocation = null;
                // clear drops every UUID, including offline ones. Together with the emptied file,
                // nobody counts as frozen after a restart.
                frozenList.clear();
                freezeAll = false;
                return true;
            }
        } else if(cmd.getName().equalsIgnoreCase("freezeall") && !sender.hasPermission("sf.freezeall")){
            // This branch only replies. Execution continues through the checks below, which also
            // need sf.freezeall, and ends at the final return false.
            sender.sendMessage(placeholders("&cYou don't have permission for this command"));
        }

        // With an argument, freeze-all sends everyone to the named location. If freezeAll is
        // already on, the argument is ignored and everyone is unfrozen as in the form without an
        // argument.
        if(cmd.getName().equalsIgnoreCase("freezeall") && sender.hasPermission("sf.freezeall") && args.length > 0){
            freezer = sender.getName();
            String inputLocation = "locations."+args[0];
            if(!freezeAll && !(getConfig().getString(inputLocation) == null)){
                for (Player p: Bukkit.getOnlinePlayers()) {
                    if (!p.hasPermission("sf.exempt") && !frozenList.contains(p.getUniqueId())){
                        frozen = p.getName();
                        // pLocation is taken before the teleport, so readData returns each player
                        // to where they stood, not to the shared location.
                        Location pLocation = p.getLocation();
                        if(!(getConfig().getString(inputLocation) == null)){
                            World pWorld = p.getWorld();
                            double pXCord = getConfig().getDouble(inputLocation+".x");
                            double yCord = getConfig().getDouble(inputLocation+".y");
                            double pZCord = getConfig().getDouble(inputLocation+".z");
                            float pYaw = (float)getConfig().getDouble(inputLocation+".yaw");
                            float pPitch = (float)getConfig().getDouble(inputLocation+".pitch");
                            Location newPLocationExtra = new Location(pWorld, pXCord, yCord, pZCord,pYaw, pPitch);
                            Location newPLocation = new Location(pWorld, pXCord, yCord, pZCord);
                            if(getConfig().isDouble(inputLocation+".x") && getConfig().isDouble(inputLocation+".y") && getConfig().isDouble(inputLocation+".z") &&
                                    getConfig().isDouble(inputLocation+".yaw") && getConfig().isDouble(inputLocation+".pitch")){
                                //Remembers the location for players who join later
                                freezeAllLocation = newPLocationExtra;
                                // Every player in the loop is sent to the same coordinates, but
                                // each in their own current world.
                                p.teleport(newPLocationExtra);
                                p.sendMessage(placeholders(prefix+" You were teleported to "+args[0]));
                            }else if(getConfig().isDouble(inputLocation+".x") && getConfig().isDouble(inputLocation+".y") && getConfig().isDouble(inputLocation+".z")){
                                //Remembers the location for players who join later
                                freezeAllLocation = newPLocation;
                                p.teleport(newPLocation);
                                p.sendMessage(placeholders(prefix+" You were teleported to "+args[0]));
                            }else{
                                sender.sendMessage(placeholders(prefix+" Error: Make sure your x, y, z and if given (yaw and pitch) values are correct in the config"));
                                return false;
                            }
                            if(!getConfig().getString("head-block").equals("FALSE")) {
                                EntityEquipment pEquipment = p.getEquipment();
                                Inventory pInv = p.getInventory();
                                ItemStack pHelmet = pEquipment.getHelmet();
                                if (pInv.firstEmpty() >= 0 && pInv.firstEmpty() <= 35) {
                                    if(!(pHelmet == null))
                                        pInv.addItem(pHelmet);
                                    if (Material.getMaterial(getConfig().getString("head-block")) != null) {
                                        if (Material.getMaterial(getConfig().getString("head-block")) != Material.STAINED_GLASS &&
                                                Material.getMaterial(getConfig().getString("head-block")) != Material.CARPET && Material.getMaterial(getConfig().getString("head-block")) != Material.STAINED_GLASS_PANE &&
                                                Material.getMaterial(getConfig().getString("head-block")) != Material.STAINED_CLAY && Material.getMaterial(getConfig().getString("head-block")) != Material.WOOL) {
                                            ItemStack headBlock = new ItemStack(Material.getMaterial(getConfig().getString("head-block")));
                                            pEquipment.setHelmet(headBlock);
                                        } else if (getConfig().isInt("block-color") && getConfig().getInt("block-color") >= 1 &&
                                                getConfig().getInt("block-color") <= 15) {
                                            //Creates colored ItemStack
                                            ItemStack headBlock = new ItemStack(Material.getMaterial(getConfig().getString
                                                    ("head-block")), 1, (byte) getConfig().getInt("block-color"));
                                            pEquipment.setHelmet(headBlock);
                                        } else {
                                            ItemStack headBlock = new ItemStack(Material.getMaterial(getConfig().getString
                                                    ("head-block")), 1);
                                            pEquipment.setHelmet(headBlock);
                                        }
                                    } else {
                                        sender.sendMessage(placeholders("{PREFIX} Error: head-block is improperly defined"));
                                    }
                                }
                            }
                            // Listing and storing happen after the head block, but still inside
                            // the check for non-exempt players not yet frozen.
                            frozenList.add(p.getUniqueId());
                            try {
                                storeData(p.getUniqueId(), pLocation);
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }else{
                            sender.sendMessage(placeholders(prefix+" Invalid location: &b"+args[1]));
                            return false;
                        }
                    }
                    //Sends all players the message that player's have been frozen
                    List<String> freezeAllMessage = getConfig().getStringList("freezeall-message");
                    for(String message:freezeAllMessage){
                        if(!message.trim().equalsIgnoreCase("")){
                            p.sendMessage(placeholders(message));
                        }
                    }
                    if(getConfig().contains("freeze-sound")){
                        Sound sound = Sound.valueOf(getConfig().getString("freeze-sound"));
                        p.playSound(p.getLocation(), sound, 1F, 1F);
                    }
                }
                // As in the form without an argument, freezeAll is set only after all online
                // players were handled.
                freezeAll = true;
                return true;
            }else if (!freezeAll && getConfig().getString(inputLocation) == null){
                sender.sendMessage(placeholders(prefix+" Invalid location: &b"+args[0]));
                return false;
            }else if(freezeAll){
                for (Player p: Bukkit.getOnlinePlayers()) {
                    EntityEquipment pEquipment = p.getEquipment();
                    ItemStack pHelmet = pEquipment.getHelmet();
                    if(!(pHelmet == null)) {
                        if (pHelmet.getType() == Material.getMaterial(getConfig().getString("head-block"))) {
                            pEquipment.setHelmet(null);
                        }
                    }
                    List<String> unfreezeAllMessage = getConfig().getStringList("unfreezeall-message");
                    for (String message : unfreezeAllMessage) {
                        if (!message.trim().equalsIgnoreCase("")) {
                            p.sendMessage(placeholders(message));
                        }
                    }
                    try {
                        readData(p.getUniqueId());
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                    if(getConfig().contains("unfreeze-sound")){
                        Sound sound = Sound.valueOf(getConfig().getString("unfreeze-sound"));
                        p.playSound(p.getLocation(), sound, 1F, 1F);
                    }
                }
                try {
                    PrintWriter clearer = new PrintWriter(playersInfo);
                    clearer.close();
                }catch (FileNotFoundException e){
                    e.printStackTrace();
                }
                freezeAllLocation = null;
                frozenList.clear();
                freezeAll = false;
            }
            // Reached after the unfreeze branch as well.
            return true;
        }

        // Listing uses the sf.freeze permission; there is no separate one for it.
        if(cmd.getName().equalsIgnoreCase("frozen") && sender.hasPermission("sf.freeze")){
            // An empty list gets its own reply. A list whose players are all offline prints only
            // the header.
            if (frozenList.isEmpty()) {
                sender.sendMessage(placeholders(prefix+" Nobody is frozen"));
                return true;
            }
            sender.sendMessage(placeholders("&9Frozen players:"));
            // Iterating a CopyOnWriteArrayList walks a snapshot, so changes made during the loop
            // do not disturb it.
            for(UUID uuid:frozenList){
                Player player = Bukkit.getPlayer(uuid);
                //Only online players are listed
                if (player == null) {
                    continue;
                }
                sender.sendMessage(placeholders("&7"+player.getName()));
            }
            return true;
        } else if(cmd.getName().equalsIgnoreCase("frozen") && !sender.hasPermission("sf.freeze")){
            sender.sendMessage(placeholders("&cYou don't have permission for this command"));
            return false;
        }

        // Reached for sf with an unknown argument and for any command that no branch above
        // returned on.
        return false;
    }

    /**
     * Fills {PREFIX}, {FREEZER}, {PLAYER} and {SQUARE} from the current fields, then turns every
     * "&" into "§" so that codes like "&c" become colours. The prefix is inserted before that
     * step, so "&" codes inside it are converted too, and no plain "&" survives in any message.
     */
    public String placeholders(String message){
        return message.replace("{PREFIX}", prefix).replace("{FREEZER}", freezer).replace("{PLAYER}", frozen).replace("{SQUARE}", sq).replaceAll("&", "§");
    }
}
