// Stand-in for Bukkit's ConfigurationSection: a map of keys inside a configuration.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);
}
