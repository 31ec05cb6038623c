/*
 * Builds the graboid's behaviour tree as a root node that reads the target from the blackboard on
 * each evaluation and returns one of three actions created once per create call: a surface breach
 * attack, underground stalking or underground wandering. Breach is chosen only for a live target
 * directly above a burrowed graboid within a depth window. Stalking covers any other live target,
 * and wandering applies when there is none.
 */
package mod.azure.aftershock.entity.graboid;

import mod.azure.aftershock.ai.actions.graboid.SurfaceBreachAttackAction;
import mod.azure.aftershock.ai.actions.graboid.UndergroundStalkTargetAction;
import mod.azure.aftershock.ai.actions.graboid.UndergroundWanderAction;
import mod.azure.aftershock.ai.core.AiKeys;
import mod.azure.aftershock.ai.core.BehaviorNode;
import mod.azure.aftershock.ai.core.BehaviorResult;
import mod.azure.aftershock.ai.util.GraboidBurrowUtils;
import mod.azure.aftershock.registry.SoundRegistry;

import net.minecraft.world.entity.LivingEntity;

public class GraboidTree {

    public static BehaviorNode<GraboidEntity> create() {
        // The attack sound is looked up in the registry when create runs, which is once per
        // graboid construction.
        SurfaceBreachAttackAction<GraboidEntity> breach =
                new SurfaceBreachAttackAction<>(3.0, 8.0F, 8.0F, 3.00, 100,
                        SoundRegistry.GRABOID_ATTACKING.get(), 0.9, 0.15, 0.15, graboid -> graboid.animationDispatcher.serverGrabOne(),
                        graboid -> graboid.animationDispatcher.serverErupting(),
                        graboid -> graboid.animationDispatcher.serverBite());

        UndergroundStalkTargetAction<GraboidEntity> stalk =
                new UndergroundStalkTargetAction<>(0.22,
                        5.0,
                        5.0,
                        0.5,
                        1.5,
                        10,
                        60,
                        null,
          30,
          80);

        UndergroundWanderAction<GraboidEntity> wander =
                new UndergroundWanderAction<>(0.15,
                        18.0,
                        5.0,
                        6.0,
                        80,
                        180,
                        10,
                        null, 90, 180);

        return (mob, blackboard, cooldowns) -> {
            LivingEntity target = blackboard.get(AiKeys.TARGET, LivingEntity.class);
            boolean hasTarget = target != null && target.isAlive();

            // The breach test comes first, so a target already in position is attacked rather than
            // stalked.
            if (hasTarget && shouldBreach(mob, target)) {
                return BehaviorResult.run(breach, 100);
            }

            if (hasTarget) {
                return BehaviorResult.run(stalk, 60);
            }

            return  BehaviorResult.run(wander, 10);
        };
    }

    private static boolean shouldBreach(GraboidEntity mob, LivingEntity target) {
        if (!mob.isBurrowing()) {
            return false;
        }

        double horizontalDistanceSqr =
                horizontalDistanceSqr(mob.getX(), mob.getZ(), target.getX(), target.getZ());

        // A squared distance of 0.25 means within 0.5 blocks horizontally; dx 0.3 and dz 0.4 give
        // 0.09 + 0.16 = 0.25, which still passes.
        if (horizontalDistanceSqr > 0.25D) {
            return false;
        }

        double surfaceY = GraboidBurrowUtils.getSurfaceY(mob, mob.getX(), mob.getZ());
        double depth = surfaceY - mob.getY();

        // Depth must lie between 1.25 and 7.0 inclusive: with the surface at 64, a graboid at 60
        // is 4 deep and breaches, one at 63 is 1 deep and too shallow, and one at 56 is 8 deep and
        // too far.
        if (depth < 1.25D) {
            return false;
        }

        return !(depth > 7.0D);
    }

    /**
     * Stays squared because only the comparison against 0.25 matters, so no square root is needed.
     */
    private static double horizontalDistanceSqr(double x1, double z1, double x2, double z2) {
        double dx = x1 - x2;
        double dz = z1 - z2;
        return dx * dx + dz * dz;
    }
}
