/*
 * Registers the mod's sounds and entity types on the mod event bus when the loader builds this
 * class, then answers the loader's attribute creation event with an attribute set for each of the
 * four creatures.
 */
package mod.azure.aftershock;

import mod.azure.aftershock.entity.blaster.BlasterEntity;
import mod.azure.aftershock.entity.dirtdragon.DirtDragonEntity;
import mod.azure.aftershock.entity.graboid.GraboidEntity;
import mod.azure.aftershock.entity.shrieker.ShriekerEntity;
import mod.azure.aftershock.registry.EntityRegistry;
import mod.azure.aftershock.registry.SoundRegistry;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

/**
 * The mod's start: the loader constructs it with the mod's event bus.
 */
@Mod(AftershockMod.MOD_ID)
public final class AftershockMod {
    public static final String MOD_ID = "aftershock";

    public AftershockMod(IEventBus modBus) {
        SoundRegistry.SOUNDS.register(modBus);
        EntityRegistry.ENTITY_TYPES.register(modBus);
        modBus.addListener(EntityAttributeCreationEvent.class, AftershockMod::createAttributes);
    }

    /**
     * The event fires after registration, so each get() resolves to its registered type, and each
     * type is paired with the attribute set built by its own entity class.
     */
    private static void createAttributes(EntityAttributeCreationEvent event) {
        event.put(EntityRegistry.GRABOID.get(), GraboidEntity.createMobAttributes().build());
        event.put(EntityRegistry.DIRT_DRAGON.get(), DirtDragonEntity.createMobAttributes().build());
        event.put(EntityRegistry.SHRIEKER.get(), ShriekerEntity.createMobAttributes().build());
        event.put(EntityRegistry.BLASTER.get(), BlasterEntity.createMobAttributes().build());
    }
}
