// Stand-in for NeoForge 21.1's net.neoforged.neoforge.registries.DeferredHolder: its value is made
// once, on first get().
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final Supplier<T> factory;
    private T value;

    DeferredHolder(Supplier<T> factory) {
        this.factory = factory;
    }

    @Override
    public T get() {
        if (this.value == null) {
            this.value = this.factory.get();
        }
        return this.value;
    }
}
