// Stand-in for Minecraft 1.21.1's net.minecraft.resources.ResourceKey (registry keys only).
package net.minecraft.resources;

import net.minecraft.core.Registry;

public class ResourceKey<T> {
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation location) {
        this.location = location;
    }

    /**
     * Takes a path, whereas Minecraft interns keys from ResourceLocations.
     */
    public static <T> ResourceKey<Registry<T>> createRegistryKey(String path) {
        return new ResourceKey<>(ResourceLocation.withDefaultNamespace(path));
    }

    public ResourceLocation location() {
        return location;
    }
}
