// Stand-in for Minecraft 1.21.1's net.minecraft.core.registries.BuiltInRegistries: the registries
// the mod's DeferredRegisters fill.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;

public final class BuiltInRegistries {
    /**
     * An unknown id gives null here; Minecraft's entity registry falls back to the pig.
     */
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>();

    private BuiltInRegistries() {
    }
}
