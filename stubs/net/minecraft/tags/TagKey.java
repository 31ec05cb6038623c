// Stand-in for Minecraft 1.21.1's net.minecraft.tags.TagKey. Membership is read once from the
// classpath file data/<ns>/tags/<registry>/<path>.json ("values" ids) with gson.
package net.minecraft.tags;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;
    private Set<ResourceLocation> values;

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Stand-in helper: whether the id is listed in this tag's file. */
    public boolean contains(ResourceLocation id) {
        // Minecraft merges the tag from every data pack and expands '#' tag entries, whereas this
        // reads only the first matching classpath file and takes each entry as a plain id.
        if (values == null) {
            values = new HashSet<>();
            String file = "data/" + location.getNamespace() + "/tags/" + registry.location().getPath() + "/" + location.getPath() + ".json";
            try (InputStream in = TagKey.class.getClassLoader().getResourceAsStream(file)) {
                if (in != null) {
                    for (JsonElement value : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                            .getAsJsonObject().getAsJsonArray("values")) {
                        values.add(ResourceLocation.parse(value.getAsString()));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read tag " + file, e);
            }
        }
        return id != null && values.contains(id);
    }
}
