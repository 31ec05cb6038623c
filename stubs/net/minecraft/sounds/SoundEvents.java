// Stand-in for Minecraft 1.21.1's net.minecraft.sounds.SoundEvents: the vanilla sounds used here.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent GENERIC_DEATH = vanilla("entity.generic.death");
    public static final SoundEvent GENERIC_HURT = vanilla("entity.generic.hurt");
    public static final SoundEvent PIG_STEP = vanilla("entity.pig.step");

    private SoundEvents() {
    }

    /**
     * These are not registered, unlike Minecraft's, so SOUND_EVENT.getKey gives null for them.
     */
    private static SoundEvent vanilla(String path) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(path));
    }
}
