// Stand-in for Paper's API: a dotted path names a nested key.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration {

    protected Map<String, Object> root = new LinkedHashMap<>();

    public void save(File file) throws IOException {
        // Parent folders are not created here, unlike Bukkit's save.
        Files.writeString(file.toPath(), new Yaml().dump(root));
    }

    private Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) node = node instanceof Map<?, ?> map ? map.get(key) : null;
        return node;
    }

    /** A null value removes the key. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> map = root;
        for (int i = 0; i < keys.length - 1; i++) {
            map = (Map<String, Object>) map.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
        }
        if (value == null) map.remove(keys[keys.length - 1]);
        else map.put(keys[keys.length - 1], value);
    }

    public boolean contains(String path) { return get(path) != null; }
    public boolean getBoolean(String path) { return get(path) instanceof Boolean value && value; }
    public double getDouble(String path) { return get(path) instanceof Number value ? value.doubleValue() : 0; }
    /**
     * A value that is not a string gives null here; Bukkit returns its toString.
     */
    public String getString(String path) { return get(path) instanceof String value ? value : null; }
}
