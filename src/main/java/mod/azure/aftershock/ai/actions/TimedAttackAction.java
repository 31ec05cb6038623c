package mod.azure.aftershock.ai.actions;

import java.util.function.Consumer;

import mod.azure.aftershock.ai.core.Action;
import mod.azure.aftershock.ai.core.ActionStatus;
import mod.azure.aftershock.ai.core.AiKeys;
import mod.azure.aftershock.ai.core.Blackboard;
import mod.azure.aftershock.ai.core.Cooldowns;
import mod.azure.aftershock.ai.util.TargetingUtils;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * A bite: the animation plays, and on hitTick a target still in reach takes the mob's melee hit.
 * The cooldown is set as the bite starts, and the trees then turn to chasing, so the bite cannot be
 * interrupted: it always runs to its hit and on to durationTicks.
 */
public final class TimedAttackAction<E extends Mob> implements Action<E> {
    /**
     * Grown around the mob's box, this covers the distance at which either tree starts a bite: 2.5
     * blocks between centres for the shrieker, 1.2 for the blaster.
     */
    private static final double REACH = 2.0D;

    private final String cooldownKey;
    private final int cooldownTicks;
    private final int durationTicks;
    private final int hitTick;
    private final int priority;
    private final Consumer<E> animation;

    private int age;

    /**
     * cooldownKey names the entry in the cooldowns. hitTick and durationTicks count from 1.
     */
    public TimedAttackAction(String cooldownKey, int cooldownTicks, int durationTicks, int hitTick, int priority, Consumer<E> animation) {
        this.cooldownKey = cooldownKey;
        this.cooldownTicks = cooldownTicks;
        this.durationTicks = durationTicks;
        this.hitTick = hitTick;
        this.priority = priority;
        this.animation = animation;
    }

    @Override
    public void start(E mob, Blackboard blackboard, Cooldowns cooldowns) {
        this.age = 0;
        // The cooldown is set at the start, so a bite that is cut short still uses it up.
        cooldowns.set(this.cooldownKey, this.cooldownTicks);
        mob.getNavigation().stop();
        mob.setAggressive(true);
        this.animation.accept(mob);
    }

    @Override
    public ActionStatus tick(E mob, Blackboard blackboard, Cooldowns cooldowns) {
        LivingEntity target = blackboard.get(AiKeys.TARGET, LivingEntity.class);
        // A lost target or a dead mob ends the bite without a hit. The cooldown has already been
        // set.
        if (target == null || !target.isAlive() || mob.getHealth() <= 0.0F) {
            return ActionStatus.INTERRUPTED;
        }
        // age rises before the hit check, so a hitTick of 1 lands on the first tick. For example,
        // with hitTick 10 and durationTicks 20, the hit lands on tick 10 and the bite ends on tick
        // 20.
        this.age++;
        mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
        // The hit is tried only on hitTick itself. A target out of reach on that tick is missed,
        // with no retry.
        if (this.age == this.hitTick && TargetingUtils.isInAttackRange(mob, target, REACH)) {
            mob.swing(InteractionHand.MAIN_HAND);
            mob.doHurtTarget(target);
        }
        return this.age >= this.durationTicks ? ActionStatus.SUCCESS : ActionStatus.RUNNING;
    }

    @Override
    public void stop(E mob, Blackboard blackboard, ActionStatus reason) {
        // Aggression is left on: the chase that follows keeps it, and the other actions clear it.
    }

    @Override
    public boolean isInterruptible() {
        return false;
    }

    @Override
    public int priority() {
        return this.priority;
    }
}
