// Stand-in for the Bukkit API's PluginManager: hands each event to the @EventHandler methods that take it.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin argument is ignored, and a handler's exception is rethrown here, stopping later
 * handlers, where Bukkit logs it and goes on.
 */
public class PluginManager {

    private final List<Listener> listeners = new ArrayList<Listener>();
    private final List<Method> handlers = new ArrayList<Method>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
                listeners.add(listener);
                handlers.add(method);
            }
        }
    }

    public void callEvent(Event event) {
        for (int i = 0; i < handlers.size(); i++) {
            Class<?> type = handlers.get(i).getParameterTypes()[0];
            // A teleport has its own handler list, apart from that of moves.
            if (!type.isInstance(event) || (event instanceof PlayerTeleportEvent && type == PlayerMoveEvent.class)) {
                continue;
            }
            try {
                handlers.get(i).invoke(listeners.get(i), event);
            } catch (InvocationTargetException e) {
                throw new RuntimeException("Could not pass " + event.getClass().getSimpleName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
