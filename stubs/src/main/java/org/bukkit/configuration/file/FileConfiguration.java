// Stand-in for the Bukkit API: top-level keys and values of a configuration file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FileConfiguration {
    protected final Map<String, Object> values = new LinkedHashMap<>();

    public boolean getBoolean(String key, boolean def) {
        return values.get(key) instanceof Boolean value ? value : def;
    }

    public double getDouble(String key, double def) {
        return values.get(key) instanceof Number value ? value.doubleValue() : def;
    }

    public int getInt(String key, int def) {
        return values.get(key) instanceof Number value ? value.intValue() : def;
    }

    public void set(String key, Object value) {
        // A null value stays stored under its key, unlike Bukkit, where setting null removes the
        // key.
        values.put(key, value);
    }

    public void save(File file) throws IOException {
        Files.writeString(file.toPath(), saveToString());
    }

    public abstract String saveToString();
}
