/*
 * Runs the graboid in a test world tick by tick against scripted players and checks how it picks
 * and attacks prey. The first test walks a player to and fro until its first damage, sampling the
 * brain's animation between the world tick and updateAnimations. The second walks only a sneaking
 * player beside a still one and requires no aggression for 300 ticks.
 */
package mod.azure.aftershock.entity.graboid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import mod.azure.aftershock.TestWorld;
import mod.azure.azurelib.common.animation.dispatch.command.AzCommand;

import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;

class GraboidHuntTest {

    @Test
    void graboidDivesStalksAndDragsDownWalkingPlayer() {
        ServerLevel level = TestWorld.level();
        Player player = TestWorld.player(level, 0.5D, 0.5D);
        GraboidEntity graboid = TestWorld.summon(level, "graboid", 6.5D, 3.5D);
        boolean dived = false;
        boolean stalked = false;
        String breach = "";
        int breachTick = 0;
        int tick = 0;

        // The loop stops on the tick the player first loses health, so tick is the tick the hit
        // landed; without a hit it runs all 600 ticks and the health check fails.
        while (tick < 600 && player.getHealth() == player.getMaxHealth()) {
            tick++;
            Main.walk(player, tick);
            level.tick();
            // Read before the renderer's updateAnimations replaces the brain's command.
            AzCommand sent = AzCommand.lastSent(graboid, "base_controller");
            // Keeps only the latest breach animation and its tick, so a later erupting or bite
            // would replace an earlier grab1.
            if (sent != null && List.of("grab1", "erupting", "bite").contains(sent.animationName())) {
                breach = sent.animationName();
                breachTick = tick;
            }
            graboid.updateAnimations();
            // Both flags are accumulated with |=, so each needs only one tick where both
            // conditions hold.
            dived |= graboid.isBurrowing() && graboid.getY() < 60.0D;
            stalked |= graboid.isAggressive() && graboid.isBurrowing();
        }

        assertTrue(dived);
        assertTrue(stalked);
        // The drag-down holds the player still at its mouth and deals its damage on its 80th tick.
        assertEquals("grab1", breach);
        // For example, grab1 seen at tick 100 means the 8 damage must land at tick 179.
        assertEquals(79, tick - breachTick);
        assertEquals(player.getMaxHealth() - 8.0F, player.getHealth());
    }

    @Test
    void stillOrSneakingPlayerIsNeverTargeted() {
        ServerLevel level = TestWorld.level();
        Player still = TestWorld.player(level, 0.5D, 0.5D);
        Player sneaking = TestWorld.player(level, 0.5D, 10.5D);
        sneaking.setShiftKeyDown(true);
        GraboidEntity graboid = TestWorld.summon(level, "graboid", 4.5D, 5.5D);

        // The still player gets no walk input at all, so only the sneaking one moves.
        for (int tick = 1; tick <= 300; tick++) {
            Main.walk(sneaking, tick);
            TestWorld.tick(level, 1);
            assertFalse(graboid.isAggressive(), "targeted at tick " + tick);
        }
        assertTrue(graboid.isBurrowing());
        assertEquals(still.getMaxHealth(), still.getHealth());
        assertEquals(sneaking.getMaxHealth(), sneaking.getHealth());
    }
}
