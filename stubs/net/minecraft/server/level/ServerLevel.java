// Stand-in for Minecraft 1.21.1's net.minecraft.server.level.ServerLevel: the flat server world of
// Level, seeded, with particles sent to (recorded for) the clients.
package net.minecraft.server.level;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class ServerLevel extends Level implements ServerLevelAccessor {
    public ServerLevel(long seed) {
        super(false, seed);
    }

    @Override
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Ignores pos, whereas Minecraft's depends on difficulty and local play time.
        return new DifficultyInstance();
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        for (Entity entity : this.getAllEntities()) {
            if (!entity.isRemoved() && entity.getUUID().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        // Returns count, whereas Minecraft returns how many players received them.
        this.particles.add(new SentParticles(type, x, y, z, count));
        return count;
    }
}
