// Stand-in for the Bukkit API's JavaPlugin. Its name comes from the plugin.yml bundled with it, its
// data folder is plugins/<name> in the server's folder, and the config.yml there is read with the
// bundled config.yml as the defaults of keys it lacks.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {

    private final String name = new FileConfiguration(getClass().getResourceAsStream("/plugin.yml"), null).getString("name");
    private final File dataFolder = new File(Bukkit.getServer().getWorldContainer(), "plugins/" + name);
    private final File configFile = new File(dataFolder, "config.yml");
    private FileConfiguration config;

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public Logger getLogger() {
        // A plain named logger, unlike Bukkit's, which prefixes each message with the plugin's
        // name.
        return Logger.getLogger(name);
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        try {
            FileConfiguration defaults = new FileConfiguration(getClass().getResourceAsStream("/config.yml"), null);
            config = new FileConfiguration(configFile.exists() ? new FileInputStream(configFile) : null, defaults);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Copies the bundled config.yml into the data folder when none is there. */
    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        dataFolder.mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
