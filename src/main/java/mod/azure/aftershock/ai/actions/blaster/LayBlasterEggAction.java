package mod.azure.aftershock.ai.actions.blaster;

import java.util.function.Consumer;

import mod.azure.aftershock.ai.core.Action;
import mod.azure.aftershock.ai.core.ActionStatus;
import mod.azure.aftershock.ai.core.Blackboard;
import mod.azure.aftershock.ai.core.Cooldowns;
import mod.azure.aftershock.entity.blaster.BlasterEntity;
import mod.azure.aftershock.entity.dirtdragon.DirtDragonEntity;
import mod.azure.aftershock.registry.EntityRegistry;

/**
 * Holds the blaster still while it lays its egg, a newborn dirt dragon, then stands it up again.
 */
public final class LayBlasterEggAction implements Action<BlasterEntity> {

    /**
     * Tick on which the egg is laid and the stand-up animation starts, counted from the first
     * tick() call.
     */
    private static final int LAY_TICK = 40;
    /**
     * Tick on which the action ends, once the stand-up animation has played.
     */
    private static final int TOTAL_TICKS = 60;

    private final int priority;
    private final Consumer<BlasterEntity> layAnimation;
    private final Consumer<BlasterEntity> standUpAnimation;

    /**
     * Ticks since start(). It is reset there, so one instance can run again after it finishes.
     */
    private int age;

    public LayBlasterEggAction(int priority, Consumer<BlasterEntity> layAnimation, Consumer<BlasterEntity> standUpAnimation) {
        this.priority = priority;
        this.layAnimation = layAnimation;
        this.standUpAnimation = standUpAnimation;
    }

    @Override
    public void start(BlasterEntity mob, Blackboard blackboard, Cooldowns cooldowns) {
        this.age = 0;

        // Horizontal motion is zeroed and vertical motion kept, so the blaster can still fall
        // while it is held.
        mob.setAggressive(false);
        mob.getNavigation().stop();
        mob.setDeltaMovement(0.0D, mob.getDeltaMovement().y, 0.0D);
        mob.hasImpulse = true;

        this.layAnimation.accept(mob);
    }

    @Override
    public ActionStatus tick(BlasterEntity mob, Blackboard blackboard, Cooldowns cooldowns) {
        this.age++;

        // Repeated every tick so that no push moves the blaster sideways during the 60 ticks.
        mob.setDeltaMovement(0.0D, mob.getDeltaMovement().y, 0.0D);
        mob.hasImpulse = true;

        // Equality fires once per run, because age passes 40 only one time.
        if (this.age == LAY_TICK) {
            layEgg(mob);
            // The reset follows layEgg, so the count is cleared even on the client or when no
            // dragon is created.
            mob.resetCookedFoodEaten();
            this.standUpAnimation.accept(mob);
        }

        // The runtime starts and ticks an action in the same brain tick. The egg therefore lands
        // on the 40th brain tick after this action is chosen.
        return this.age >= TOTAL_TICKS ? ActionStatus.SUCCESS : ActionStatus.RUNNING;
    }

    @Override
    public void stop(BlasterEntity mob, Blackboard blackboard, ActionStatus reason) {
    }

    @Override
    public boolean isInterruptible() {
        // While this runs, the runtime neither retargets nor switches actions until SUCCESS at
        // tick 60.
        return false;
    }

    @Override
    public int priority() {
        return this.priority;
    }

    private void layEgg(BlasterEntity mob) {
        // Only the server level adds the new entity.
        if (mob.level().isClientSide()) {
            return;
        }

        final DirtDragonEntity dirtDragon = EntityRegistry.DIRT_DRAGON.get().create(mob.level());
        // create() may return null; the egg is then lost but the food count is still reset.
        if (dirtDragon == null) {
            return;
        }

        // Growth 0 makes the dragon a newborn, placed exactly on the blaster's position.
        dirtDragon.setGrowth(0);
        dirtDragon.setPos(mob.getX(), mob.getY(), mob.getZ());
        mob.level().addFreshEntity(dirtDragon);
    }
}
