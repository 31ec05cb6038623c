// Stand-in for NeoForge 21.1's net.neoforged.neoforge.registries.DeferredHolder: its value is made
// once, on first get(), and carries its id.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceLocation id;
    private final Supplier<T> factory;
    private T value;

    DeferredHolder(ResourceLocation id, Supplier<T> factory) {
        this.id = id;
        this.factory = factory;
    }

    @Override
    public synchronized T get() {
        if (this.value == null) {
            this.value = this.factory.get();
        }
        return this.value;
    }

    public ResourceLocation getId() {
        return this.id;
    }
}
