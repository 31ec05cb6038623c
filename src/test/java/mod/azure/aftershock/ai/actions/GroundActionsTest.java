/*
 * Runs ground combat, heat-block biting and idle wandering in whole world ticks and checks their
 * timing. Both combat tests share the bites helper. It advances one tick at a time, runs a check
 * the caller supplies, records each tick the player lost health, and requires a fixed gap between
 * hits. The other tests set blocks or watch positions and the last base animation sent.
 */
package mod.azure.aftershock.ai.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mod.azure.aftershock.TestWorld;
import mod.azure.aftershock.entity.blaster.BlasterEntity;
import mod.azure.aftershock.entity.shrieker.ShriekerEntity;
import mod.azure.azurelib.common.animation.dispatch.command.AzCommand;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class GroundActionsTest {

    /**
     * Ticks until the player dies (400 at most), checking each tick; asserts four bites of 5, each
     * from within reach and gap ticks after the last, and returns the ticks they landed on.
     */
    private static List<Integer> bites(ServerLevel level, Player player, Mob biter, double reach, int gap, Runnable check) {
        List<Integer> hits = new ArrayList<>();
        // Updated after each hit, so every drop is measured from the health left by the previous
        // bite.
        float health = player.getHealth();
        for (int t = 1; t <= 400 && player.isAlive(); t++) {
            TestWorld.tick(level, 1);
            check.run();
            if (player.getHealth() < health) {
                // Each hit must take exactly 5, the attack damage StartTest checks.
                assertEquals(5.0F, health - player.getHealth());
                assertTrue(biter.distanceTo(player) <= reach);
                hits.add(t);
                health = player.getHealth();
            }
        }
        assertEquals(4, hits.size());
        for (int i = 1; i < hits.size(); i++) {
            // With a first hit at 207 and a gap of 30, the hits must fall on ticks 207, 237, 267
            // and 297.
            assertEquals(hits.get(i - 1) + gap, hits.get(i));
        }
        return hits;
    }

    @Test
    void shriekerHuntsPlayerInRangeAndBitesOncePer20Ticks() {
        ServerLevel level = TestWorld.level();
        Player player = TestWorld.player(level, 0.5D, 0.5D);
        // The hunter starts 8 blocks from the player.
        ShriekerEntity hunter = TestWorld.summon(level, "shrieker", 8.5D, 0.5D);
        // 71 blocks away, outside hunting range; the check requires that it never turns
        // aggressive.
        ShriekerEntity far = TestWorld.summon(level, "shrieker", -70.5D, 0.5D);
        bites(level, player, hunter, 2.5D, 20, () -> assertFalse(far.isAggressive()));
    }

    @Test
    void blasterWaitsOutMeleeBlockThenChasesAndBitesOncePer30Ticks() {
        ServerLevel level = TestWorld.level();
        Player player = TestWorld.player(level, 0.5D, 0.5D);
        BlasterEntity blaster = TestWorld.summon(level, "blaster", 6.5D, 0.5D);
        // Checked on every tick, so the blaster must chase on foot and never fly.
        List<Integer> hits = bites(level, player, blaster, 1.2D, 30, () -> assertTrue(blaster.onGround()));
        // The command spawn blocks melee for 200 ticks; the bite then lands on its 8th tick.
        assertEquals(207, hits.get(0));
    }

    @Test
    void shriekerAndGroundedBlasterBiteAwayHeatBlocksOnly() {
        ServerLevel level = TestWorld.level();
        TestWorld.summon(level, "shrieker", 0.5D, 0.5D);
        TestWorld.summon(level, "blaster", 100.5D, 0.5D);
        // Out of bite reach: each torch falls only to a mob that walked to it.
        BlockPos[] torches = {new BlockPos(10, 64, 0), new BlockPos(110, 64, 0)};
        // Stone 3 blocks from each mob is close by but gives no heat, so it must survive.
        BlockPos[] stones = {new BlockPos(0, 64, 3), new BlockPos(100, 64, 3)};
        for (int i = 0; i < 2; i++) {
            // Flag 3 updates neighbors and sends the change to clients, as a player placing the
            // block would.
            level.setBlock(torches[i], Blocks.TORCH.defaultBlockState(), 3);
            level.setBlock(stones[i], Blocks.STONE.defaultBlockState(), 3);
        }
        TestWorld.tick(level, 600);
        for (int i = 0; i < 2; i++) {
            assertTrue(level.getBlockState(torches[i]).isAir());
            assertTrue(level.getBlockState(stones[i]).is(Blocks.STONE));
            // Only the torch is taken; the dirt it stood on stays.
            assertTrue(level.getBlockState(torches[i].below()).is(Blocks.DIRT));
        }
    }

    @Test
    void shriekerIdlesWandersAndIdlesAgain() {
        ServerLevel level = TestWorld.level();
        ShriekerEntity shrieker = TestWorld.summon(level, "shrieker", 0.5D, 0.5D);
        // Lengths of the alternating still and moving runs, starting with a still one.
        List<Integer> runs = new ArrayList<>(List.of(0));
        Set<String> animations = new HashSet<>();
        for (int t = 0; t < 600; t++) {
            Vec3 before = shrieker.position();
            TestWorld.tick(level, 1);
            // Moving means more than 0.01 blocks in one tick, tested squared against 1.0E-4.
            boolean moving = shrieker.position().distanceToSqr(before) > 1.0E-4D;
            // An even list size means the last run is a moving one, so a change of state opens a
            // new run.
            if (moving != (runs.size() % 2 == 0)) {
                runs.add(0);
            }
            // Extends whichever run is current by one tick.
            runs.set(runs.size() - 1, runs.getLast() + 1);
            animations.add(AzCommand.lastSent(shrieker, "base_controller").animationName());
        }
        // Idle runs 40 to 99 ticks; each walk ends by idling again.
        assertTrue(runs.size() >= 4, runs.toString());
        // Checks the still runs at even indices, skipping the last run because the 600-tick window
        // may cut it short.
        for (int i = 0; i + 1 < runs.size(); i += 2) {
            assertTrue(runs.get(i) >= 40 && runs.get(i) <= 101, runs.toString());
        }
        assertTrue(animations.contains("moving") && animations.contains("idle"), animations.toString());
    }
}
