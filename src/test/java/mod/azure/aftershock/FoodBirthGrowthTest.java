/*
 * Each test builds a fresh seeded world, summons creatures at y 64 and drives the game through
 * TestWorld.tick, so every timing is counted in whole world ticks. Food is dropped as item
 * entities. tickUntil waits on a condition up to a cap and fails if the condition never holds.
 * Setting the cooked-food count to ten skips straight to each birth behavior.
 */
package mod.azure.aftershock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.BooleanSupplier;

import mod.azure.aftershock.entity.blaster.BlasterEntity;
import mod.azure.aftershock.entity.dirtdragon.DirtDragonEntity;
import mod.azure.aftershock.entity.shrieker.ShriekerEntity;
import mod.azure.azurelib.common.animation.dispatch.command.AzCommand;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Eating cooked food, the shrieker's puke birth, the blaster's egg, and the shrieker's stasis and growth. */
class FoodBirthGrowthTest {

    @Test
    void shriekerEatsCookedFoodInRangeOneItemPerBite() {
        ServerLevel level = TestWorld.level();
        ShriekerEntity shrieker = TestWorld.summon(level, "shrieker", 0.5D, 0.5D);
        ItemEntity raw = drop(level, Items.BEEF, 4.5D, 0.5D, 2);
        ItemEntity far = drop(level, Items.COOKED_BEEF, -12.5D, -11.5D, 1);
        TestWorld.tick(level, 40);
        // Only raw meat and food 17.7 blocks away (inside a 16-block box): it stays put.
        assertEquals(0, shrieker.getCookedFoodEaten());
        // It never walked toward the far stack: both coordinates stay above -0.5.
        assertTrue(shrieker.getX() > -0.5D && shrieker.getZ() > -0.5D);

        // Still aggressive from a bite, as after killing its target: eating clears it.
        shrieker.setAggressive(true);
        // A two-item stack 12 blocks away, inside the search box.
        ItemEntity cooked = drop(level, Items.COOKED_BEEF, 12.5D, 0.5D, 2);
        // The first bite takes one item from the stack and leaves one.
        tickUntil(level, () -> shrieker.getCookedFoodEaten() == 1, 600);
        assertFalse(shrieker.isAggressive());
        // Within 2 blocks, tested as at most 4.0 squared, when the bite lands.
        assertTrue(shrieker.distanceToSqr(cooked) <= 4.0D);
        assertEquals(1, cooked.getItem().getCount());
        // After the first bite, 27 ticks show no second one and the 28th adds it, so a shrieker
        // bite takes 28 ticks.
        TestWorld.tick(level, 27);
        assertEquals(1, shrieker.getCookedFoodEaten());
        TestWorld.tick(level, 1);
        assertEquals(2, shrieker.getCookedFoodEaten());
        // The last item was eaten, so the stack entity is gone.
        assertTrue(cooked.isRemoved());

        // Nothing edible is left in range: 100 more ticks change nothing, and the raw and far
        // stacks keep their items.
        TestWorld.tick(level, 100);
        assertEquals(2, shrieker.getCookedFoodEaten());
        assertTrue(raw.isAlive() && far.isAlive());
        assertEquals(2, raw.getItem().getCount());
    }

    @Test
    void shriekerWithTenFoodsPukesOneNewbornTwentyTicksAfterStarting() {
        ServerLevel level = TestWorld.level();
        ShriekerEntity shrieker = TestWorld.summon(level, "shrieker", 0.5D, 0.5D);
        drop(level, Items.COOKED_BEEF, 4.5D, 0.5D, 1);
        // With the count at ten, the first world tick already sends the puke animation.
        shrieker.setCookedFoodEaten(10);
        level.tick();
        assertEquals("puke", animation(shrieker));
        // After 1 + 18 ticks there is still one shrieker, and the 20th tick adds the newborn.
        TestWorld.tick(level, 18);
        assertEquals(1, all(level, ShriekerEntity.class).size());

        TestWorld.tick(level, 1);
        List<ShriekerEntity> shriekers = all(level, ShriekerEntity.class);
        assertEquals(2, shriekers.size());
        // The newborn is the second shrieker in getAllEntities order.
        ShriekerEntity child = shriekers.get(1);
        assertEquals(0.0F, child.getGrowth());
        // It spawns exactly on the parent at growth 0, the parent stays at x 0.5, and its count
        // drops back to 0.
        assertEquals(0.0D, child.distanceToSqr(shrieker));
        assertEquals(0.5D, shrieker.getX(), 1.0E-9D);
        assertEquals(0, shrieker.getCookedFoodEaten());
    }

    @Test
    void groundedBlasterEatsWithItsOwnReachAndTime() {
        ServerLevel level = TestWorld.level();
        BlasterEntity blaster = TestWorld.summon(level, "blaster", 0.5D, 0.5D);
        // A two-item stack 8 blocks from the blaster.
        ItemEntity cooked = drop(level, Items.COOKED_PORKCHOP, 8.5D, 0.5D, 2);
        tickUntil(level, () -> blaster.getCookedFoodEaten() == 1, 800);
        assertTrue(blaster.onGround());
        // The blaster bites from within 1.5 blocks, closer than the shrieker's 2.
        assertTrue(blaster.distanceToSqr(cooked) <= 1.5D * 1.5D);
        assertEquals(1, cooked.getItem().getCount());
        // 85 ticks show no second bite and the 86th adds it, so a blaster bite takes 86 ticks.
        TestWorld.tick(level, 85);
        assertEquals(1, blaster.getCookedFoodEaten());
        TestWorld.tick(level, 1);
        assertEquals(2, blaster.getCookedFoodEaten());
        assertTrue(cooked.isRemoved());
    }

