/*
 * Walks a ground mob along a chain of points kept under the blackboard's destination key. Each
 * tick it paths toward the stored block; on arrival it either clears the key and succeeds or
 * writes a fresh leg and keeps running. The action keeps no position of its own, so anything else
 * that writes the key redirects it on the next tick, and a missing key fails the run.
 */
package mod.azure.aftershock.ai.actions;

import mod.azure.aftershock.ai.core.Action;
import mod.azure.aftershock.ai.core.ActionStatus;
import mod.azure.aftershock.ai.core.AiKeys;
import mod.azure.aftershock.ai.core.Blackboard;
import mod.azure.aftershock.ai.core.Cooldowns;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Walks to "destination". On arrival a roll either clears it (the stop chance), which ends the
 * walk, or puts the next leg there (the walk-on chance) and keeps walking.
 */
public final class MoveToDestinationAction<E extends Mob> implements Action<E> {
    private final double arriveDistance;
    private final double speed;
    private final int priority;
    private final double maxLegDistance;
    private final double minLegDistance;
    private final double stopChance;
    private final double continueChance;

    public MoveToDestinationAction(double arriveDistance, double speed, int priority, double maxLegDistance, double minLegDistance, double stopChance, double continueChance) {
        this.arriveDistance = arriveDistance;
        this.speed = speed;
        this.priority = priority;
        this.maxLegDistance = maxLegDistance;
        this.minLegDistance = minLegDistance;
        this.stopChance = stopChance;
        this.continueChance = continueChance;
    }

    @Override
    public void start(E mob, Blackboard blackboard, Cooldowns cooldowns) {
        mob.setAggressive(false);
    }

    @Override
    public ActionStatus tick(E mob, Blackboard blackboard, Cooldowns cooldowns) {
        BlockPos destination = blackboard.get(AiKeys.DESTINATION, BlockPos.class);
        if (destination == null) {
            return ActionStatus.FAILURE;
        }
        // Bottom centre of the block, so arrival is measured at foot level, the same point
        // position() gives for the mob.
        Vec3 goal = Vec3.atBottomCenterOf(destination);
        // Squared distances avoid a square root; e.g. arriveDistance 2 means arrival within 2
        // blocks, compared as 4.
        if (mob.position().distanceToSqr(goal) > this.arriveDistance * this.arriveDistance) {
            mob.getNavigation().moveTo(goal.x, goal.y, goal.z, this.speed);
            return ActionStatus.RUNNING;
        }
        // The two chances are weights of one roll, so they need not add up to 1.
        if (mob.getRandom().nextDouble() * (this.stopChance + this.continueChance) < this.stopChance) {
            blackboard.set(AiKeys.DESTINATION, null);
            return ActionStatus.SUCCESS;
        }
        blackboard.set(AiKeys.DESTINATION, this.nextLeg(mob));
        return ActionStatus.RUNNING;
    }

    @Override
    public void stop(E mob, Blackboard blackboard, ActionStatus reason) {
        mob.getNavigation().stop();
    }

    @Override
    public boolean isInterruptible() {
        return true;
    }

    @Override
    public int priority() {
        return this.priority;
    }

    /**
     * A surface point in a random direction, between the min and max leg distance from the mob.
     */
    private BlockPos nextLeg(E mob) {
        double angle = mob.getRandom().nextDouble() * Math.PI * 2.0D;
        // E.g. min 4 and max 10 draws a leg length evenly from 4 up to 10 blocks.
        double distance = this.minLegDistance + mob.getRandom().nextDouble() * (this.maxLegDistance - this.minLegDistance);
        // Floor rather than a bare cast, so negative coordinates go to the lower block instead of
        // rounding toward zero.
        int x = (int) Math.floor(mob.getX() + Math.cos(angle) * distance);
        int z = (int) Math.floor(mob.getZ() + Math.sin(angle) * distance);
        return new BlockPos(x, mob.level().getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
    }
}
