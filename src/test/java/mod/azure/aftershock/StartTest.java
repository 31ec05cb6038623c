/*
 * Starts the mod on a fresh event bus and checks that all four creature types and seven sounds
 * land in the built-in registries. Each creature is looked up by its aftershock ID, must create an
 * instance of the expected class whose type is the registered object itself, and must start at 40
 * health and 5 attack damage. Each sound holder must resolve to the event the registry holds under
 * the same ID.
 */
package mod.azure.aftershock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Map;

import mod.azure.aftershock.entity.blaster.BlasterEntity;
import mod.azure.aftershock.entity.dirtdragon.DirtDragonEntity;
import mod.azure.aftershock.entity.graboid.GraboidEntity;
import mod.azure.aftershock.entity.shrieker.ShriekerEntity;
import mod.azure.aftershock.registry.SoundRegistry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void startRegistersCreaturesWithAttributesAndSounds() {
        IEventBus modBus = IEventBus.create();
        new AftershockMod(modBus);
        // Posting this event registers the attribute sets; without them the health and attack
        // damage checks below would have nothing to read.
        modBus.post(new EntityAttributeCreationEvent());

        // Creatures are only created in this level, never added to it.
        ServerLevel level = new ServerLevel(1L);
        Map<String, Class<?>> creatures = Map.of("graboid", GraboidEntity.class, "dirt_dragon", DirtDragonEntity.class,
                "shrieker", ShriekerEntity.class, "blaster", BlasterEntity.class);
        creatures.forEach((name, type) -> {
            EntityType<?> registered = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("aftershock", name));
            // assertInstanceOf returns the checked value, so the cast to Mob follows the class
            // check.
            Mob mob = (Mob) assertInstanceOf(type, registered.create(level));
            assertSame(registered, mob.getType());
            // A new living entity starts at its maximum health, so this also checks the max-health
            // attribute.
            assertEquals(40.0F, mob.getHealth());
            assertEquals(5.0D, mob.getAttributeValue(Attributes.ATTACK_DAMAGE));
        });
        Map.of("graboid_attacking", SoundRegistry.GRABOID_ATTACKING, "graboid_idle", SoundRegistry.GRABOID_IDLE,
                "graboid_dying", SoundRegistry.GRABOID_DYING, "graboid_moving", SoundRegistry.GRABOID_MOVING,
                "shrieker_search", SoundRegistry.SHRIEKER_SEARCH, "shrieker_hurt", SoundRegistry.SHRIEKER_HURT,
                "dirt_dragon_idle", SoundRegistry.DIRT_DRAGON_IDLE).forEach((name, holder) -> {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("aftershock", name);
            // The event's own location must equal the ID it is registered under.
            assertEquals(id, holder.get().getLocation());
            assertSame(holder.get(), BuiltInRegistries.SOUND_EVENT.get(id));
        });
    }
}
