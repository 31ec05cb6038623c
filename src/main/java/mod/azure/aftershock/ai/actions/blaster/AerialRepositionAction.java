package mod.azure.aftershock.ai.actions.blaster;

import mod.azure.aftershock.ai.core.Action;
import mod.azure.aftershock.ai.core.ActionStatus;
import mod.azure.aftershock.ai.core.AiKeys;
import mod.azure.aftershock.ai.core.Blackboard;
import mod.azure.aftershock.ai.core.Cooldowns;
import mod.azure.aftershock.ai.util.GraboidBurrowUtils;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Circles a close target: flies to a point distance blocks from it and as high above it, so the
 * mob is back in position for a swoop.
 */
public final class AerialRepositionAction<E extends Mob> implements Action<E> {

    private final double speed;
    private final double distance;
    private final double verticalSpeed;
    private final int priority;

    private double angle;

    /**
     * distance sets both the horizontal offset from the target and the height above it. speed caps
     * horizontal movement per tick, and verticalSpeed caps vertical movement.
     */
    public AerialRepositionAction(double speed, double distance, double verticalSpeed, int priority) {
        this.speed = speed;
        this.distance = distance;
        this.verticalSpeed = verticalSpeed;
        this.priority = priority;
    }

    @Override
    public void start(E mob, Blackboard blackboard, Cooldowns cooldowns) {
        mob.getNavigation().stop();
        mob.setAggressive(true);

        LivingEntity target = blackboard.get(AiKeys.TARGET, LivingEntity.class);

        // Without a target the angle from the previous run is kept. The first tick then interrupts
        // anyway.
        if (target != null) {
            // The point lies 45 to 90 degrees further round the target than the mob, on a random
            // side, so repeated runs circle it.
            double current = Math.atan2(mob.getZ() - target.getZ(), mob.getX() - target.getX());
            // The turn lies between pi/4 and pi/2 radians.
            double turn = Math.PI / 4.0D * (1.0D + mob.getRandom().nextDouble());
            this.angle = current + (mob.getRandom().nextBoolean() ? turn : -turn);
        }
    }

    @Override
    public ActionStatus tick(E mob, Blackboard blackboard, Cooldowns cooldowns) {
        LivingEntity target = blackboard.get(AiKeys.TARGET, LivingEntity.class);

        if (mob.getHealth() <= 0.0F || target == null || !target.isAlive()) {
            return ActionStatus.INTERRUPTED;
        }

        // The goal is rebuilt each tick from the target's current position, so it follows a moving
        // target at a fixed angle.
        Vec3 goal = target.position().add(
                Math.cos(this.angle) * this.distance,
                this.distance,
                Math.sin(this.angle) * this.distance
        );
        Vec3 delta = goal.subtract(mob.position());
        double horiz = delta.horizontalDistance();

        // Counts as arrived within 1 block.
        if (delta.length() <= 1.0D) {
            return ActionStatus.SUCCESS;
        }

        // Horizontal speed never overshoots the point; vertical speed is capped separately.
        double horizontalScale = horiz > 1.0E-3D ? Math.min(this.speed, horiz) / horiz : 0.0D;

        mob.setDeltaMovement(
                delta.x * horizontalScale,
                Math.clamp(delta.y, -this.verticalSpeed, this.verticalSpeed),
                delta.z * horizontalScale
        );
        // This marks the new motion to be sent to clients.
        mob.hasImpulse = true;

        GraboidBurrowUtils.rotateToward(mob, goal, 20.0F);
        mob.getLookControl().setLookAt(target, 30.0F, 30.0F);

        return ActionStatus.RUNNING;
    }

    @Override
    public void stop(E mob, Blackboard blackboard, ActionStatus reason) {
        // Only aggression is undone. The last motion set is left as it is.
        mob.setAggressive(false);
    }

    @Override
    public boolean isInterruptible() {
        return true;
    }

    @Override
    public int priority() {
        return priority;
    }
}
