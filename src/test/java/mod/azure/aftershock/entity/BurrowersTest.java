/*
 * Runs dirt dragons and graboids through many world ticks beside a player who walks back and
 * forth, and samples positions, health and flags each tick. The tests cover tackling, wandering at
 * depth, beaching and growth changes. The walk helper moves the player and then advances the world
 * one tick, and its counter also serves as a time limit in some loops. The growth tests set growth
 * so that a tick or two is enough to cross into the next form.
 */
package mod.azure.aftershock.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import mod.azure.aftershock.TestWorld;
import mod.azure.aftershock.entity.dirtdragon.DirtDragonEntity;
import mod.azure.aftershock.entity.graboid.GraboidEntity;
import mod.azure.aftershock.entity.shrieker.ShriekerEntity;

import net.minecraft.network.chat.Component;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class BurrowersTest {
    /**
     * Counts walk calls. JUnit makes a new instance for each test method, so it starts at 0 in
     * every test.
     */
    private int tick;

    /**
     * One tick with the player walking to and fro at 0.1 a tick, as the host's Main walks it (also
     * while held: the vibration selector drops a target that stands still).
     */
    private void walk(ServerLevel level, Player player) {
        // The pre-increment makes the first step 1, so Main.walk never gets step 0.
        Main.walk(player, ++this.tick);
        TestWorld.tick(level, 1);
    }

    /**
     * Leaves out y, so burrow depth does not add to the distance.
     */
    private static double horizontalDistance(Vec3 a, Vec3 b) {
        return Math.hypot(a.x - b.x, a.z - b.z);
    }

    @Test
    void tackleRidesBitesFleesThenStalksThroughTheCooldown() {
        ServerLevel level = TestWorld.level();
        Player player = TestWorld.player(level, 0.5D, 0.5D);
        DirtDragonEntity dragon = TestWorld.summon(level, "dirt_dragon", 6.5D, 3.5D);
        // Holds the dragon's y at the start of each tick, so when the loop ends it holds where the
        // dragon was just before it mounted.
        double approachY = 64.0D;
        while (!dragon.isPassenger()) {
            approachY = dragon.getY();
            walk(level, player);
            // The 100-tick limit fails the test instead of looping forever, and the dragon must be
            // burrowing on every tick until it mounts.
            assertTrue(this.tick < 100 && (dragon.isPassenger() || dragon.isBurrowing()), "burrows toward the player");
        }
        assertTrue(approachY < 64.0D, "came up from under the player");
        assertSame(player, dragon.getVehicle());

        List<Float> bites = new ArrayList<>();
        float health = player.getHealth();
        // Each drop in health while the dragon rides counts as one bite. Two or three bites are
        // allowed, and each must be exactly 6.
        while (dragon.isPassenger()) {
            walk(level, player);
            if (player.getHealth() < health) {
                bites.add(health - player.getHealth());
                health = player.getHealth();
            }
        }
        assertTrue(bites.size() == 2 || bites.size() == 3, "bites: " + bites);
        bites.forEach(bite -> assertEquals(6.0F, bite));

        // Taken on the first tick after the dragon lets go. 25 ticks later the dragon must be 7 to
        // 9 blocks away horizontally, and underground.
        Vec3 dismount = player.position();
        for (int i = 0; i < 25; i++) {
            walk(level, player);
        }
        assertEquals(8.0D, horizontalDistance(dragon.position(), dismount), 1.0D);
        assertTrue(dragon.isBurrowing() && dragon.getY() < 64.0D);

        // For 100 ticks the dragon must neither tackle nor bite. It must dive below y = 60 and end
        // within 3 blocks of the player.
        double lowest = 64.0D;
        for (int i = 0; i < 100; i++) {
            walk(level, player);
            assertFalse(dragon.isPassenger(), "tackled on cooldown");
            assertEquals(health, player.getHealth());
            lowest = Math.min(lowest, dragon.getY());
        }
        assertTrue(lowest < 60.0D, "stalks deep");
        assertTrue(horizontalDistance(dragon.position(), player.position()) < 3.0D, "stalks under the player");
        // After those 100 ticks, up to 40 more are allowed for the next tackle.
        for (int i = 0; i < 40 && !dragon.isPassenger(); i++) {
            walk(level, player);
        }
        assertTrue(dragon.isPassenger(), "tackles again once the cooldown ran out");
    }

    @Test
    void tackleDragBranchPullsThePlayerThreeBlocksDown() {
        // Seed 8 rolls below the 0.15 drag chance.
        ServerLevel level = new ServerLevel(8L);
        Player player = TestWorld.player(level, 0.5D, 0.5D);
        DirtDragonEntity dragon = TestWorld.summon(level, "dirt_dragon", 6.5D, 3.5D);
        // The player having no gravity marks the drag, so the test waits for it to start.
        while (!player.isNoGravity()) {
            walk(level, player);
            assertTrue(this.tick < 100);
        }
        int held = 0;
        // While dragged, the player is held 0.15 above the dragon each tick, and the dragon is not
        // riding.
        while (player.isNoGravity()) {
            walk(level, player);
            held++;
            assertFalse(dragon.isPassenger());
            assertEquals(dragon.getY() + 0.15D, player.getY(), 1.0E-9D);
        }
        // 35 ticks held, ending at 61.15: the dragon at 61, three blocks under the surface at 64,
        // plus the 0.15 offset.
        assertEquals(35, held);
        assertEquals(61.15D, player.getY(), 1.0E-9D);
        assertEquals(12.0F, player.getHealth());
    }

    @Test
    void withoutTargetBurrowersWanderFiveToSixBelowTheSurface() {
        for (String name : List.of("graboid", "dirt_dragon")) {
            ServerLevel level = TestWorld.level();
            Mob mob = TestWorld.summon(level, name, 0.5D, 0.5D);
            // The first 40 ticks are left to let the mob settle at its depth before measuring.
            TestWorld.tick(level, 40);
            Vec3 last = mob.position();
            for (int leg = 0; leg < 10; leg++) {
                double path = 0.0D;
                for (int i = 0; i < 100; i++) {
                    TestWorld.tick(level, 1);
                    // 58 to 59 is 6 to 5 blocks under the surface at 64. The 1e-9 slack allows for
                    // floating-point drift.
                    assertTrue(mob.getY() >= 58.0D - 1.0E-9D && mob.getY() <= 59.0D + 1.0E-9D, name + " at " + mob.position());
                    path += mob.position().distanceTo(last);
                    last = mob.position();
                }
                // Each leg of 100 ticks must cover more than 5 blocks, so a mob parked at the
                // right depth fails.
                assertTrue(path > 5.0D, name + " keeps moving");
            }
        }
    }

    @Test
    void dirtDragonGrowsIntoANewbornGraboid() {
        ServerLevel level = TestWorld.level();
        DirtDragonEntity dragon = TestWorld.summon(level, "dirt_dragon", 0.5D, 0.5D);
        dragon.setCustomName(Component.literal("Digger"));
        // Slowness lasting 400 ticks with amplifier 120, to check that the effect carries over to
        // the graboid.
        dragon.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 400, 120, false, false));
        TestWorld.tick(level, 10);
        // Set after 10 ticks so that the next tick completes the growth and swaps the dragon for a
        // graboid.
        dragon.setGrowth(167999.0F);
        TestWorld.tick(level, 1);

        assertTrue(dragon.isRemoved());
        // Searches a box 2 blocks wider than the dragon and expects exactly one graboid, at the
        // dragon's position and with growth 0.
        List<GraboidEntity> graboids = level.getEntitiesOfClass(GraboidEntity.class, dragon.getBoundingBox().inflate(2.0D), e -> true);
        assertEquals(1, graboids.size());
        GraboidEntity graboid = graboids.get(0);
        assertEquals(0.0F, graboid.getGrowth());
        assertEquals(0.0D, dragon.position().distanceTo(graboid.position()), 1.0E-9D);
        assertEquals("Digger", graboid.getCustomName().getString());
        MobEffectInstance slowness = graboid.getActiveEffects().iterator().next();
        MobEffectInstance original = dragon.getActiveEffects().iterator().next();
        // The graboid gets its own effect instance with the same amplifier and remaining duration.
        assertNotSame(original, slowness);
        assertEquals(120, slowness.getAmplifier());
        assertEquals(original.getDuration(), slowness.getDuration());
    }

    @Test
    void graboidBeachesRisingAtMostAQuarterBlockATick() {
        ServerLevel level = TestWorld.level();
        Player player = TestWorld.player(level, 0.5D, 0.5D);
        GraboidEntity graboid = TestWorld.summon(level, "graboid", 6.5D, 3.5D);
        for (int i = 0; i < 25; i++) {
            walk(level, player);
        }
        // After 25 walking ticks the graboid is stalking below 59.5, so beaching has at least 4.5
        // blocks to climb.
        assertTrue(graboid.getY() < 59.5D, "stalking deep");
        // From below 59.5 up to 64 is over 4.5 blocks. At 0.25 a tick that takes at least 18
        // ticks, well within the 100 checked.
        graboid.setGrowth(335999.0F);
        walk(level, player);
        float health = player.getHealth();
        Vec3 last = graboid.position();
        for (int i = 0; i < 100; i++) {
            walk(level, player);
            assertTrue(graboid.isBeached() && !graboid.isBurrowing());
            // On every tick it may only rise, by at most 0.25, and must not move sideways. It ends
            // at the surface without harming the player.
            assertTrue(graboid.getY() - last.y >= 0.0D && graboid.getY() - last.y <= 0.25D + 1.0E-9D);
            assertEquals(0.0D, horizontalDistance(graboid.position(), last), 1.0E-9D);
            last = graboid.position();
        }
        assertEquals(64.0D, graboid.getY(), 1.0E-9D);
        assertEquals(health, player.getHealth());
    }

    @Test
    void graboidSplitsIntoThreeNewbornShriekersUnlessAlbino() {
        ServerLevel level = TestWorld.level();
        GraboidEntity graboid = TestWorld.summon(level, "graboid", 0.5D, 0.5D);
        // One tick ends the graboid and places three newborn shriekers.
        graboid.setGrowth(341999.0F);
        TestWorld.tick(level, 1);

        assertFalse(graboid.isAlive());
        List<ShriekerEntity> shriekers = level.getEntitiesOfClass(ShriekerEntity.class, graboid.getBoundingBox().inflate(3.0D), e -> true);
        // The order is east, west, then centre, so this also checks the order in which the level
        // returns the entities.
        assertEquals(List.of(graboid.blockPosition().east(), graboid.blockPosition().west(), graboid.blockPosition()),
                shriekers.stream().map(ShriekerEntity::blockPosition).toList());
        for (ShriekerEntity shrieker : shriekers) {
            assertEquals(0.0F, shrieker.getGrowth());
            assertTrue(shrieker.isNewBorn());
            MobEffectInstance slowness = shrieker.getActiveEffects().iterator().next();
            assertSame(MobEffects.MOVEMENT_SLOWDOWN, slowness.getEffect());
            assertEquals(20, slowness.getDuration());
        }

        ServerLevel albinoLevel = TestWorld.level();
        GraboidEntity albino = TestWorld.summon(albinoLevel, "graboid", 0.5D, 0.5D);
        albino.setAlbinoStatus(true);
        albino.setGrowth(341999.0F);
        // Five ticks take the albino's growth past 342000 while it stays alive and no shrieker
        // appears.
        TestWorld.tick(albinoLevel, 5);
        assertTrue(albino.isAlive() && albino.getGrowth() > 342000.0F);
        assertTrue(albinoLevel.getAllEntities().stream().noneMatch(ShriekerEntity.class::isInstance));
    }
}
