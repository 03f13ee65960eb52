// Stand-in for Paper's API: also the plug-in loader.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {

    private File dataFolder;

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public File getDataFolder() {
        return dataFolder;
    }

    /** Creates plugin.yml's main class. */
    public static JavaPlugin load(File pluginsFolder) throws ReflectiveOperationException {
        // Unlike Paper, reads only name and main, without checking that either is present.
        Map<String, String> description = new Yaml().load(JavaPlugin.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.get("main")).getConstructor().newInstance();
        plugin.dataFolder = new File(pluginsFolder, description.get("name"));
        return plugin;
    }
}
