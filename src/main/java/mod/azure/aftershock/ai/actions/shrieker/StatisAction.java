/*
 * Holds a shrieker in place once its growth reaches a threshold, playing a start animation and
 * then repeated idle animations. tick always returns RUNNING and the action is not interruptible,
 * so it never ends by itself; shouldActivate is the separate test for when it applies.
 */
package mod.azure.aftershock.ai.actions.shrieker;

import mod.azure.aftershock.ai.core.Action;
import mod.azure.aftershock.ai.core.ActionStatus;
import mod.azure.aftershock.ai.core.Blackboard;
import mod.azure.aftershock.ai.core.Cooldowns;
import mod.azure.aftershock.entity.shrieker.ShriekerEntity;

public class StatisAction implements Action<ShriekerEntity> {

    /**
     * Ticks given to the start animation before the first idle cue.
     */
    private static final int STASIS_START_TICKS = 40;

    private final float growthThreshold;

    private int age;
    private boolean idleStarted;

    public StatisAction(float growthThreshold) {
        this.growthThreshold = growthThreshold;
    }

    /**
     * Inclusive: with threshold 1.0, growth of exactly 1.0 activates.
     */
    public boolean shouldActivate(ShriekerEntity mob) {
        return mob.getGrowth() >= this.growthThreshold;
    }

    @Override
    public void start(ShriekerEntity mob, Blackboard blackboard, Cooldowns cooldowns) {
        this.age = 0;
        this.idleStarted = false;

        mob.setAggressive(false);
        mob.setDeltaMovement(0.0D, mob.getDeltaMovement().y, 0.0D);
        mob.hasImpulse = true;

        mob.animationDispatcher.statisStart();
    }

    @Override
    public ActionStatus tick(ShriekerEntity mob, Blackboard blackboard, Cooldowns cooldowns) {
        this.age++;

        mob.setDeltaMovement(0.0D, mob.getDeltaMovement().y, 0.0D);
        mob.hasImpulse = true;

        if (!this.idleStarted && this.age >= STASIS_START_TICKS) {
            mob.animationDispatcher.statisIdle();
            this.idleStarted = true;
        }

        // From tick 40 on, statisIdle is sent again on every age that is a multiple of 20, tick 40
        // included.
        if (this.idleStarted && this.age % 20 == 0) {
            mob.animationDispatcher.statisIdle();
        }

        return ActionStatus.RUNNING;
    }

    @Override
    public void stop(ShriekerEntity mob, Blackboard blackboard, ActionStatus reason) {
    }

    @Override
    public boolean isInterruptible() {
        return false;
    }

    @Override
    public int priority() {
        return 1;
    }
}
