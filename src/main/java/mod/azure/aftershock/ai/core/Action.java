/*
 * Mob behavior contract: start begins a run, tick reports status each step, stop ends it with a
 * reason.
 */
package mod.azure.aftershock.ai.core;

public interface Action<E> {
    void start(E mob, Blackboard blackboard, Cooldowns cooldowns);

    ActionStatus tick(E mob, Blackboard blackboard, Cooldowns cooldowns);

    void stop(E mob, Blackboard blackboard, ActionStatus reason);

    boolean isInterruptible();

    int priority();
}
