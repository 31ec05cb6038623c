/*
 * Runs a fixed-length, uninterruptible shrieker action that holds the mob still, plays a
 * caller-supplied animation at start and spawns one new shrieker at the mob's position partway
 * through. start resets the per-run counters, tick advances age and fires the spawn once, and stop
 * calls resetCookedFoodEaten if no spawn happened. Because age and spawned live on the instance,
 * one instance drives one run at a time.
 */
package mod.azure.aftershock.ai.actions.shrieker;

import java.util.function.Consumer;

import mod.azure.aftershock.ai.core.Action;
import mod.azure.aftershock.ai.core.ActionStatus;
import mod.azure.aftershock.ai.core.Blackboard;
import mod.azure.aftershock.ai.core.Cooldowns;
import mod.azure.aftershock.entity.shrieker.ShriekerEntity;
import mod.azure.aftershock.registry.EntityRegistry;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;

public class PukeBirthAction implements Action<ShriekerEntity> {

    /**
     * Age at which the child appears; with totalTicks 60, the spawn happens on tick 20 and SUCCESS
     * is returned on tick 60.
     */
    private static final int SPAWN_TICK = 20;

    private final int totalTicks;
    private final int priority;
    private final Consumer<ShriekerEntity> pukeAnimation;

    private int age;
    private boolean spawned;

    public PukeBirthAction(int totalTicks, int priority, Consumer<ShriekerEntity> pukeAnimation) {
        this.totalTicks = totalTicks;
        this.priority = priority;
        this.pukeAnimation = pukeAnimation;
    }

    @Override
    public void start(ShriekerEntity mob, Blackboard blackboard, Cooldowns cooldowns) {
        // Both counters must be reset here, or a reused instance would skip the spawn on its next
        // run.
        this.age = 0;
        this.spawned = false;

        mob.setAggressive(false);
        // Horizontal velocity is zeroed and vertical kept, so the mob can still fall; tick repeats
        // this to cancel any push.
        mob.setDeltaMovement(0.0D, mob.getDeltaMovement().y, 0.0D);
        mob.hasImpulse = true;

        pukeAnimation.accept(mob);
    }

    @Override
    public ActionStatus tick(ShriekerEntity mob, Blackboard blackboard, Cooldowns cooldowns) {
        this.age++;

        mob.setDeltaMovement(0.0D, mob.getDeltaMovement().y, 0.0D);
        mob.hasImpulse = true;

        // The spawned flag makes this fire once even though age keeps growing past SPAWN_TICK.
        if (!this.spawned && this.age >= SPAWN_TICK) {
            spawnChild(mob);
            mob.resetCookedFoodEaten();
            this.spawned = true;
        }

        // If totalTicks is below 20, SUCCESS comes before any spawn, and stop then performs the
        // counter reset.
        return this.age >= this.totalTicks ? ActionStatus.SUCCESS : ActionStatus.RUNNING;
    }

    @Override
    public void stop(ShriekerEntity mob, Blackboard blackboard, ActionStatus reason) {
        mob.setDeltaMovement(0.0D, mob.getDeltaMovement().y, 0.0D);
        mob.hasImpulse = true;

        if (!this.spawned) {
            mob.resetCookedFoodEaten();
        }
    }

    @Override
    public boolean isInterruptible() {
        return false;
    }

    @Override
    public int priority() {
        return this.priority;
    }

    private void spawnChild(ShriekerEntity mob) {
        // Entities are only created on the server; on a client level nothing appears, though tick
        // still marks the spawn as done.
        if (mob.level().isClientSide()) {
            return;
        }

        // create can yield null, and then neither child nor smoke appears.
        ShriekerEntity child = EntityRegistry.SHRIEKER.get().create(mob.level());
        if (child == null) {
            return;
        }

        child.setPos(mob.getX(), mob.getY(), mob.getZ());

        if (mob.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(
                    ParticleTypes.SMOKE,
                    mob.getX(),
                    mob.getY(),
                    mob.getZ(),
                    1,
                    0.0D,
                    0.0D,
                    0.0D,
                    0.0D
            );
        }

        mob.level().addFreshEntity(child);
    }
}
