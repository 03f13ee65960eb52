// Stand-in for Paper's API.
package org.bukkit.configuration.file;

import java.io.*;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    /** An empty or unreadable file gives an empty configuration. */
    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (FileReader in = new FileReader(file)) {
            if (new Yaml().load(in) instanceof Map<?, ?> map) config.root = (Map<String, Object>) map;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return config;
    }
}