    @Test
    void blasterWithTenFoodsHoldsStillLaysNewbornDirtDragonAndStandsUp() {
        ServerLevel level = TestWorld.level();
        BlasterEntity blaster = TestWorld.summon(level, "blaster", 0.5D, 0.5D);
        drop(level, Items.COOKED_BEEF, 4.5D, 0.5D, 1);
        // With the count at ten, the first world tick starts LayBlasterEggAction, which sends the
        // laying animation from its start.
        blaster.setCookedFoodEaten(10);
        level.tick();
        assertEquals("laying_egg", animation(blaster));
        // Ticks 2 to 39 pass with no dragon yet.
        TestWorld.tick(level, 38);
        assertTrue(all(level, DirtDragonEntity.class).isEmpty());

        // The 40th world tick is the action's LAY_TICK, since the runtime starts and ticks a new
        // action in the same tick. That tick lays the egg, resets the count and sends the stand-up
        // animation.
        level.tick();
        assertEquals("unlaying_egg", animation(blaster));
        List<DirtDragonEntity> eggs = all(level, DirtDragonEntity.class);
        assertEquals(1, eggs.size());
        assertEquals(0.0F, eggs.get(0).getGrowth());
        assertEquals(0.0D, eggs.get(0).distanceToSqr(blaster));
        // Horizontal motion was zeroed every tick, so the blaster is still at x 0.5.
        assertEquals(0.5D, blaster.getX(), 1.0E-9D);
        assertEquals(0, blaster.getCookedFoodEaten());
    }

    @Test
    void shriekerStaysInStasisThenBecomesBlasterWithNameAndEffects() {
        ServerLevel level = TestWorld.level();
        ShriekerEntity shrieker = TestWorld.summon(level, "shrieker", 0.5D, 0.5D);
        TestWorld.player(level, 3.5D, 0.5D);
        // Growth is set high enough for stasis to begin on the next tick.
        shrieker.setGrowth(47000.0F);
        shrieker.setCustomName(Component.literal("Rex"));
        // Amplifier 2 for 5000 ticks, long enough to outlast the stasis and be checked on the
        // blaster.
        shrieker.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 5000, 2, false, false));
        level.tick();
        assertEquals("statis_start", animation(shrieker));
        // Ticks 2 to 39 play the start animation, and tick 40 switches to the idle one.
        TestWorld.tick(level, 38);
        level.tick();
        assertEquals("statis_idle", animation(shrieker));

        // Through tick 999 there is no blaster, and the shrieker has not moved toward the player 3
        // blocks away.
        TestWorld.tick(level, 959);
        assertTrue(all(level, BlasterEntity.class).isEmpty());
        assertEquals(0.5D, shrieker.getX(), 1.0E-9D);
        assertEquals(0.5D, shrieker.getZ(), 1.0E-9D);
        // Tick 1000 removes the shrieker and puts a blaster in its exact place, keeping its custom
        // name and the slowness effect.
        TestWorld.tick(level, 1);
        assertFalse(shrieker.isAlive());
        assertTrue(all(level, ShriekerEntity.class).isEmpty());
        List<BlasterEntity> blasters = all(level, BlasterEntity.class);
        assertEquals(1, blasters.size());
        BlasterEntity blaster = blasters.get(0);
        assertEquals(0.0D, blaster.distanceToSqr(shrieker));
        assertEquals("Rex", blaster.getCustomName().getString());
        assertTrue(blaster.getActiveEffects().stream().anyMatch(e -> e.getEffect() == MobEffects.MOVEMENT_SLOWDOWN && e.getAmplifier() == 2));
    }

    /**
     * Items spawn at y 64, the same height the creatures are summoned at.
     */
    private static ItemEntity drop(ServerLevel level, Item item, double x, double z, int count) {
        ItemEntity entity = new ItemEntity(level, x, 64.0D, z, new ItemStack(item, count));
        level.addFreshEntity(entity);
        return entity;
    }

    /**
     * Stops early once done holds. The final assert fails if maxTicks ran out first.
     */
    private static void tickUntil(ServerLevel level, BooleanSupplier done, int maxTicks) {
        for (int i = 0; i < maxTicks && !done.getAsBoolean(); i++) {
            TestWorld.tick(level, 1);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Keeps getAllEntities order, which the index lookups above rely on.
     */
    private static <T extends Entity> List<T> all(ServerLevel level, Class<T> type) {
        return level.getAllEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** The base animation the brain sent last; read after level.tick(), before the renderer's call. */
    private static String animation(Entity entity) {
        return AzCommand.lastSent(entity, "base_controller").animationName();
    }
}
