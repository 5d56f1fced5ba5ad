// Stand-in for Bukkit's SimplePluginManager: keeps the registered listeners and calls their
// @EventHandler methods that take the fired event.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class SimplePluginManager implements PluginManager {
    private final List<Listener> listeners = new ArrayList<Listener>();

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Ignores the plugin; Bukkit binds handlers to it and rejects a disabled one.
        listeners.add(listener);
    }

    @Override
    public void callEvent(Event event) {
        // Registration order; Bukkit orders by handler priority.
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                Class<?>[] parameters = method.getParameterTypes();
                if (method.isAnnotationPresent(EventHandler.class) && parameters.length == 1 && parameters[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        Throwable cause = e.getCause() == null ? e : e.getCause();
                        System.out.println("[SEVERE] Could not pass " + event.getClass().getSimpleName() + " to " + method.getName() + ": " + cause);
                    }
                }
            }
        }
    }
}
