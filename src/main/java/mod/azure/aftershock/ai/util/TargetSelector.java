package mod.azure.aftershock.ai.util;

import mod.azure.aftershock.ai.core.Blackboard;

import net.minecraft.world.entity.LivingEntity;

@FunctionalInterface
public interface TargetSelector<E> {
    /**
     * Returns the target to use, or null when there is none.
     */
    LivingEntity findTarget(E mob, Blackboard blackboard);
}
