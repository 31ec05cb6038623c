/*
 * Steers a mob straight through the air toward a goal that follows the blackboard's target,
 * keeping its head turned to the target. start drops ground navigation and marks the mob
 * aggressive, and stop undoes both and levels its pitch. The target is read from the shared
 * blackboard on every tick and never cached, so whatever TargetingSystem last wrote is what the
 * mob chases.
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
 * Flies toward a point above the target until within arriveDistance of it.
 */
public final class FlyToTargetAction<E extends Mob> implements Action<E> {

    /**
     * Added to the target's Y to place the goal; with 4.0 and a target standing at y 64, the mob
     * aims for y 68.
     */
    private final double heightAboveTarget;
    private final double speed;
    /**
     * Compared as a square against the squared distance, so 2.0 means within 2 blocks, tested as
     * at most 4.0.
     */
    private final double arriveDistance;
    private final int priority;

    public FlyToTargetAction(double heightAboveTarget, double speed, double arriveDistance, int priority) {
        this.heightAboveTarget = heightAboveTarget;
        this.speed = speed;
        this.arriveDistance = arriveDistance;
        this.priority = priority;
    }

    @Override
    public void start(E mob, Blackboard blackboard, Cooldowns cooldowns) {
        // Drops any path left by an earlier action, since tick moves the mob directly rather than
        // through path navigation.
        mob.getNavigation().stop();
        mob.setAggressive(true);
    }

    @Override
    public ActionStatus tick(E mob, Blackboard blackboard, Cooldowns cooldowns) {
        LivingEntity target = blackboard.get(AiKeys.TARGET, LivingEntity.class);

        // Checked before the target is used, so a null target never reaches position().
        if (mob.getHealth() <= 0.0F || target == null || !target.isAlive()) {
            return ActionStatus.INTERRUPTED;
        }

        // The goal follows the target each tick. The mob moves before the arrival check, so even a
        // run that ends at once brings it a step closer.
        Vec3 goal = target.position().add(0.0D, this.heightAboveTarget, 0.0D);
        GraboidBurrowUtils.moveTowardIgnoringBurrowCheck(mob, goal, this.speed);
        mob.getLookControl().setLookAt(target, 30.0F, 30.0F);

        // Measured to the goal above the target, not to the target itself, so success means
        // hovering over it.
        if (mob.position().distanceToSqr(goal) <= this.arriveDistance * this.arriveDistance) {
            return ActionStatus.SUCCESS;
        }

        return ActionStatus.RUNNING;
    }

    @Override
    public void stop(E mob, Blackboard blackboard, ActionStatus reason) {
        mob.setAggressive(false);
        // Resets the pitch that setLookAt tilted while the mob tracked the target.
        mob.setXRot(0.0F);
    }

    @Override
    public boolean isInterruptible() {
        // Lets MobBrainRuntime replace this action whenever the tree picks another, and keeps the
        // runtime refreshing the target while it flies.
        return true;
    }

    @Override
    public int priority() {
        return priority;
    }
}
