package mod.azure.aftershock.ai.actions.blaster;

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
public final class LayBlasterEggAction implements Action<BlasterEntity> {
    private final int priority;

    public LayBlasterEggAction(int priority, Consumer<BlasterEntity> layAnimation, Consumer<BlasterEntity> standUpAnimation) {
        this.priority = priority;
    }

    @Override
    public void start(BlasterEntity mob, Blackboard blackboard, Cooldowns cooldowns) {
    }

    @Override
    public ActionStatus tick(BlasterEntity mob, Blackboard blackboard, Cooldowns cooldowns) {
        return ActionStatus.SUCCESS;
    }

    @Override
    public void stop(BlasterEntity mob, Blackboard blackboard, ActionStatus reason) {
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
