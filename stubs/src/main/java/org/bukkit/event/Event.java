// Stand-in for Bukkit's Event; it holds the cancelled flag that the server reads after the listeners ran.
package org.bukkit.event;

public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
