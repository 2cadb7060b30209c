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

    private static final String NO_PERMISSION = "§cYou don't have permission for this command";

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
        out.reset();
        for (String line : lines) {
            console.run(line);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void assertShows(String shown, String... lines) {
        for (String line : lines) {
            assertTrue(shown.contains(line + "\n"), "expected \"" + line + "\" in:\n" + shown);
        }
    }

    private static void assertNotShown(String shown, String... lines) {
        for (String line : lines) {
            assertFalse(shown.contains(line), "did not expect \"" + line + "\" in:\n" + shown);
        }
    }

    private File dataFile(String name) {
        return new File(folder, "plugins/SimpleFreeze/" + name);
    }

    private List<String> playerData() throws IOException {
        return Files.readAllLines(dataFile("playerdata.txt").toPath());
    }

    /** Changes the server's config.yml as an admin would, then reloads it and gives what that showed. */
    private String editConfig(String from, String to) throws IOException {
        String text = new String(Files.readAllBytes(dataFile("config.yml").toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains(from), from);
        Files.write(dataFile("config.yml").toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
        return run("sf reload");
    }

    private static String at(double x, double y, double z, float yaw, float pitch) {
        return " is at " + x + " " + y + " " + z + " (yaw " + yaw + ", pitch " + pitch + ")";
    }


    @Test
    void consoleFreezesAJoinedPlayerWhoCannotMove() {
        String shown = run("join Steve", "freeze Steve", "move Steve 5 64 5");
        assertShows(shown, "CONSOLE: §9[SimpleFreeze] Steve has been frozen!");
        assertTrue(shown.endsWith("Steve's move goes through\nSteve" + at(0.5, 64, 0.5, 0, 0) + "\n"), shown);
    }

    @Test
    void reloadTakesTheChangedConfigIncludingThePrefix() throws IOException {
        assertShows(editConfig("prefix: '&9[SimpleFreeze]'", "prefix: '&a[SF]'"), "CONSOLE: §a[SF] Configuration Reloaded");
        assertShows(run("join Steve", "freeze Steve"), "CONSOLE: §a[SF] Steve has been frozen!");
        assertShows(run("say Steve /sf reload"), "Steve: " + NO_PERMISSION);
    }

    @Test
    void unfrozenMessageNamesThePlayerUnfrozen() {
        run("join Steve", "join Alex");
        assertShows(run("freeze Steve", "freeze Alex", "freeze Steve"),
                "Steve: §9[SimpleFreeze] §bSteve, you have been unfrozen by CONSOLE");
        assertShows(run("freeze Steve spawn", "freeze Alex", "freeze Steve spawn"),
                "Steve: §9[SimpleFreeze] §bSteve, you have been unfrozen by CONSOLE");
    }

    @Test
    void whitelistLetsOnlyTheListedCommandsThrough() throws IOException {
        editConfig("whitelist-or-blacklist: false", "whitelist-or-blacklist: true");
        run("join Steve", "freeze Steve");
        assertShows(run("say Steve /home"), "Steve's /home goes through");
        String shown = run("say Steve /sf");
        assertShows(shown, "Steve's /sf is cancelled");
        assertEquals(shown.indexOf("can't use that command"), shown.lastIndexOf("can't use that command"), shown);
        editConfig("blocked-commands:\n- /spawn\n- /home", "blocked-commands: []");
        assertShows(run("say Steve /sf"), "Steve's /sf goes through");
    }

    @Test
    void exemptPlayerIsNeverHeld() {
        run("join Steve", "join Alex sf.exempt", "freezeall");
        String shown = run("move Alex 5 64 5", "use Alex", "click Alex", "drop Alex", "say Alex hi", "say Alex /spawn",
                "hurt Alex", "burn Alex", "pearl Alex 9 64 9", "hit Alex Steve");
        assertShows(shown, "Alex" + at(5, 64, 5, 0, 0), "Alex's interaction goes through", "Alex's inventory click goes through",
                "Alex's item drop goes through", "Alex: <Alex> hi", "Alex's /spawn goes through", "Alex's fall damage goes through",
                "Alex's burning goes through", "Alex" + at(9, 64, 9, 0, 0), "Alex: §9[SimpleFreeze] §cThat player is frozen");
        assertNotShown(shown, "Alex: §9[SimpleFreeze] §cYou can't attack while frozen");
        assertShows(run("hit Steve Alex"), "Steve's hit on Alex is cancelled",
                "Steve: §9[SimpleFreeze] §cYou can't attack while frozen");
    }
}
