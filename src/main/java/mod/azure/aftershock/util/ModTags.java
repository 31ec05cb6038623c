package mod.azure.aftershock.util;

import mod.azure.aftershock.AftershockMod;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * The mod's tags; each has its file under data/aftershock/tags.
 */
public final class ModTags {
    /** Creatures the heat-seeking mobs hunt. */
    public static final TagKey<EntityType<?>> HEAT_ENTITY = create(Registries.ENTITY_TYPE, "heat_entity");
    /** Creatures that live underground; the vibration-hunting mobs ignore them. */
    public static final TagKey<EntityType<?>> UNDERGROUND_ENTITY = create(Registries.ENTITY_TYPE, "underground_entity");
    /**
     * Blocks the graboid may burrow through.
     */
    public static final TagKey<Block> GRABOID_BURROWABLE = create(Registries.BLOCK, "graboid_burrowable");
    /** Blocks that give off heat; shriekers and grounded blasters bite them away. */
    public static final TagKey<Block> HEAT_BLOCKS = create(Registries.BLOCK, "heat_blocks");
    /**
     * Items the cooked-food eating actions look for; raw food is left alone.
     */
    public static final TagKey<Item> COOKED_FOOD = create(Registries.ITEM, "cooked_food");

    private ModTags() {
    }

    private static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, String path) {
        // Every tag lives in the aftershock namespace, for example aftershock:cooked_food.
        return TagKey.create(registry, ResourceLocation.fromNamespaceAndPath(AftershockMod.MOD_ID, path));
    }
}
