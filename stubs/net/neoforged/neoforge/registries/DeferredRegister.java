// Stand-in for NeoForge 21.1's net.neoforged.neoforge.registries.DeferredRegister: entries are
// made on first get(), and only once the register has been put on a mod bus.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final Registry<T> registry;
    private final String namespace;
    private boolean registered;

    private DeferredRegister(Registry<T> registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) {
        return new DeferredRegister<>(registry, namespace);
    }

    /**
     * Repeated names are not checked here; NeoForge throws on a duplicate registration.
     */
    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(this.namespace, name);
        return new DeferredHolder<>(() -> {
            if (!this.registered) throw new IllegalStateException("Register of " + this.namespace + " is not on a mod bus: " + id);
            return Registry.register(this.registry, id, supplier.get());
        });
    }

    /**
     * The bus is ignored and a second call passes; NeoForge throws on a second bus.
     */
    public void register(IEventBus bus) {
        this.registered = true;
    }
}
