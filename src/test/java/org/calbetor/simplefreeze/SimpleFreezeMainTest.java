package org.calbetor.simplefreeze;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Console;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the plug-in through the stand-in server, as the start does: loaded from plugin.yml, given
 * console lines, and judged by what the players and the console are shown.
 */
class SimpleFreezeMainTest {

    /**
     * The refusal expected for a player without the needed permission; § starts a Minecraft colour
     * code, and §c is red.
     */
    private static final String NO_PERMISSION = "§cYou don't have permission for this command";

    /**
     * JUnit makes a new empty folder for each test and the console uses it as the server folder,
     * so config.yml and playerdata.txt never carry over between tests; a second start() within one
     * test reuses the same folder.
     */
    @TempDir
    File folder;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Console console;

    @BeforeEach
    void start() throws Exception {
        console = new Console(folder, new PrintStream(out, true, "UTF-8"));
    }

    /** Runs the console lines and gives what they showed. */
    private String run(String... lines) {
        // Drops earlier output, so the result, and any assertion on it, covers only these lines.
        out.reset();
        for (String line : lines) {
            console.run(line);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void assertShows(String shown, String... lines) {
        for (String line : lines) {
            // The added newline means the expected text must end a line, so a message is not
            // matched by a longer one that starts with it.
            assertTrue(shown.contains(line + "\n"), "expected \"" + line + "\" in:\n" + shown);
        }
    }

    private static void assertNotShown(String shown, String... lines) {
        for (String line : lines) {
            // No newline here, so any fragment counts: "Steve wears" catches every head-slot line
            // and "Alex:" catches every message to Alex.
            assertFalse(shown.contains(line), "did not expect \"" + line + "\" in:\n" + shown);
        }
    }

    private File dataFile(String name) {
        // The plug-in keeps its files under plugins/SimpleFreeze in the server folder.
        return new File(folder, "plugins/SimpleFreeze/" + name);
    }

    private List<String> playerData() throws IOException {
        // One line per frozen player, holding the spot to send them back to, written as "uuid, x,
        // y, z, yaw, pitch"; an empty list means nobody is frozen.
        return Files.readAllLines(dataFile("playerdata.txt").toPath());
    }

    /** Changes the server's config.yml as an admin would, then reloads it and gives what that showed. */
    private String editConfig(String from, String to) throws IOException {
        String text = new String(Files.readAllBytes(dataFile("config.yml").toPath()), StandardCharsets.UTF_8);
        // Fails if the expected default text is absent, so an edit cannot silently miss; replace
        // changes every occurrence.
        assertTrue(text.contains(from), from);
        Files.write(dataFile("config.yml").toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
        // The reload runs from the console, so its confirmation line is part of the result.
        return run("sf reload");
    }

    private static String at(double x, double y, double z, float yaw, float pitch) {
        // Doubles and floats print with a decimal point and the int arguments are widened first,
        // so at(0.5, 64, 0.5, 0, 0) gives " is at 0.5 64.0 0.5 (yaw 0.0, pitch 0.0)".
        return " is at " + x + " " + y + " " + z + " (yaw " + yaw + ", pitch " + pitch + ")";
    }

    // Enable and disable

    @Test
    void consoleFreezesAJoinedPlayerWhoCannotMove() {
        // join places Steve at 0.5, 64, 0.5 on flat ground. The move event is expected to go
        // through with its destination put back, so the last line shows him where he joined.
        String shown = run("join Steve", "freeze Steve", "move Steve 5 64 5");
        assertShows(shown, "CONSOLE: §9[SimpleFreeze] Steve has been frozen!");
        assertTrue(shown.endsWith("Steve's move goes through\nSteve" + at(0.5, 64, 0.5, 0, 0) + "\n"), shown);
    }

    @Test
    void enableCopiesTheConfigAndFrozenPlayersStayFrozenAfterARestart() throws Exception {
        // Enabling alone must have copied config.yml and created an empty playerdata.txt.
        assertTrue(dataFile("config.yml").isFile());
        assertEquals(new ArrayList<String>(), playerData());
        run("join Steve", "freeze Steve");
        List<String> records = new ArrayList<String>();
        // Catches what is logged under the SimpleFreeze logger during stop; the handler is removed
        // right afterwards so later tests gather nothing.
        Logger logger = Logger.getLogger("SimpleFreeze");
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                records.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        };
        logger.addHandler(handler);
        console.stop();
        logger.removeHandler(handler);
        assertEquals("Simple Freeze has stopped.", records.get(0));

        // Restart on the same folder: Steve's record must hold him again when he rejoins, although
        // no freeze command is given.
        start();
        assertShows(run("join Steve", "move Steve 5 64 5"), "Steve" + at(0.5, 64, 0.5, 0, 0));
        assertShows(run("frozen"), "CONSOLE: §7Steve");
    }

    // Commands

    @Test
    void sfShowsTheHelpOrRefuses() {
        assertShows(run("sf"), "§9/sf reload §1- §9Reloads Configuration File");
        assertShows(run("join Steve", "say Steve /sf"), "Steve: " + NO_PERMISSION);
    }

    @Test
    void reloadTakesTheChangedConfigIncludingThePrefix() throws IOException {
        assertShows(editConfig("prefix: '&9[SimpleFreeze]'", "prefix: '&a[SF]'"), "CONSOLE: §a[SF] Configuration Reloaded");
        assertShows(run("join Steve", "freeze Steve"), "CONSOLE: §a[SF] Steve has been frozen!");
        assertShows(run("say Steve /sf reload"), "Steve: " + NO_PERMISSION);
    }

    @Test
    void freezeAndUnfreezeAPlayer() throws IOException {
        // Alex joins with sf.freeze and sf.notify, and Bob with neither. place raises column 0,0
        // to 71, since World.place keeps max(64, 70 + 1).
        run("join Steve", "join Alex sf.freeze sf.notify", "join Bob", "wear Steve IRON_HELMET", "place 0 70 0");
        String uuid = Bukkit.getServer().getPlayer("Steve").getUniqueId().toString();
        String shown = run("say Alex /freeze Steve");
        // Steve at 0.5, 64, 0.5 stands in column 0,0, so the freeze lifts him to y 71 on top of
        // the block. His helmet moves to the inventory to make room for ICE, and Bob, without
        // sf.notify, is shown nothing.
        assertShows(shown, "Steve" + at(0.5, 71, 0.5, 0, 0), "Steve gets 1 IRON_HELMET in the inventory",
                "Steve wears 1 ICE on the head", "Steve hears ANVIL_LAND", "Alex: §9[SimpleFreeze] Steve has been frozen!",
                "Steve: ⬛ §bYou have been frozen by Alex. Do not log out! ⬛",
                "Alex: §9[SimpleFreeze] §bSteve has been frozen by Alex");
        assertNotShown(shown, "Bob:");
        // The record keeps where Steve stood before the lift, y 64.0, not 71.
        assertEquals(uuid + ", 0.5, 64.0, 0.5, 0.0, 0.0", playerData().get(0));

        // Freezing a frozen player again unfreezes him: the head block goes, he returns to the
        // recorded 0.5, 64, 0.5, and his record is deleted.
        shown = run("say Alex /freeze Steve");
        assertShows(shown, "Steve wears nothing on the head", "Alex: §9[SimpleFreeze] Steve has been unfrozen!",
                "Steve: §9[SimpleFreeze] §bSteve, you have been unfrozen by Alex", "Steve" + at(0.5, 64, 0.5, 0, 0),
                "Steve hears LEVEL_UP");
        assertEquals(new ArrayList<String>(), playerData());
        assertShows(run("frozen"), "CONSOLE: §9[SimpleFreeze] Nobody is frozen");
    }

    @Test
    void freezeRefusesWithoutAPlayerAnUnknownOneAnExemptOneOrPermission() throws IOException {
        run("join Alex sf.exempt", "join Steve");
        // Each refusal comes before anything is frozen, so playerData stays empty. The exempt
        // check holds for the spawn form too, and Steve, without permissions, is refused /freeze,
        // /freezeall and /frozen.
        assertShows(run("freeze"), "CONSOLE: §9[SimpleFreeze] Please specify a player");
        assertShows(run("freeze Bob"), "CONSOLE: §9[SimpleFreeze] Could not find §lBob!");
        assertShows(run("freeze Alex"), "CONSOLE: §9[SimpleFreeze] Alex is exempt from being frozen");
        assertShows(run("freeze Alex spawn"), "CONSOLE: §9[SimpleFreeze] Alex is exempt from being frozen");
        assertShows(run("say Steve /freeze Alex"), "Steve: " + NO_PERMISSION);
        assertShows(run("say Steve /freezeall"), "Steve: " + NO_PERMISSION);
        assertShows(run("say Steve /frozen"), "Steve: " + NO_PERMISSION);
        assertEquals(new ArrayList<String>(), playerData());
    }

    @Test
    void headBlockIsLeftOffWhenTheInventoryIsFullOrItIsFalse() throws IOException {
        run("join Steve", "join Alex", "wear Steve IRON_HELMET", "wear Alex IRON_HELMET");
        Inventory inventory = Bukkit.getServer().getPlayer("Steve").getInventory();
        // The 36 wool stacks are meant to leave the helmet nowhere to go, so the freeze is
        // expected to leave the head slot alone.
        for (int i = 0; i < 36; i++) {
            inventory.addItem(new ItemStack(Material.WOOL));
        }
        assertNotShown(run("freeze Steve"), "Steve wears", "Steve gets");
        // Quoted so that YAML reads the text FALSE rather than the boolean false. With it no head
        // block is worn or given, and the second freeze unfreezes Alex.
        editConfig("head-block: ICE", "head-block: 'FALSE'");
        String shown = run("freeze Alex", "freeze Alex");
        assertNotShown(shown, "Alex wears", "Alex gets");
        assertShows(shown, "Alex: §9[SimpleFreeze] §bAlex, you have been unfrozen by CONSOLE");
    }

    @Test
    void coloredHeadBlockTakesTheConfiguredColor() throws IOException {
        editConfig("head-block: ICE", "head-block: WOOL");
        // The colour 3 is expected to come from config.yml for a coloured block such as WOOL.
        assertShows(run("join Steve", "freeze Steve"), "Steve wears 1 WOOL of colour 3 on the head");
    }

    @Test
    void unfrozenMessageNamesThePlayerUnfrozen() {
        run("join Steve", "join Alex");
        // Alex is frozen between Steve's two freezes, so the message must name the player being
        // unfrozen, not the last one frozen; the spawn form is checked the same way.
        assertShows(run("freeze Steve", "freeze Alex", "freeze Steve"),
                "Steve: §9[SimpleFreeze] §bSteve, you have been unfrozen by CONSOLE");
        assertShows(run("freeze Steve spawn", "freeze Alex", "freeze Steve spawn"),
                "Steve: §9[SimpleFreeze] §bSteve, you have been unfrozen by CONSOLE");
    }

    @Test
    void tpBackFalseLeavesTheUnfrozenPlayerWhereTheyAre() throws IOException {
        // With tp-back false the unfreeze sends Steve nowhere, yet his record is still removed.
        editConfig("tp-back: true", "tp-back: false");
        String shown = run("join Steve", "freeze Steve spawn", "freeze Steve");
        assertNotShown(shown, "Steve" + at(0.5, 64, 0.5, 0, 0));
        assertEquals(new ArrayList<String>(), playerData());
    }

    @Test
    void freezeAtALocationAndBack() {
        // The spawn location is expected at 100.5, 70, -20.5, facing yaw 90. Steve is held there,
        // and a second freeze with spawn unfreezes him back to where he joined.
        String shown = run("join Steve", "freeze Steve spawn");
        assertShows(shown, "Steve" + at(100.5, 70, -20.5, 90, 0), "Steve: §9[SimpleFreeze] You were teleported to spawn",
                "CONSOLE: §9[SimpleFreeze] Steve has been frozen!");
        assertShows(run("move Steve 101 70 -20"), "Steve" + at(100.5, 70, -20.5, 90, 0));
        assertShows(run("freeze Steve spawn"), "Steve" + at(0.5, 64, 0.5, 0, 0));
    }

    @Test
    void freezeAtALocationRefusesAnUnknownOneOrCoordinatesNotWrittenAsDecimals() throws IOException {
        run("join Steve");
        assertShows(run("freeze Steve nowhere"), "CONSOLE: §9[SimpleFreeze] Invalid location: §bnowhere");
        // Written as 100, x is read as an integer and fails the decimal check, so the location is
        // refused and Steve is left unfrozen.
        editConfig("x: 100.5", "x: 100");
        assertShows(run("freeze Steve spawn"),
                "CONSOLE: §9[SimpleFreeze] Error: Make sure your x, y, z and if given (yaw and pitch) values are correct in the config");
        assertShows(run("frozen"), "CONSOLE: §9[SimpleFreeze] Nobody is frozen");
    }

    @Test
    void freezeAtALocationWithoutYawAndPitchFacesForward() throws IOException {
        // An integer yaw fails the decimal check, so yaw and pitch both stay at 0 while the
        // position is still used.
        editConfig("yaw: 90.0", "yaw: 90");
        assertShows(run("join Steve", "freeze Steve spawn"), "Steve" + at(100.5, 70, -20.5, 0, 0));
    }

    @Test
    void freezeAllAndUnfreezeAll() throws Exception {
        run("join Steve", "join Alex sf.exempt");
        // Alex, with sf.exempt, gets no head block and moves freely, so only Steve is recorded.
        String shown = run("freezeall", "move Steve 5 64 5", "move Alex 5 64 5");
        assertShows(shown, "Steve wears 1 ICE on the head", "Steve: §9[SimpleFreeze] §bEveryone has been frozen by CONSOLE",
                "Steve" + at(0.5, 64, 0.5, 0, 0), "Alex" + at(5, 64, 5, 0, 0));
        assertNotShown(shown, "Alex wears");
        assertEquals(1, playerData().size());

        // A second freezeall undoes the first: Steve loses the head block, hears LEVEL_UP and may
        // move.
        shown = run("freezeall", "move Steve 5 64 5");
        assertShows(shown, "Steve wears nothing on the head", "Steve: §9[SimpleFreeze] §bEveryone has been unfrozen",
                "Steve hears LEVEL_UP", "Steve" + at(5, 64, 5, 0, 0));
        assertEquals(new ArrayList<String>(), playerData());

        // Offline frozen players are unfrozen too, by either form.
        run("freeze Steve");
        // Restarting with Steve frozen leaves him offline, so the unfreeze must clear his record
        // from the file and not only from online players.
        start();
        run("freezeall", "freezeall");
        assertEquals(new ArrayList<String>(), playerData());
        run("join Steve", "freeze Steve");
        start();
        // Here the plain freezeall turns freezing on and the spawn form turns it off, which must
        // also clear the offline record.
        run("freezeall", "freezeall spawn");
        assertEquals(new ArrayList<String>(), playerData());
    }

    @Test
    void freezeAllAtALocationSendsJoinersThereToo() {
        run("join Steve");
        // Online players are sent to spawn, and Alex, joining while it lasts, is sent there too.
        // The second freezeall spawn returns both to 0.5, 64, 0.5, which is also Alex's join spot.
        assertShows(run("freezeall spawn"), "Steve" + at(100.5, 70, -20.5, 90, 0),
                "Steve: §9[SimpleFreeze] You were teleported to spawn");
        assertShows(run("join Alex"), "Alex" + at(100.5, 70, -20.5, 90, 0));
        assertShows(run("freezeall spawn"), "Steve" + at(0.5, 64, 0.5, 0, 0), "Alex" + at(0.5, 64, 0.5, 0, 0));
        assertShows(run("freezeall nowhere"), "CONSOLE: §9[SimpleFreeze] Invalid location: §bnowhere");
    }

    @Test
    void frozenListsTheFrozenPlayersOnline() {
        assertShows(run("frozen"), "CONSOLE: §9[SimpleFreeze] Nobody is frozen");
        // Expected as a header, then one grey (§7) line per frozen online player.
        assertShows(run("join Steve", "join Alex", "freeze Steve", "frozen"), "CONSOLE: §9Frozen players:", "CONSOLE: §7Steve");
    }

    @Test
    void playerJoiningDuringFreezeAllIsFrozen() throws IOException {
        // Adds {PLAYER} to the message shown to joiners, and it must be filled in with the
        // joiner's name.
        editConfig("and so are you", "and so are you, {PLAYER}");
        run("freezeall");
        String shown = run("join Steve", "move Steve 5 64 5");
        assertShows(shown, "Steve: §9[SimpleFreeze] §bEveryone is frozen, and so are you, Steve", "Steve wears 1 ICE on the head",
                "Steve hears ANVIL_LAND", "Steve" + at(0.5, 64, 0.5, 0, 0));
        assertEquals(1, playerData().size());
        // An exempt joiner gets no block and no message, is not listed, and adds no record.
        shown = run("join Alex sf.exempt", "frozen");
        assertNotShown(shown, "Alex wears", "Alex:", "§7Alex");
        assertEquals(1, playerData().size());
    }

    // A frozen player's actions

    @Test
    void frozenPlayerMayTurnTheHeadUnlessHeadMovementIsTrue() throws IOException {
        run("join Steve", "freeze Steve");
        // With head-movement false the position is held but the new yaw 45 and pitch 10 are kept;
        // once it is true, even the facing stays at 45, 10.
        assertShows(run("move Steve 5 64 5 45 10"), "Steve" + at(0.5, 64, 0.5, 45, 10));
        editConfig("head-movement: false", "head-movement: true");
        assertShows(run("move Steve 5 64 5 90 20"), "Steve" + at(0.5, 64, 0.5, 45, 10));
    }

    @Test
    void frozenPlayerCannotInteract() {
        assertShows(run("join Steve", "freeze Steve", "use Steve"), "Steve's interaction is cancelled",
                "Steve: §9[SimpleFreeze] §cYou can't interact while frozen");
    }

    @Test
    void frozenPlayerCannotFightOrBeHurt() throws IOException {
        run("join Steve", "join Alex", "freeze Steve");
        // Hits in either direction involving a frozen player are cancelled, and so is his fall
        // damage, while Alex's goes through.
        assertShows(run("hit Alex Steve"), "Alex's hit on Steve is cancelled", "Alex: §9[SimpleFreeze] §cThat player is frozen");
        assertShows(run("hit Steve Alex"), "Steve's hit on Alex is cancelled",
                "Steve: §9[SimpleFreeze] §cYou can't attack while frozen");
        assertShows(run("hurt Steve"), "Steve's fall damage is cancelled");
        assertShows(run("hurt Alex"), "Alex's fall damage goes through");
        // With player-damage false a hit on a frozen player goes through, but his fall damage
        // stays cancelled.
        editConfig("player-damage: true", "player-damage: false");
        assertShows(run("hit Alex Steve", "hurt Steve"), "Alex's hit on Steve goes through", "Steve's fall damage is cancelled");
    }

    @Test
    void frozenPlayerCannotBurn() {
        assertShows(run("join Steve", "freeze Steve", "burn Steve"), "Steve's burning is cancelled");
    }

    @Test
    void frozenPlayersEnderPearlIsUndone() {
        // The ender pearl teleport is undone, leaving Steve where he joined.
        assertShows(run("join Steve", "freeze Steve", "pearl Steve 10 64 10"), "Steve" + at(0.5, 64, 0.5, 0, 0),
                "Steve: §9[SimpleFreeze] §cYou can't use ender pearls while frozen");
    }

    @Test
    void frozenPlayersInventoryClickIsCancelledAndClosed() {
        assertShows(run("join Steve", "freeze Steve", "click Steve"), "Steve's inventory closes", "Steve's inventory click is cancelled",
                "Steve: §9[SimpleFreeze] §cYou can't use your inventory while frozen");
    }

    @Test
    void frozenPlayerCannotDropItems() {
        assertShows(run("join Steve", "freeze Steve", "drop Steve"), "Steve's item drop is cancelled",
                "Steve: §9[SimpleFreeze] §cYou can't drop items while frozen");
    }

    @Test
    void frozenPlayerCannotChatWhileBlockChatIsOn() throws IOException {
        run("join Steve", "freeze Steve");
        String shown = run("say Steve hello");
        assertShows(shown, "Steve's chat is cancelled", "Steve: §9[SimpleFreeze] §cYou can't chat while frozen");
        assertNotShown(shown, "<Steve> hello");
        editConfig("block-chat: true", "block-chat: false");
        assertShows(run("say Steve hello"), "Steve: <Steve> hello");
    }

    @Test
    void blacklistBlocksTheListedCommands() {
        run("join Steve", "freeze Steve");
        // The listed /spawn blocks "/Spawn now", so the match ignores case and any arguments after
        // the command.
        assertShows(run("say Steve /Spawn now"), "Steve's /Spawn now is cancelled",
                "Steve: §9[SimpleFreeze] §cYou can't use that command while frozen");
        assertShows(run("say Steve /sf"), "Steve's /sf goes through");
    }

    @Test
    void whitelistLetsOnlyTheListedCommandsThrough() throws IOException {
        editConfig("whitelist-or-blacklist: false", "whitelist-or-blacklist: true");
        run("join Steve", "freeze Steve");
        assertShows(run("say Steve /home"), "Steve's /home goes through");
        String shown = run("say Steve /sf");
        assertShows(shown, "Steve's /sf is cancelled");
        // The refusal message must appear exactly once for one blocked command.
        assertEquals(shown.indexOf("can't use that command"), shown.lastIndexOf("can't use that command"), shown);
        // With an empty list nothing is cancelled, even in whitelist mode.
        editConfig("blocked-commands:\n- /spawn\n- /home", "blocked-commands: []");
        assertShows(run("say Steve /sf"), "Steve's /sf goes through");
    }

    @Test
    void exemptPlayerIsNeverHeld() {
        run("join Steve", "join Alex sf.exempt", "freezeall");
        // Under freezeall, exempt Alex does every action and each goes through. Hitting frozen
        // Steve is still refused, but without the message meant for a frozen attacker.
        String shown = run("move Alex 5 64 5", "use Alex", "click Alex", "drop Alex", "say Alex hi", "say Alex /spawn",
                "hurt Alex", "burn Alex", "pearl Alex 9 64 9", "hit Alex Steve");
        assertShows(shown, "Alex" + at(5, 64, 5, 0, 0), "Alex's interaction goes through", "Alex's inventory click goes through",
                "Alex's item drop goes through", "Alex: <Alex> hi", "Alex's /spawn goes through", "Alex's fall damage goes through",
                "Alex's burning goes through", "Alex" + at(9, 64, 9, 0, 0), "Alex: §9[SimpleFreeze] §cThat player is frozen");
        assertNotShown(shown, "Alex: §9[SimpleFreeze] §cYou can't attack while frozen");
        // Frozen Steve hitting exempt Alex is still refused.
        assertShows(run("hit Steve Alex"), "Steve's hit on Alex is cancelled",
                "Steve: §9[SimpleFreeze] §cYou can't attack while frozen");
    }
}
