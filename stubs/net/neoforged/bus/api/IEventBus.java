// Stand-in for NeoForge 21.1's net.neoforged.bus.api.IEventBus, with a plain implementation for the
// host (create): listeners are called in the order they were added.
package net.neoforged.bus.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Class<T> eventType, Consumer<T> consumer);

    <T extends Event> T post(T event);

    static IEventBus create() {
        List<Consumer<Event>> listeners = new ArrayList<>();
        return new IEventBus() {
            public <T extends Event> void addListener(Class<T> eventType, Consumer<T> consumer) {
                listeners.add(event -> {
                    if (eventType.isInstance(event)) consumer.accept(eventType.cast(event));
                });
            }

            public <T extends Event> T post(T event) {
                // Ignores priority; NeoForge calls higher-priority listeners first.
                listeners.forEach(listener -> listener.accept(event));
                return event;
            }
        };
    }
}
