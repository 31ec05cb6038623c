package mod.azure.aftershock.ai.actions.shrieker;

import java.util.function.Consumer;
import java.util.function.BiPredicate;
import mod.azure.aftershock.ai.core.Action;
import mod.azure.aftershock.ai.core.ActionStatus;
import mod.azure.aftershock.ai.core.Blackboard;
import mod.azure.aftershock.ai.core.Cooldowns;
import mod.azure.aftershock.entity.shrieker.ShriekerEntity;
import mod.azure.aftershock.entity.blaster.BlasterEntity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** SHELL: filled by its issue. */
public final class EatCookedFoodShriekerAction implements Action<ShriekerEntity> {
    private final int priority;

    public EatCookedFoodShriekerAction(double searchRange, double reach, double speed, int priority, int eatTicks, Consumer<ShriekerEntity> animation) {
        this.priority = priority;
    }

    public boolean canStart(ShriekerEntity mob) {
        return false;
    }

    @Override
    public void start(ShriekerEntity mob, Blackboard blackboard, Cooldowns cooldowns) {
    }

    @Override
    public ActionStatus tick(ShriekerEntity mob, Blackboard blackboard, Cooldowns cooldowns) {
        return ActionStatus.SUCCESS;
    }

    @Override
    public void stop(ShriekerEntity mob, Blackboard blackboard, ActionStatus reason) {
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
