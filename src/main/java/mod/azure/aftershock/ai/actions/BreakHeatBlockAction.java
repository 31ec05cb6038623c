package mod.azure.aftershock.ai.actions;

import java.util.function.Consumer;

import mod.azure.aftershock.ai.core.Action;
import mod.azure.aftershock.ai.core.ActionStatus;
import mod.azure.aftershock.ai.core.Blackboard;
import mod.azure.aftershock.ai.core.Cooldowns;
import mod.azure.aftershock.util.ModTags;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Walks to the heat block canStart found and bites it away: the animation plays, on hitTick the
 * block is destroyed and on durationTicks the bite ends. Once the block is gone the trees no longer
 * pick this action, so the bite cannot be interrupted; the walk can.
 */
public final class BreakHeatBlockAction<E extends Mob> implements Action<E> {
    private final double searchRange;
    private final double reach;
    private final double speed;
    private final int priority;
    private final int durationTicks;
    private final int hitTick;
    private final int searchInterval;
    private final Consumer<E> animation;

    /** Found by the last search and kept until the next one while it is still a heat block. */
    private BlockPos heatBlock;
    private int nextSearchTick;
    /** The block being bitten; null while walking. */
    private BlockPos bitten;
    private int age;

    /**
     * hitTick and durationTicks count only ticks at the block, starting from 1. The block is only
     * broken if hitTick lies between 1 and durationTicks.
     */
    public BreakHeatBlockAction(double searchRange, double reach, double speed, int priority, int durationTicks, int hitTick, int searchInterval, Consumer<E> animation) {
        this.searchRange = searchRange;
        this.reach = reach;
        this.speed = speed;
        this.priority = priority;
        this.durationTicks = durationTicks;
        this.hitTick = hitTick;
        this.searchInterval = searchInterval;
        this.animation = animation;
    }

    /**
     * The trees ask every tick, so the area is searched at most once every searchInterval ticks.
     */
    public boolean canStart(E mob) {
        // A remembered block that stops being a heat block is dropped at once, even between
        // searches. canStart then stays false until the next search.
        if (this.heatBlock != null && !isHeatBlock(mob, this.heatBlock)) {
            this.heatBlock = null;
        }
        if (mob.tickCount >= this.nextSearchTick) {
            // For example, with an interval of 40 the area is scanned at most once every 40 ticks
            // of the mob's life.
            this.nextSearchTick = mob.tickCount + this.searchInterval;
            this.heatBlock = this.findHeatBlock(mob);
        }
        return this.heatBlock != null;
    }

    @Override
    public void start(E mob, Blackboard blackboard, Cooldowns cooldowns) {
        // start does not search. It uses the block canStart left in heatBlock.
        this.bitten = null;
        this.age = 0;
        mob.setAggressive(false);
    }

    @Override
    public ActionStatus tick(E mob, Blackboard blackboard, Cooldowns cooldowns) {
        if (this.bitten == null) {
            if (this.heatBlock == null) {
                return ActionStatus.FAILURE;
            }
            Vec3 center = Vec3.atCenterOf(this.heatBlock);
            mob.getLookControl().setLookAt(center.x, center.y, center.z);
            if (mob.distanceToSqr(center) > this.reach * this.reach) {
                // The path aims at the block's own Y, while the reach check uses its centre.
                mob.getNavigation().moveTo(center.x, this.heatBlock.getY(), center.z, this.speed);
                return ActionStatus.RUNNING;
            }
            mob.getNavigation().stop();
            // The bite is fixed to this block. Later searches that change heatBlock do not move
            // it.
            this.bitten = this.heatBlock;
            this.animation.accept(mob);
        }
        // Ticks spent walking are not counted; age starts once the mob is at the block.
        this.age++;
        // Checked again on the hit, so a block that is no longer a heat block stays.
        if (this.age == this.hitTick && isHeatBlock(mob, this.bitten)) {
            // Passing false means the block drops nothing.
            mob.level().destroyBlock(this.bitten, false);
        }
        return this.age >= this.durationTicks ? ActionStatus.SUCCESS : ActionStatus.RUNNING;
    }

    @Override
    public void stop(E mob, Blackboard blackboard, ActionStatus reason) {
        mob.getNavigation().stop();
        this.bitten = null;
    }

    @Override
    public boolean isInterruptible() {
        // The action can be interrupted only while the mob is still walking.
        return this.bitten == null;
    }

    @Override
    public int priority() {
        return this.priority;
    }

    /**
     * The nearest heat block whose centre lies within searchRange of the mob, or null.
     */
    private BlockPos findHeatBlock(E mob) {
        // The range is rounded up so the cube covers the whole sphere. A range of 4.5 becomes 5,
        // an 11 by 11 by 11 cube, which is 1331 positions per search.
        int range = (int) Math.ceil(this.searchRange);
        BlockPos origin = mob.blockPosition();
        BlockPos nearest = null;
        // Starting the limit at the range squared keeps only blocks in range. Each match then
        // lowers the limit. Because the check uses <=, a later block at the same distance replaces
        // an earlier one.
        double nearestSqr = this.searchRange * this.searchRange;
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-range, -range, -range), origin.offset(range, range, range))) {
            // Distance is measured from the mob's position to the block centre.
            double distanceSqr = pos.distToCenterSqr(mob.getX(), mob.getY(), mob.getZ());
            if (distanceSqr <= nearestSqr && isHeatBlock(mob, pos)) {
                // The iterated position is reused by the host, so the match is copied.
                nearest = pos.immutable();
                nearestSqr = distanceSqr;
            }
        }
        return nearest;
    }

    private static boolean isHeatBlock(Mob mob, BlockPos pos) {
        return mob.level().getBlockState(pos).is(ModTags.HEAT_BLOCKS);
    }
}
