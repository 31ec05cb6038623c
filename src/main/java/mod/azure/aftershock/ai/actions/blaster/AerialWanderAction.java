/*
 * Keeps a flying mob drifting between random airborne points while it has no target. Start picks
 * one point and a time limit; each tick first lifts the mob if it has sunk below the minimum
 * height, then steers it toward the point until it arrives, the time runs out or a live target
 * appears. Steering goes through GraboidBurrowUtils instead of the navigator, which start halts,
 * and stop slows the mob and levels its pitch.
 */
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
 * Flies to random points between minHeightAboveSurface and maxHeightAboveSurface above the
 * ground, for a random time.
 */
public final class AerialWanderAction<E extends Mob> implements Action<E> {

    private final double speed;
    private final double horizRadius;
    private final double minHeightAboveSurface;
    private final double maxHeightAboveSurface;
    private final int minDuration;
    private final int maxDuration;
    private final int priority;

    private Vec3 destination;
    private int age;
    private int duration;

    public AerialWanderAction(
            double speed,
            double horizRadius,
            double minHeightAboveSurface,
            double maxHeightAboveSurface,
            int minDuration,
            int maxDuration,
            int priority
    ) {
        this.speed = speed;
        this.horizRadius = horizRadius;
        this.minHeightAboveSurface = minHeightAboveSurface;
        this.maxHeightAboveSurface = maxHeightAboveSurface;
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
        this.priority = priority;
    }

    @Override
    public void start(E mob, Blackboard blackboard, Cooldowns cooldowns) {
        this.age = 0;
        // Math.max keeps nextInt's bound positive when both durations are equal; the run lasts
        // from minDuration up to maxDuration minus one counted ticks.
        this.duration = this.minDuration + mob.getRandom().nextInt(Math.max(1, this.maxDuration - this.minDuration));
        this.destination = this.pickDestination(mob);
        mob.getNavigation().stop();
        mob.setAggressive(false);
    }

    @Override
    public ActionStatus tick(E mob, Blackboard blackboard, Cooldowns cooldowns) {
        if (mob.getHealth() <= 0.0F) {
            return ActionStatus.INTERRUPTED;
        }
        LivingEntity target = blackboard.get(AiKeys.TARGET, LivingEntity.class);
        // A live target ends wandering, which lets the flight-to-target actions take over.
        if (target != null && target.isAlive()) {
            return ActionStatus.INTERRUPTED;
        }

        // While climbing, age does not advance, so climb time does not count toward the duration.
        double surfaceY = GraboidBurrowUtils.getSurfaceY(mob, mob.getX(), mob.getZ());
        if (mob.getY() < surfaceY + this.minHeightAboveSurface) {
            // Aims for the top of the band, above the minimum that starts the climb.
            Vec3 above = new Vec3(mob.getX(), surfaceY + this.maxHeightAboveSurface, mob.getZ());
            // At least 0.25, so a slow wander speed still climbs; e.g. speed 0.1 climbs at 0.25.
            GraboidBurrowUtils.moveTowardIgnoringBurrowCheck(mob, above, Math.max(this.speed, 0.25D));
            return ActionStatus.RUNNING;
        }

        this.age++;
        // 1.5 is compared with a squared distance, so arrival means within about 1.22 blocks;
        // whichever of arrival or timeout comes first ends the run.
        if (mob.position().distanceToSqr(this.destination) < 1.5D || this.age >= this.duration) {
            return ActionStatus.SUCCESS;
        }

        GraboidBurrowUtils.moveTowardIgnoringBurrowCheck(mob, this.destination, this.speed);
        return ActionStatus.RUNNING;
    }

    @Override
    public void stop(E mob, Blackboard blackboard, ActionStatus reason) {
        GraboidBurrowUtils.slowDown(mob);
        mob.setXRot(0.0F);
    }

    @Override
    public boolean isInterruptible() {
        return true;
    }

    @Override
    public int priority() {
        return this.priority;
    }

    private Vec3 pickDestination(E mob) {
        // Each axis is drawn on its own from -horizRadius to +horizRadius, so the point lies in a
        // square around the mob, not a circle.
        double x = mob.getX() + (mob.getRandom().nextDouble() * 2.0D - 1.0D) * this.horizRadius;
        double z = mob.getZ() + (mob.getRandom().nextDouble() * 2.0D - 1.0D) * this.horizRadius;
        // The height is measured from the surface at the destination's own column.
        double height = this.minHeightAboveSurface + mob.getRandom().nextDouble() * (this.maxHeightAboveSurface - this.minHeightAboveSurface);
        return new Vec3(x, GraboidBurrowUtils.getSurfaceY(mob, x, z) + height, z);
    }
}
