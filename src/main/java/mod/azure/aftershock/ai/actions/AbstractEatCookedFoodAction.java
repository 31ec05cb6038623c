package mod.azure.aftershock.ai.actions;

import java.util.Comparator;
import java.util.function.Consumer;

import mod.azure.aftershock.ai.core.Action;
import mod.azure.aftershock.ai.core.ActionStatus;
import mod.azure.aftershock.ai.core.Blackboard;
import mod.azure.aftershock.ai.core.Cooldowns;
import mod.azure.aftershock.util.ModTags;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Walks to the nearest cooked-food item on the ground and eats one item from its stack. One run is
 * one bite; the tree starts it again while food is left. Subclasses count the bite on their mob.
 */
public abstract class AbstractEatCookedFoodAction<E extends Mob> implements Action<E> {

    private final double searchRange;
    private final double reach;
    private final double speed;
    private final int priority;
    private final int eatTicks;
    private final Consumer<E> animation;

    private ItemEntity food;
    /**
     * Ticks spent eating within reach; -1 while still walking.
     */
    private int eatAge;

    /**
     * searchRange and reach are in blocks. eatTicks is the number of ticks spent within reach
     * before the bite lands. animation runs once, when eating begins.
     */
    protected AbstractEatCookedFoodAction(double searchRange, double reach, double speed, int priority, int eatTicks, Consumer<E> animation) {
        this.searchRange = searchRange;
        this.reach = reach;
        this.speed = speed;
        this.priority = priority;
        this.eatTicks = eatTicks;
        this.animation = animation;
    }

    /**
     * Called once per item eaten.
     */
    protected abstract void onFoodEaten(E mob);

    /**
     * This searches the area on every call; nothing is cached between calls.
     */
    public boolean canStart(E mob) {
        return findFood(mob) != null;
    }

    @Override
    public void start(E mob, Blackboard blackboard, Cooldowns cooldowns) {
        // The item is searched for again here rather than carried over from canStart. If none is
        // found, the first tick fails.
        this.food = findFood(mob);
        this.eatAge = -1;
        mob.setAggressive(false);
    }

    @Override
    public ActionStatus tick(E mob, Blackboard blackboard, Cooldowns cooldowns) {
        // The item may have been picked up or eaten by another mob meanwhile.
        if (this.food == null || !this.food.isAlive() || !this.food.getItem().is(ModTags.COOKED_FOOD)) {
            return ActionStatus.FAILURE;
        }

        // Squared distances avoid a square root. For example, a reach of 2 compares against 4.
        if (mob.distanceToSqr(this.food) > this.reach * this.reach) {
            // Walking again if the item was knocked out of reach restarts the bite.
            this.eatAge = -1;
            // A new path is only requested once the current one is done. An item that moves is
            // followed after the mob finishes the path it is on.
            if (mob.getNavigation().isDone()) {
                mob.getNavigation().moveTo(this.food, this.speed);
            }
            return ActionStatus.RUNNING;
        }

        // This is the first tick within reach: the walk stops and the animation plays, once per
        // bite.
        if (this.eatAge < 0) {
            this.eatAge = 0;
            mob.getNavigation().stop();
            this.animation.accept(mob);
        }
        mob.getLookControl().setLookAt(this.food, 30.0F, 30.0F);

        // With eatTicks at 20, eatAge runs from 1 to 20 and the bite lands on the 20th tick within
        // reach. An eatTicks of 0 or 1 bites on the first tick.
        if (++this.eatAge < this.eatTicks) {
            return ActionStatus.RUNNING;
        }

        final ItemStack stack = this.food.getItem();
        // One item is taken from the ground stack. An emptied stack's entity is removed so no
        // empty item stays in the world.
        stack.shrink(1);
        if (stack.isEmpty()) {
            this.food.discard();
        }
        this.onFoodEaten(mob);
        return ActionStatus.SUCCESS;
    }

    @Override
    public void stop(E mob, Blackboard blackboard, ActionStatus reason) {
        mob.getNavigation().stop();
        this.food = null;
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
     * The nearest live item entity holding cooked food within searchRange; raw food is skipped.
     */
    private ItemEntity findFood(E mob) {
        final double rangeSqr = this.searchRange * this.searchRange;
        // The box is a cube around the mob; the distance check trims it to a sphere of
        // searchRange.
        return mob.level().getEntitiesOfClass(ItemEntity.class, mob.getBoundingBox().inflate(this.searchRange),
                item -> item.isAlive() && item.getItem().is(ModTags.COOKED_FOOD) && mob.distanceToSqr(item) <= rangeSqr)
                .stream().min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
    }
}
