// Stand-in for the Bukkit API's FileConfiguration: YAML read with SnakeYAML, its values reached by
// dotted paths through the sections, with another configuration as the defaults of keys it lacks.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private final Object root;
    private final FileConfiguration defaults;

    /** Reads and closes the YAML; a null stream is an empty file. */
    public FileConfiguration(InputStream yaml, FileConfiguration defaults) {
        try (InputStream in = yaml) {
            root = in == null ? null : new Yaml().load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.defaults = defaults;
    }

    private Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    /** The value as text, a section's too; null when absent. */
    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<String>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                list.add(String.valueOf(item));
            }
        }
        return list;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public int getInt(String path) {
        Object value = get(path);
        // Text gives 0 here, while Bukkit's getInt parses a quoted number.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public double getDouble(String path) {
        Object value = get(path);
        // Text gives 0 here, while Bukkit's getDouble parses a quoted number.
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public boolean isInt(String path) {
        return get(path) instanceof Integer;
    }

    /** True only for a value written as a decimal: 10.0 is a double, 10 is not. */
    public boolean isDouble(String path) {
        return get(path) instanceof Double;
    }

    /** Saving is all that copyDefaults changes, and the plug-in never saves its configuration. */
    public FileConfiguration options() {
        return this;
    }

    public FileConfiguration copyDefaults(boolean value) {
        return this;
    }
}
