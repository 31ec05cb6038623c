// Stand-in for Minecraft 1.21.1's net.minecraft.world.effect.MobEffects: the effects used here.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = Holder.direct(new MobEffect());

    private MobEffects() {
    }
}
