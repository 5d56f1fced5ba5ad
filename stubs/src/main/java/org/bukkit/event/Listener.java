// Stand-in for Bukkit's Listener: a class whose @EventHandler methods a plugin registers.
package org.bukkit.event;

public interface Listener {
}
