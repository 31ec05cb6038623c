/*
 * A single-method node ticked with a mob, its blackboard and cooldowns, yielding a result.
 */
package mod.azure.aftershock.ai.core;

@FunctionalInterface
public interface BehaviorNode<E> {
    BehaviorResult<E> tick(E mob, Blackboard blackboard, Cooldowns cooldowns);
}
