/*
 * Keeps a ground mob standing still and then hands it a wander goal. Start stops navigation and
 * draws a duration, and each tick counts toward it. The last tick writes a random surface point
 * under the blackboard's destination key, where the destination-walking action reads it, and
 * reports success.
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

/**
 * Stands still for a random time, then puts a nearby surface point under "destination", which
 * sends the ground trees into their wander branch.
 */
public final class IdleAction<E extends Mob> implements Action<E> {
    /** Largest offset of the picked point from the mob, along x and along z. */
    private static final int WANDER_RADIUS = 8;

    private final int minTicks;
    private final int maxTicks;
    private final int priority;

    private int age;
    private int duration;

    public IdleAction(int minTicks, int maxTicks, int priority) {
        this.minTicks = minTicks;
        this.maxTicks = maxTicks;
        this.priority = priority;
    }

    @Override
    public void start(E mob, Blackboard blackboard, Cooldowns cooldowns) {
        this.age = 0;
        // The draw spans minTicks up to maxTicks minus one; Math.max keeps the bound at least 1,
        // so nextInt does not throw when both are equal, e.g. min 40 and max 40 always gives 40.
        this.duration = this.minTicks + mob.getRandom().nextInt(Math.max(1, this.maxTicks - this.minTicks));
        mob.getNavigation().stop();
        mob.setAggressive(false);
    }

    @Override
    public ActionStatus tick(E mob, Blackboard blackboard, Cooldowns cooldowns) {
        if (++this.age < this.duration) {
            return ActionStatus.RUNNING;
        }
        BlockPos here = mob.blockPosition();
        // nextInt(17) gives 0 to 16, so after subtracting 8 the offset runs from -8 to +8
        // inclusive.
        int x = here.getX() + mob.getRandom().nextInt(2 * WANDER_RADIUS + 1) - WANDER_RADIUS;
        int z = here.getZ() + mob.getRandom().nextInt(2 * WANDER_RADIUS + 1) - WANDER_RADIUS;
        // The heightmap gives the first free y above the top solid, non-leaf block of that column,
        // so the point sits on the ground rather than at the mob's height.
        blackboard.set(AiKeys.DESTINATION, new BlockPos(x, mob.level().getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z));
        return ActionStatus.SUCCESS;
    }

    @Override
    public void stop(E mob, Blackboard blackboard, ActionStatus reason) {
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
