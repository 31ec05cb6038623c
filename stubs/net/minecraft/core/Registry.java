// Stand-in for Minecraft 1.21.1's net.minecraft.core.Registry: ids to values and back.
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new HashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();

    public static <T> T register(Registry<? super T> registry, ResourceLocation id, T value) {
        ((Registry<Object>) registry).byId.put(id, value);
        ((Registry<Object>) registry).keys.put(value, id);
        return value;
    }

    /**
     * An unknown id gives null here, while Minecraft's defaulted entity-type registry returns pig.
     */
    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    public ResourceLocation getKey(T value) {
        return keys.get(value);
    }
}
