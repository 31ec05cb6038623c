/*
 * Checks the mob brain runtime and the heat target selector in a test world. Probe actions write
 * their start, tick and stop calls into one shared log, so the first test can compare the exact
 * call order across scripted brain ticks. The behavior and targeting lambdas read one-element
 * arrays that the test changes between ticks. Other tests check that cooldowns count down per
 * brain tick, and which entities the heat selector picks, keeps or skips.
 */
package mod.azure.aftershock.ai.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import mod.azure.aftershock.TestWorld;
import mod.azure.aftershock.ai.util.NearestHeatTargetSelector;
import mod.azure.aftershock.ai.util.TargetingSystem;
import mod.azure.aftershock.entity.shrieker.ShriekerEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class BrainRulesTest {
    /**
     * All Probes in a test write here. JUnit makes a fresh test instance for each test method by
     * default, so every test starts with an empty log.
     */
    private final List<String> log = new ArrayList<>();

    private final class Probe implements Action<Mob> {
        private final String name;
        private final boolean interruptible;
        /**
         * Tick returns this value. RUNNING keeps the action going; the test sets FAILURE to make
         * the runtime stop the action with that reason.
         */
        private ActionStatus result = ActionStatus.RUNNING;

        Probe(String name, boolean interruptible) {
            this.name = name;
            this.interruptible = interruptible;
        }

        public void start(Mob mob, Blackboard blackboard, Cooldowns cooldowns) {
            log.add(name + " start");
        }

        public ActionStatus tick(Mob mob, Blackboard blackboard, Cooldowns cooldowns) {
            log.add(name + " tick");
            return result;
        }

        public void stop(Mob mob, Blackboard blackboard, ActionStatus reason) {
            log.add(name + " stop " + reason);
        }

        public boolean isInterruptible() {
            return interruptible;
        }

        public int priority() {
            return 0;
        }
    }

    @Test
    void runtimeSwitchesActionsAndRetargetsOnlyWhileInterruptible() {
        ServerLevel level = TestWorld.level();
        Mob mob = TestWorld.summon(level, "shrieker", 0.5D, 0.5D);
        Player player = TestWorld.player(level, 3.5D, 0.5D);
        Probe wander = new Probe("wander", true);
        Probe lunge = new Probe("lunge", false);
        // Lambdas can only capture effectively final locals, so the chosen action and the seen
        // player sit in one-element arrays the test can change between ticks.
        Action<Mob>[] choice = new Action[] {wander};
        Player[] seen = {player};
        // The behavior returns none while choice is null and otherwise asks the runtime to run the
        // chosen action.
        MobBrainRuntime<Mob> brain = new MobBrainRuntime<>(mob, new TargetingSystem<>((m, b) -> seen[0], 1),
                (m, b, c) -> choice[0] == null ? BehaviorResult.none() : BehaviorResult.run(choice[0], 1));

        brain.tick();
        choice[0] = lunge;
        brain.tick();
        // The lunge can't be interrupted: it keeps its target although the selector now drops it.
        seen[0] = null;
        choice[0] = wander;
        brain.tick();
        assertSame(player, brain.getBlackboard().get(AiKeys.TARGET, Player.class));
        // On the next tick lunge logs its tick, returns FAILURE and is stopped with that reason,
        // which frees the brain.
        lunge.result = ActionStatus.FAILURE;
        brain.tick();
        // With no behavior result and no running action, this tick adds nothing to the log.
        choice[0] = null;
        brain.tick();
        seen[0] = player;
        choice[0] = wander;
        brain.tick();
        // The wander can be interrupted: its target goes as soon as the selector drops it.
        seen[0] = null;
        brain.tick();
        assertNull(brain.getBlackboard().get(AiKeys.TARGET, Player.class));

        // One group per tick: the first wander; the switch that interrupts it; the kept lunge; the
        // failing lunge; the empty tick adds nothing; then the new wander and its last tick.
        assertEquals(List.of("wander start", "wander tick",
                "wander stop INTERRUPTED", "lunge start", "lunge tick",
                "lunge tick",
                "lunge tick", "lunge stop FAILURE",
                "wander start", "wander tick", "wander tick"), log);
    }

    @Test
    void cooldownsCountDownOncePerBrainTick() {
        ServerLevel level = TestWorld.level();
        Mob mob = TestWorld.summon(level, "shrieker", 0.5D, 0.5D);
        MobBrainRuntime<Mob> brain = new MobBrainRuntime<>(mob, new TargetingSystem<>((m, b) -> null, 10),
                (m, b, c) -> BehaviorResult.none());
        // Starting at 2, one tick leaves 1, so bite is still on cooldown; the second tick reaches
        // 0, so it is ready.
        brain.getCooldowns().set("bite", 2);

        brain.tick();
        assertTrue(brain.getCooldowns().isOnCooldown("bite"));
        brain.tick();
        assertTrue(brain.getCooldowns().ready("bite"));
    }

    @Test
    void heatSelectorTakesNearestAndKeepsCurrentTargetWhileInSight() {
        ServerLevel level = TestWorld.level();
        ShriekerEntity shrieker = TestWorld.summon(level, "shrieker", 0.5D, 0.5D);
        Player near = TestWorld.player(level, 5.5D, 0.5D);
        Player far = TestWorld.player(level, -9.5D, 0.5D);
        Mob notHeat = TestWorld.summon(level, "graboid", 0.5D, -6.5D);
        NearestHeatTargetSelector<ShriekerEntity> selector = new NearestHeatTargetSelector<>(64.0D);
        Blackboard blackboard = new Blackboard();

        // The player 5 blocks away beats the one 10 blocks away, and the graboid is not picked as
        // a heat target.
        assertSame(near, selector.findTarget(shrieker, blackboard));
        blackboard.set(AiKeys.TARGET, notHeat);
        // A current target is returned as it is, even though the selector would not choose the
        // graboid by itself.
        assertSame(notHeat, selector.findTarget(shrieker, blackboard));
        // Far is now about 100 blocks off, but it stays the target while nothing blocks the view.
        far.setPos(-99.5D, 64.0D, 0.5D);
        blackboard.set(AiKeys.TARGET, far);
        assertSame(far, selector.findTarget(shrieker, blackboard));
        // A three-high stone column at x = -3 stands between the shrieker and far, so the selector
        // drops far and falls back to the nearest player.
        for (int y = 64; y < 67; y++) {
            level.setBlock(new BlockPos(-3, y, 0), Blocks.STONE.defaultBlockState(), 3);
        }
        assertSame(near, selector.findTarget(shrieker, blackboard));
    }

    @Test
    void heatSelectorNeverTargetsExcludedCreatures() {
        ServerLevel level = TestWorld.level();
        ShriekerEntity shrieker = TestWorld.summon(level, "shrieker", 0.5D, 0.5D);
        // Every candidate here must be skipped: creative and spectator players, a player standing
        // in water, another shrieker, a swelling creeper and an ignited one.
        TestWorld.player(level, 3.5D, 0.5D).setGameMode(GameType.CREATIVE);
        TestWorld.player(level, -3.5D, 0.5D).setGameMode(GameType.SPECTATOR);
        TestWorld.player(level, 0.5D, 3.5D);
        level.setBlock(new BlockPos(0, 64, 3), Blocks.WATER.defaultBlockState(), 3);
        TestWorld.summon(level, "shrieker", 0.5D, -3.5D);
        Creeper creeper = EntityType.CREEPER.create(level);
        creeper.setPos(5.5D, 64.0D, 5.5D);
        creeper.setSwellDir(1);
        level.addFreshEntity(creeper);
        Creeper lit = EntityType.CREEPER.create(level);
        lit.setPos(-4.5D, 64.0D, -4.5D);
        lit.ignite();
        level.addFreshEntity(lit);

        assertNull(new NearestHeatTargetSelector<ShriekerEntity>(64.0D).findTarget(shrieker, new Blackboard()));
        // Reversing the swell makes that creeper a valid target again, while the ignited one stays
        // skipped.
        creeper.setSwellDir(-1);
        assertSame(creeper, new NearestHeatTargetSelector<ShriekerEntity>(64.0D).findTarget(shrieker, new Blackboard()));
    }
}
