/*
 * Chases the living entity stored under the blackboard's target key. Each tick it turns the mob
 * toward the target and either paths to it or halts once within stopDistance, never finishing on
 * its own. It fails only when the target is missing or dead, and stop clears both the path and the
 * aggressive flag that start set.
 */
package mod.azure.aftershock.ai.actions;

import mod.azure.aftershock.ai.core.Action;
import mod.azure.aftershock.ai.core.ActionStatus;
import mod.azure.aftershock.ai.core.AiKeys;
import mod.azure.aftershock.ai.core.Blackboard;
import mod.azure.aftershock.ai.core.Cooldowns;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Walks after "target", facing it, and holds still within stopDistance of it. The mob is
 * aggressive while chasing.
 */
public final class MoveToTargetAction<E extends Mob> implements Action<E> {
    private final double stopDistance;
    private final double speed;
    private final int priority;

    public MoveToTargetAction(double stopDistance, double speed, int priority) {
        this.stopDistance = stopDistance;
        this.speed = speed;
        this.priority = priority;
    }

    @Override
    public void start(E mob, Blackboard blackboard, Cooldowns cooldowns) {
        mob.setAggressive(true);
    }

    @Override
    public ActionStatus tick(E mob, Blackboard blackboard, Cooldowns cooldowns) {
        LivingEntity target = blackboard.get(AiKeys.TARGET, LivingEntity.class);
        if (target == null || !target.isAlive()) {
            return ActionStatus.FAILURE;
        }
        mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
        // Squared comparison: stopDistance 2 holds the mob still once within 2 blocks, compared as
        // 4; outside that, the path is asked for again every tick, so it follows a moving target.
        if (mob.distanceToSqr(target) > this.stopDistance * this.stopDistance) {
            mob.getNavigation().moveTo(target, this.speed);
        } else {
            mob.getNavigation().stop();
        }
        return ActionStatus.RUNNING;
    }

    @Override
    public void stop(E mob, Blackboard blackboard, ActionStatus reason) {
        mob.getNavigation().stop();
        mob.setAggressive(false);
    }

    @Override
    public boolean isInterruptible() {
        return true;
    }

    @Override
    public int priority() {
        return this.priority;
    }
}
