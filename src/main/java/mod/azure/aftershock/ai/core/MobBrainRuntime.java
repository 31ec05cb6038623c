package mod.azure.aftershock.ai.core;

import mod.azure.aftershock.ai.util.TargetingSystem;

import net.minecraft.world.entity.Mob;

/**
 * Runs one mob's brain. Trees number their priorities differently, so the runtime never ranks by
 * priority: the tree's choice and the running action's isInterruptible decide.
 */
public final class MobBrainRuntime<E extends Mob> {
    private final E mob;
    private final TargetingSystem<E> targetingSystem;
    private final BehaviorNode<E> root;
    private final Blackboard blackboard = new Blackboard();
    private final Cooldowns cooldowns = new Cooldowns();
    private Action<E> running;

    public MobBrainRuntime(E mob, TargetingSystem<E> targetingSystem, BehaviorNode<E> root) {
        this.mob = mob;
        this.targetingSystem = targetingSystem;
        this.root = root;
    }

    public void tick() {
        // Counted down before the tree reads them, so this tick's decisions see the reduced
        // values.
        this.cooldowns.tick();
        // A running action that can't be interrupted keeps the target it works on.
        if (this.running == null || this.running.isInterruptible()) {
            this.targetingSystem.update(this.mob, this.blackboard);
        }

        Action<E> next = this.root.tick(this.mob, this.blackboard, this.cooldowns).action();
        // When the tree returns the action already running, that action continues without a
        // restart.
        if (next != null && next != this.running && (this.running == null || this.running.isInterruptible())) {
            if (this.running != null) {
                this.running.stop(this.mob, this.blackboard, ActionStatus.INTERRUPTED);
            }
            this.running = next;
            // A newly started action gets its first tick() in this same brain tick.
            next.start(this.mob, this.blackboard, this.cooldowns);
        }

        if (this.running != null) {
            ActionStatus status = this.running.tick(this.mob, this.blackboard, this.cooldowns);
            if (status != ActionStatus.RUNNING) {
                // The slot is cleared, and the action is stopped with its own result. The tree's
                // next choice starts on the following tick.
                Action<E> finished = this.running;
                this.running = null;
                finished.stop(this.mob, this.blackboard, status);
            }
        }
    }

    public Blackboard getBlackboard() {
        return this.blackboard;
    }

    public Cooldowns getCooldowns() {
        return this.cooldowns;
    }
}
