/*
 * Declares the creature sounds in a deferred register under the mod's namespace. Every constant
 * goes through the sound helper, so each event's location always equals its registry ID. StartTest
 * checks this for all seven holders.
 */
package mod.azure.aftershock.registry;

import mod.azure.aftershock.AftershockMod;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SoundRegistry {
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, AftershockMod.MOD_ID);

    public static final DeferredHolder<SoundEvent, SoundEvent> GRABOID_ATTACKING = sound("graboid_attacking");
    public static final DeferredHolder<SoundEvent, SoundEvent> GRABOID_IDLE = sound("graboid_idle");
    public static final DeferredHolder<SoundEvent, SoundEvent> GRABOID_DYING = sound("graboid_dying");
    public static final DeferredHolder<SoundEvent, SoundEvent> GRABOID_MOVING = sound("graboid_moving");
    public static final DeferredHolder<SoundEvent, SoundEvent> SHRIEKER_SEARCH = sound("shrieker_search");
    public static final DeferredHolder<SoundEvent, SoundEvent> SHRIEKER_HURT = sound("shrieker_hurt");
    public static final DeferredHolder<SoundEvent, SoundEvent> DIRT_DRAGON_IDLE = sound("dirt_dragon_idle");

    private SoundRegistry() {
    }

    /**
     * Variable-range events have no fixed hearing distance; it scales with the volume a sound is
     * played at.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) {
        // The name is used both as the registry key and as the event's location, so the two can't
        // drift apart.
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(AftershockMod.MOD_ID, name)));
    }
}
