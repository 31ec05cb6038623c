/*
 * Checks the state that each of the four creature types keeps across save and load, spawning,
 * dying, animating and playing sounds, mostly by looping over one list of registry names. The
 * helpers read what the test world records. anim renders the entity, then reads the last animation
 * sent on a controller. sounds empties the level's played-sound list, so each call sees only
 * sounds made since the previous one. save writes the extra NBT into a new tag. Mobs in a shared
 * level are placed at different x positions.
 */
package mod.azure.aftershock.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mod.azure.aftershock.AftershockMod;
import mod.azure.aftershock.TestWorld;
import mod.azure.aftershock.entity.blaster.BlasterEntity;
import mod.azure.aftershock.entity.dirtdragon.DirtDragonEntity;
import mod.azure.aftershock.entity.graboid.GraboidEntity;
import mod.azure.aftershock.entity.shrieker.ShriekerEntity;
import mod.azure.aftershock.registry.EntityRegistry;
import mod.azure.aftershock.registry.SoundRegistry;
import mod.azure.aftershock.util.Growable;
import mod.azure.azurelib.common.animation.dispatch.command.AzCommand;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class CreatureStateTest {
    /**
     * Registry paths under the mod's namespace; the spawn test builds ResourceLocations from them.
     */
    private static final List<String> NAMES = List.of("graboid", "dirt_dragon", "shrieker", "blaster");

    private static String anim(Entity entity, String controller) {
        // Rendering first makes the entity send the command for its current state before the last
        // one sent is read.
        Main.render(entity);
        return AzCommand.lastSent(entity, controller).animationName();
    }

    private static String anim(Entity entity) {
        return anim(entity, "base_controller");
    }

    private static List<SoundEvent> sounds(ServerLevel level) {
        List<SoundEvent> played = level.sounds.stream().map(Level.PlayedSound::sound).toList();
        // Clearing after the copy means the next call returns only newer sounds.
        level.sounds.clear();
        return played;
    }

    private static CompoundTag save(Entity entity) {
        CompoundTag tag = new CompoundTag();
        entity.addAdditionalSaveData(tag);
        return tag;
    }

    @Test
    void saveAndLoadRestoreTheCreaturesState() {
        ServerLevel level = TestWorld.level();
        GraboidEntity graboid = EntityRegistry.GRABOID.get().create(level);
        graboid.setGrowth(5000F);
        graboid.setBurrowing(true);
        graboid.setAlbinoStatus(true);
        GraboidEntity g = EntityRegistry.GRABOID.get().create(level);
        // Each check loads the saved tag into a new entity of the same type and compares the
        // restored fields.
        g.readAdditionalSaveData(save(graboid));
        assertTrue(g.getGrowth() == 5000F && g.isBurrowing() && g.isAlbino() && !g.isBeached());
        CompoundTag beached = save(graboid);
        // The saved tag has burrowing true; adding beached true makes the loaded graboid beached
        // and not burrowing.
        beached.putBoolean("beached", true);
        g.readAdditionalSaveData(beached);
        assertTrue(g.isBeached() && !g.isBurrowing());

        DirtDragonEntity dragon = EntityRegistry.DIRT_DRAGON.get().create(level);
        dragon.setGrowth(700F);
        dragon.setBurrowing(true);
        dragon.setAlbinoStatus(true);
        DirtDragonEntity d = EntityRegistry.DIRT_DRAGON.get().create(level);
        d.readAdditionalSaveData(save(dragon));
        assertTrue(d.getGrowth() == 700F && d.isBurrowing() && d.isAlbino());

        ShriekerEntity shrieker = EntityRegistry.SHRIEKER.get().create(level);
        shrieker.setGrowth(3000F);
        shrieker.setNewBornStatus(true);
        shrieker.setCookedFoodEaten(7);
        ShriekerEntity s = EntityRegistry.SHRIEKER.get().create(level);
        s.readAdditionalSaveData(save(shrieker));
        assertTrue(s.getGrowth() == 3000F && s.isNewBorn() && s.getCookedFoodEaten() == 7);

        // A far target makes the blaster take off: it launches at tick 36 and the take-off runs to tick 60.
        BlasterEntity blaster = TestWorld.summon(level, "blaster", 0.5, 0.5);
        TestWorld.player(level, 20.5, 0.5);
        // After 45 ticks the blaster is between launch at 36 and the end of take-off at 60, so
        // both flags are saved true.
        TestWorld.tick(level, 45);
        blaster.setCookedFoodEaten(4);
        CompoundTag flying = save(blaster);
        assertTrue(flying.getBoolean("takingOff") && flying.getBoolean("inFlight"));
        // A second level with no player, where the loaded blaster has to carry on from the saved
        // flags alone.
        ServerLevel sky = TestWorld.level();
        BlasterEntity b = EntityRegistry.BLASTER.get().create(sky);
        b.setPos(blaster.getX(), blaster.getY(), blaster.getZ());
        sky.addFreshEntity(b);
        // The save data is loaded after the entity has been added to the level.
        b.readAdditionalSaveData(flying);
        assertTrue(b.getGrowth() == blaster.getGrowth() && b.getCookedFoodEaten() == 4);
        // It flies on (gravity off) and never launches again (no take-off flames).
        TestWorld.tick(sky, 40);
        assertTrue(b.isNoGravity());
        assertTrue(sky.particles.stream().noneMatch(p -> p.particle() == ParticleTypes.FLAME));
    }

    @Test
    void commandAndSpawnEggStartGrown() {
        ServerLevel level = TestWorld.level();
        for (String name : NAMES) {
            for (MobSpawnType type : List.of(MobSpawnType.COMMAND, MobSpawnType.NATURAL)) {
                Mob mob = (Mob) BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath(AftershockMod.MOD_ID, name)).create(level);
                mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), type, null);
                // A COMMAND spawn starts at growth 1200 and a NATURAL spawn at 0.
                assertEquals(type == MobSpawnType.COMMAND ? 1200F : 0F, ((Growable) mob).getGrowth(), name + " " + type);
            }
        }
    }

    @Test
    void bodiesStayFortyTicksAndBurnersSendFlames() {
        for (String name : NAMES) {
            ServerLevel level = TestWorld.level();
            Mob mob = TestWorld.summon(level, name, 0.5, 0.5);
            // While burning, one flame particle is added every second tick: tick 1 gives 0, ticks
            // 2 and 3 give 1, and tick 10 gives 5.
            mob.setRemainingFireTicks(100);
            for (int tick = 1; tick <= 10; tick++) {
                TestWorld.tick(level, 1);
                assertEquals(tick / 2, level.particles.stream().filter(p -> p.particle() == ParticleTypes.FLAME).count(), name);
            }
            // The body stays for 39 ticks after death and is gone on the 40th.
            mob.kill();
            TestWorld.tick(level, 39);
            assertTrue(level.getAllEntities().contains(mob), name);
            TestWorld.tick(level, 1);
            assertFalse(level.getAllEntities().contains(mob), name);
        }

        ServerLevel level = TestWorld.level();
        for (String name : List.of("graboid", "dirt_dragon")) {
            Mob burrower = TestWorld.summon(level, name, 0.5, 0.5);
            // Burrowers ignore suffocation damage but take fall damage: 4 off 40 leaves 36.
            assertFalse(burrower.hurt(level.damageSources().inWall(), 4F));
            burrower.hurt(level.damageSources().fall(), 4F);
            assertEquals(36F, burrower.getHealth(), name);
        }

        // Dropped from 20 blocks up: the shrieker is hurt on landing, the blaster is not.
        ServerLevel drop = TestWorld.level();
        Mob blaster = TestWorld.summon(drop, "blaster", 0.5, 0.5);
        Mob shrieker = TestWorld.summon(drop, "shrieker", 8.5, 0.5);
        blaster.setPos(0.5, 84.0, 0.5);
        shrieker.setPos(8.5, 84.0, 0.5);
        // Forty ticks is time enough to land from 20 blocks up. Only the shrieker must lose
        // health.
        TestWorld.tick(drop, 40);
        assertTrue(blaster.onGround() && shrieker.onGround());
        assertEquals(40F, blaster.getHealth());
        assertTrue(shrieker.getHealth() < 40F);
    }

    @Test
    void updateAnimationsSendsTheFirstMatchingState() {
        ServerLevel level = TestWorld.level();
        for (String name : NAMES) {
            // Each mob gets its own spot, 6.5 blocks apart: x = 0, 6.5, 13 and 19.5.
            Mob mob = TestWorld.summon(level, name, 6.5 * NAMES.indexOf(name), 0.5);
            if (!(mob instanceof ShriekerEntity)) {
                assertEquals("idle", anim(mob), name);
            }
            TestWorld.tick(level, 1);
            // Speed 0.4 along x plus one tick gives the base controller "moving".
            mob.setDeltaMovement(0.4, 0.0, 0.0);
            TestWorld.tick(level, 1);
            assertEquals("moving", anim(mob), name);
            mob.setAggressive(true);
            boolean runs = mob instanceof ShriekerEntity || mob instanceof BlasterEntity;
            // When aggressive, the shrieker and blaster switch to "running" and the burrowers stay
            // on "moving".
            assertEquals(runs ? "running" : "moving", anim(mob), name);
            mob.swing(InteractionHand.MAIN_HAND);
            // After a swing the base controller still sends "moving".
            assertEquals("moving", anim(mob), name);
            if (!(mob instanceof BlasterEntity)) {
                mob.hurt(level.damageSources().fall(), 1F);
                assertEquals("hurt", anim(mob), name);
            }
            mob.kill();
            assertEquals("death", anim(mob), name);
        }

        // A held dirt dragon shows it, unless hurt.
        DirtDragonEntity dragon = TestWorld.summon(level, "dirt_dragon", 40.5, 0.5);
        dragon.startRiding(TestWorld.player(level, 40.5, 0.5), true);
        assertEquals("hold", anim(dragon));
        dragon.hurt(level.damageSources().fall(), 1F);
        assertEquals("hurt", anim(dragon));

        // The blaster glides moving in the air, and wakes (moving or not) at growth 100 or less.
        BlasterEntity blaster = TestWorld.summon(level, "blaster", 50.5, 0.5);
        TestWorld.tick(level, 1);
        blaster.setPos(50.5, 80.0, 0.5);
        blaster.setDeltaMovement(0.4, 0.0, 0.0);
        TestWorld.tick(level, 1);
        // In the air with speed, the blaster sends "gliding". Setting growth to 100 switches it to
        // "wake".
        assertEquals("gliding", anim(blaster));
        blaster.setGrowth(100F);
        assertEquals("wake", anim(blaster));

        // Eyes follow aggression on every call. Still, the shrieker looks around 60 ticks now and
        // then, then idles 120, counted per tick however often the renderer calls.
        ShriekerEntity shrieker = TestWorld.summon(level, "shrieker", 60.5, 0.5);
        assertEquals("idle_mode", anim(shrieker, "eyes_controller"));
        List<String> shown = new ArrayList<>();
        for (int tick = 0; tick < 600; tick++) {
            // tickCount is advanced by hand and each tick renders twice (here and inside anim), so
            // a look that lasts 60 ticks and an idle that lasts 120 shows the count runs per tick,
            // not per render.
            shrieker.tickCount++;
            Main.render(shrieker);
            shown.add(anim(shrieker));
        }
        // The first "look" found; the next 60 entries must all be "look" and the 120 after them
        // all "idle".
        int look = shown.indexOf("look");
        assertTrue(look >= 0);
        assertEquals(60, Collections.frequency(shown.subList(look, look + 60), "look"));
        assertEquals(120, Collections.frequency(shown.subList(look + 60, look + 180), "idle"));
        shrieker.setAggressive(true);
        // The eyes controller switches as soon as aggression is set, with no tick in between.
        assertEquals("agressive_mode", anim(shrieker, "eyes_controller"));
    }

    @Test
    void soundsAreTheOnesEachClassNames() {
        SoundEvent hurt = SoundEvents.GENERIC_HURT;
        SoundEvent death = SoundEvents.GENERIC_DEATH;
        // Arguments in order: hurt, death, ambient and step sound. A null step means the mob makes
        // no step sound.
        assertSounds("graboid", hurt, SoundRegistry.GRABOID_DYING.get(), SoundRegistry.GRABOID_IDLE.get(), null);
        assertSounds("dirt_dragon", hurt, death, SoundRegistry.DIRT_DRAGON_IDLE.get(), SoundRegistry.GRABOID_MOVING.get());
        assertSounds("shrieker", SoundRegistry.SHRIEKER_HURT.get(), death, SoundRegistry.SHRIEKER_SEARCH.get(), SoundEvents.PIG_STEP);
        assertSounds("blaster", hurt, death, SoundRegistry.SHRIEKER_SEARCH.get(), SoundRegistry.GRABOID_MOVING.get());
    }

    private static void assertSounds(String name, SoundEvent hurt, SoundEvent death, SoundEvent ambient, SoundEvent step) {
        ServerLevel level = TestWorld.level();
        Mob mob = TestWorld.summon(level, name, 0.5, 0.5);
        // Over a block walked in the first tick, before any ambient sound can play.
        mob.setDeltaMovement(1.2, 0.0, 0.0);
        TestWorld.tick(level, 1);
        // Moving 1.2 in one tick covers more than a block, so exactly one step sound is expected,
        // or none when step is null.
        assertEquals(step == null ? List.of() : List.of(step), sounds(level), name);
        TestWorld.tick(level, 150);
        // 150 ticks must play the ambient sound at least once, among any others.
        assertTrue(sounds(level).contains(ambient), name);
        mob.hurt(level.damageSources().fall(), 1F);
        assertEquals(List.of(hurt), sounds(level), name);
        // Twenty ticks, then draining the list, throws away whatever played in between, so the
        // kill's list holds only the death sound.
        TestWorld.tick(level, 20);
        sounds(level);
        mob.kill();
        assertEquals(List.of(death), sounds(level), name);
    }
}
