package mod.azure.aftershock.ai.core;

/**
 * A tree's choice for one tick: an action with the priority the tree gave it, or none.
 */
public record BehaviorResult<E>(Action<E> action, int priority) {

    /**
     * MobBrainRuntime reads only action(), so the priority carries no weight there.
     */
    public static <E> BehaviorResult<E> run(Action<E> action, int priority) {
        return new BehaviorResult<>(action, priority);
    }

    public static <E> BehaviorResult<E> none() {
        // A null action means no choice; the running action, if any, keeps going.
        return new BehaviorResult<>(null, 0);
    }
}
