/*
 * Declares the mod's four creature types in one deferred register under the mod's namespace. Each
 * holder resolves only after registration has run, which the tests trigger by constructing the mod
 * with an event bus. All four are MONSTER-category types, and each build name matches its registry
 * name.
 */
package mod.azure.aftershock.registry;

import mod.azure.aftershock.AftershockMod;
import mod.azure.aftershock.entity.blaster.BlasterEntity;
import mod.azure.aftershock.entity.dirtdragon.DirtDragonEntity;
import mod.azure.aftershock.entity.graboid.GraboidEntity;
import mod.azure.aftershock.entity.shrieker.ShriekerEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class EntityRegistry {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, AftershockMod.MOD_ID);

    /**
     * sized takes width then height in blocks; at 2.5 by 2.0 the graboid has the largest box of
     * the four.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GraboidEntity>> GRABOID = ENTITY_TYPES.register("graboid",
            () -> EntityType.Builder.of(GraboidEntity::new, MobCategory.MONSTER).sized(2.5F, 2.0F).build("graboid"));
    /**
     * LayBlasterEggAction creates its newborn from this holder, so the egg is a full dirt dragon
     * with this 0.9 by 0.6 box.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DirtDragonEntity>> DIRT_DRAGON = ENTITY_TYPES.register("dirt_dragon",
            () -> EntityType.Builder.of(DirtDragonEntity::new, MobCategory.MONSTER).sized(0.9F, 0.6F).build("dirt_dragon"));
    /**
     * Shrieker and blaster share a 0.9 by 1.2 box.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ShriekerEntity>> SHRIEKER = ENTITY_TYPES.register("shrieker",
            () -> EntityType.Builder.of(ShriekerEntity::new, MobCategory.MONSTER).sized(0.9F, 1.2F).build("shrieker"));
    public static final DeferredHolder<EntityType<?>, EntityType<BlasterEntity>> BLASTER = ENTITY_TYPES.register("blaster",
            () -> EntityType.Builder.of(BlasterEntity::new, MobCategory.MONSTER).sized(0.9F, 1.2F).build("blaster"));

    private EntityRegistry() {
    }
}
