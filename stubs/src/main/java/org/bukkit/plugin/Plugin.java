// Stand-in for Bukkit's Plugin: what the server hands its scheduler and listeners to.
package org.bukkit.plugin;

public interface Plugin {
    PluginDescriptionFile getDescription();
}
