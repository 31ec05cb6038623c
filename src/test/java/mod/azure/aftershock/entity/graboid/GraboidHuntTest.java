package mod.azure.aftershock.entity.graboid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import mod.azure.aftershock.TestWorld;
import mod.azure.azurelib.common.animation.dispatch.command.AzCommand;

import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;

class GraboidHuntTest {

    @Test
    void graboidDivesStalksAndBreachesUnderWalkingPlayer() {
        ServerLevel level = TestWorld.level();
        Player player = TestWorld.player(level, 0.5D, 0.5D);
        GraboidEntity graboid = TestWorld.summon(level, "graboid", 6.5D, 3.5D);
        Set<String> animations = new HashSet<>();
        boolean dived = false;
        boolean stalked = false;

        for (int tick = 1; tick <= 400 && player.getHealth() == player.getMaxHealth(); tick++) {
            Main.walk(player, tick);
            level.tick();
            // Read before the renderer's updateAnimations replaces the brain's command.
            AzCommand sent = AzCommand.lastSent(graboid, "base_controller");
            animations.add(sent == null ? "" : sent.animationName());
            graboid.updateAnimations();
            dived |= graboid.isBurrowing() && graboid.getY() < 60.0D;
            stalked |= graboid.isAggressive() && graboid.isBurrowing();
        }

        assertTrue(dived);
        assertTrue(stalked);
        assertTrue(animations.contains("grab1") || animations.contains("erupting") || animations.contains("bite"), animations::toString);
        assertTrue(player.getHealth() < player.getMaxHealth());
    }

    @Test
    void stillOrSneakingPlayerIsNeverTargeted() {
        ServerLevel level = TestWorld.level();
        Player still = TestWorld.player(level, 0.5D, 0.5D);
        Player sneaking = TestWorld.player(level, 0.5D, 10.5D);
        sneaking.setShiftKeyDown(true);
        GraboidEntity graboid = TestWorld.summon(level, "graboid", 4.5D, 5.5D);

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
