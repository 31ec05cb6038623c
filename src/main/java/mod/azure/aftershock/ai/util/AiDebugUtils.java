package mod.azure.aftershock.ai.util;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Shows a mob's planned path with particles.
 */
public final class AiDebugUtils {
    private static final int POINTS = 4;

    private AiDebugUtils() {
    }

    /**
     * On a server level, a few particles spaced evenly along the segment from one point to the other.
     */
    public static void sendParticlePath(Mob mob, Vec3 from, Vec3 to) {
        // Client levels and a null end point draw nothing.
        if (!(mob.level() instanceof ServerLevel serverLevel) || to == null) {
            return;
        }
        // POINTS of 4 splits the segment into quarters. i runs 0 to 4, so five particles cover
        // both ends.
        Vec3 step = to.subtract(from).scale(1.0D / POINTS);
        for (int i = 0; i <= POINTS; i++) {
            Vec3 point = from.add(step.scale(i));
            serverLevel.sendParticles(ParticleTypes.END_ROD, point.x, point.y, point.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }
}
