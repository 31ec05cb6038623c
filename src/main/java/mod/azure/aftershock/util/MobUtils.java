package mod.azure.aftershock.util;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;

public final class MobUtils {
    private MobUtils() {
    }

    /**
     * Flame particles spread over the mob's body, shown in place of the vanilla fire overlay.
     */
    public static void spawnFireParticles(Mob mob, ServerLevel level) {
        double halfWidth = mob.getBbWidth() / 2.0D;
        double halfHeight = mob.getBbHeight() / 2.0D;
        // Centered at mid-height, with a spread of half the box on each axis. A 0.9 by 1.2 mob
        // gives 0.45 and 0.6.
        level.sendParticles(ParticleTypes.FLAME, mob.getX(), mob.getY() + halfHeight, mob.getZ(), 4,
                halfWidth, halfHeight, halfWidth, 0.01D);
    }
}
