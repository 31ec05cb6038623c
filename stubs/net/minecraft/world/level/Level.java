// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.Level: a flat world (bedrock at y -64,
// solid dirt up to y 63, air above; setBlock overrides any position), the entities in it, and the
// sounds and particles sent, recorded in plain lists instead of played.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public abstract class Level implements BlockGetter {
    public static final int MIN_Y = -64;
    public static final int DIRT_TOP = 63;
    public final RandomSource random;
    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<SentParticles> particles = new ArrayList<>();
    private final boolean isClientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private int highestSetBlock = DIRT_TOP;
    private final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();

    protected Level(boolean isClientSide, long seed) {
        this.isClientSide = isClientSide;
        this.random = RandomSource.create(seed);
    }

    public boolean isClientSide() {
        return this.isClientSide;
    }

    public RandomSource getRandom() {
        return this.random;
    }

    public DamageSources damageSources() {
        return this.damageSources;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState set = this.blocks.get(pos);
        if (set != null) {
            return set;
        }
        int y = pos.getY();
        return (y == MIN_Y ? Blocks.BEDROCK : y > MIN_Y && y <= DIRT_TOP ? Blocks.DIRT : Blocks.AIR).defaultBlockState();
    }

    /**
     * Flags are ignored, so there are no neighbour updates, and true comes back even when the
     * state is unchanged, where Minecraft returns false.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        this.blocks.put(pos, state);
        this.highestSetBlock = Math.max(this.highestSetBlock, pos.getY());
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return this.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /**
     * dropBlock is ignored, so no drops, sound or particles follow, which Minecraft's destroyBlock
     * gives.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return !this.getBlockState(pos).isAir() && this.removeBlock(pos, false);
    }

    /** The top non-air block of the column, plus one. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored and any non-air block counts, torches included;
        // Minecraft's motion-blocking heightmaps skip blocks that do not block motion.
        for (int y = this.highestSetBlock; y >= MIN_Y; y--) {
            if (!this.getBlockState(new BlockPos(x, y, z)).isAir()) {
                return y + 1;
            }
        }
        return MIN_Y;
    }

    /**
     * Adds an entity even if it is already in the list; Minecraft refuses a duplicate and returns
     * false.
     */
    public boolean addFreshEntity(Entity entity) {
        return this.entities.add(entity);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : this.entities) {
            if (!entity.isRemoved() && type.isInstance(entity) && entity.getBoundingBox().intersects(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public List<Entity> getAllEntities() {
        return List.copyOf(this.entities);
    }

    /**
     * Ticks every entity once (a passenger right after its vehicle) and drops the removed ones.
     */
    public void tick() {
        Set<Entity> ticked = new HashSet<>();
        for (Entity entity : List.copyOf(this.entities)) {
            if (!entity.isRemoved() && !entity.isPassenger() && ticked.add(entity)) {
                entity.tick();
                this.tickPassengers(entity, ticked);
            }
        }
        this.entities.removeIf(Entity::isRemoved);
    }

    private void tickPassengers(Entity vehicle, Set<Entity> ticked) {
        for (Entity passenger : vehicle.getPassengers()) {
            if (!passenger.isRemoved() && ticked.add(passenger)) {
                passenger.rideTick();
                this.tickPassengers(passenger, ticked);
            }
        }
    }

    public void broadcastEntityEvent(Entity entity, byte event) {
    }

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        this.playSound(player, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        this.sounds.add(new PlayedSound(sound, x, y, z));
    }

    public record PlayedSound(SoundEvent sound, double x, double y, double z) {
    }

    public record SentParticles(ParticleOptions particle, double x, double y, double z, int count) {
    }
}
