package mod.azure.aftershock.ai.util;

import mod.azure.aftershock.ai.core.AiKeys;
import mod.azure.aftershock.ai.core.Blackboard;

/**
 * Asks its selector for a target on the first tick and then every intervalTicks, and writes the
 * answer (or null) under "target".
 */
public final class TargetingSystem<E> {
    private final TargetSelector<E> selector;
    private final int intervalTicks;
    private int ticks;

    /**
     * intervalTicks must be positive; zero makes the modulo below throw ArithmeticException.
     */
    public TargetingSystem(TargetSelector<E> selector, int intervalTicks) {
        this.selector = selector;
        this.intervalTicks = intervalTicks;
    }

    public void update(E mob, Blackboard blackboard) {
        // ticks starts at 0, so the first call queries. An interval of 20 queries on calls 0, 20
        // and 40. Calls skipped by the runtime do not advance the count.
        if (this.ticks++ % this.intervalTicks == 0) {
            blackboard.set(AiKeys.TARGET, this.selector.findTarget(mob, blackboard));
        }
    }
}
