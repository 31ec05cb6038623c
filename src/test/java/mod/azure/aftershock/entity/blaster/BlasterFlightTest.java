/*
 * Follows a blaster through waiting on the ground, take-off, flight, attack and landing. Progress
 * is read from the saved NBT flags, gravity, position, flame particles and a player's health.
 * saved writes the extra save data into a new tag and reads one boolean, and flames looks for any
 * flame particle the level has recorded so far. Where a player stands decides whether the blaster
 * has a far target, a near target or none.
 */
package mod.azure.aftershock.entity.blaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mod.azure.aftershock.TestWorld;
import mod.azure.aftershock.registry.EntityRegistry;
import mod.azure.azurelib.common.animation.dispatch.command.AzCommand;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class BlasterFlightTest {

    private static boolean saved(BlasterEntity blaster, String key) {
        CompoundTag tag = new CompoundTag();
        blaster.addAdditionalSaveData(tag);
        return tag.getBoolean(key);
    }

    private static boolean flames(ServerLevel level) {
        return level.particles.stream().anyMatch(p -> p.particle() == ParticleTypes.FLAME);
    }

    @Test
    void naturalSpawnIsHeldWakingUntilGrowthPasses100() {
        ServerLevel level = TestWorld.level();
        TestWorld.player(level, 20.5D, 0.5D);
        BlasterEntity blaster = EntityRegistry.BLASTER.get().create(level);
        blaster.moveTo(0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        blaster.finalizeSpawn(level, level.getCurrentDifficultyAt(blaster.blockPosition()), MobSpawnType.NATURAL, null);
        level.addFreshEntity(blaster);

        // Growth is 100 after 100 ticks, so tick 101 still wakes; the brain first runs on tick 102.
        TestWorld.tick(level, 100);
        assertEquals("wake", AzCommand.lastSent(blaster, "base_controller").animationName());
        TestWorld.tick(level, 1);
        // On tick 101 the blaster is still waking: it has not moved and has not started take-off.
        assertEquals(0.5D, blaster.getX());
        assertEquals(64.0D, blaster.getY());
        assertFalse(saved(blaster, "takingOff"));
        TestWorld.tick(level, 1);
        assertTrue(saved(blaster, "takingOff"), "a target 20 blocks away makes the woken brain take off");
    }

    @Test
    void takesOffForAFarTargetThenWaitsOutItsCooldown() {
        ServerLevel level = TestWorld.level();
        TestWorld.player(level, 20.5D, 0.5D);
        BlasterEntity blaster = TestWorld.summon(level, "blaster", 0.5D, 0.5D);

        // At tick 35 take-off has begun, but the blaster is still on the ground, with gravity on,
        // no flight flag and no flames.
        TestWorld.tick(level, 35);
        assertTrue(saved(blaster, "takingOff"));
        assertEquals(64.0D, blaster.getY());
        assertEquals(0.5D, blaster.getX());
        assertFalse(blaster.isNoGravity() || saved(blaster, "inFlight") || flames(level));

        // By tick 45 it has launched: over a block up, gravity off, flying, with flames.
        TestWorld.tick(level, 10);
        assertTrue(blaster.getY() > 65.0D);
        assertTrue(blaster.isNoGravity() && saved(blaster, "inFlight") && flames(level));

        // By tick 60 the take-off flag clears while the flight flag stays set.
        TestWorld.tick(level, 15);
        assertFalse(saved(blaster, "takingOff"));
        assertTrue(saved(blaster, "inFlight"));

        // Back on the ground 16 blocks from the target: the 100-tick cooldown holds the next take-off.
        blaster.setPos(4.5D, 64.0D, 0.5D);
        blaster.setDeltaMovement(Vec3.ZERO);
        // No take-off 95 ticks after landing, then one within the next 10.
        TestWorld.tick(level, 95);
        assertFalse(saved(blaster, "takingOff"));
        TestWorld.tick(level, 10);
        assertTrue(saved(blaster, "takingOff"));
    }

    @Test
    void fliesAtTargetSwoopsClimbsAwayAndCircles() {
        ServerLevel level = TestWorld.level();
        Player player = TestWorld.player(level, 30.5D, 0.5D);
        BlasterEntity blaster = TestWorld.summon(level, "blaster", 0.5D, 0.5D);

        // Sixty ticks get it through take-off. Then it must close more than 4 blocks in 15 ticks.
        TestWorld.tick(level, 60);
        double before = blaster.distanceTo(player);
        TestWorld.tick(level, 15);
        assertTrue(blaster.distanceTo(player) < before - 4.0D, "flies toward a target more than 10 blocks away");

        // Up to 200 ticks are allowed for the first hit, which must leave exactly 15 health.
        for (int tick = 0; tick < 200 && player.getHealth() == player.getMaxHealth(); tick++) {
            TestWorld.tick(level, 1);
        }
        assertEquals(15.0F, player.getHealth(), "one swoop hit");
        double hitY = blaster.getY();
        // Within 15 ticks of the hit it must be more than 3 blocks above the height it hit from.
        TestWorld.tick(level, 15);
        assertTrue(blaster.getY() > hitY + 3.0D, "climbs away");

        // Within 10 blocks it circles through points 7 blocks out and 7 up; no swoop for 80 ticks.
        boolean circled = false;
        for (int tick = 0; tick < 60; tick++) {
            TestWorld.tick(level, 1);
            double out = new Vec3(blaster.getX() - player.getX(), 0.0D, blaster.getZ() - player.getZ()).length();
            // Counts as circling if it is within a block of 7 out horizontally and of y = 71,
            // which is 64 + 7.
            circled |= Math.abs(out - 7.0D) < 1.0D && Math.abs(blaster.getY() - 71.0D) < 1.0D;
        }
        assertTrue(circled);
        assertEquals(15.0F, player.getHealth());
        // Within the next 200 ticks the cooldown ends and a second swoop does damage.
        TestWorld.tick(level, 200);
        assertTrue(player.getHealth() < 15.0F, "swoops again once the cooldown is over");
    }

    @Test
    void withoutTargetTakesOffWandersFiveToTenAboveAndLands() {
        ServerLevel level = TestWorld.level();
        BlasterEntity blaster = TestWorld.summon(level, "blaster", 0.5D, 0.5D);

        // With no target, take-off only happens now and then, so up to 1000 ticks are allowed.
        for (int tick = 0; tick < 1000 && !saved(blaster, "inFlight"); tick++) {
            TestWorld.tick(level, 1);
        }
        assertTrue(saved(blaster, "inFlight"), "takes off now and then with no target");

        // Skips the climb, so the height range measures only the wandering.
        TestWorld.tick(level, 30);
        double low = Double.MAX_VALUE;
        double high = 0.0D;
        double travelled = 0.0D;
        for (int tick = 0; tick < 3000 && saved(blaster, "inFlight"); tick++) {
            Vec3 from = blaster.position();
            TestWorld.tick(level, 1);
            travelled += blaster.position().distanceTo(from);
            low = Math.min(low, blaster.getY());
            high = Math.max(high, blaster.getY());
        }
        assertFalse(saved(blaster, "inFlight"), "lands now and then");
        // 5 to 10 above the surface at 64 is 69 to 74, and the test allows half a block either
        // side.
        assertTrue(low > 68.5D && high < 74.5D, low + " to " + high);
        assertTrue(travelled > 20.0D);
        // Once the flight flag clears, gravity is back on. Forty more ticks bring it down onto the
        // ground at 64.
        assertFalse(blaster.isNoGravity());

        TestWorld.tick(level, 40);
        assertTrue(blaster.onGround());
        assertEquals(64.0D, blaster.getY());
    }
}
