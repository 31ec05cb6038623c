// Stand-in for the host (the mod loader and a dedicated server), reduced to what they do for this
// mod: build the mod bus, construct the mod class, post the attribute event, make a flat world
// with a player walking to and fro, summon creatures through their registered types, tick the
// world, call each creature's updateAnimations() after each tick (the renderer's call) and print
// a status line now and then.
// Arguments: [graboid|dirt_dragon|shrieker|blaster] [ticks]; default all four, 600 ticks.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mod.azure.aftershock.AftershockMod;
import mod.azure.aftershock.entity.blaster.BlasterEntity;
import mod.azure.aftershock.entity.dirtdragon.DirtDragonEntity;
import mod.azure.aftershock.entity.graboid.GraboidEntity;
import mod.azure.aftershock.entity.shrieker.ShriekerEntity;
import mod.azure.aftershock.util.Growable;
import mod.azure.azurelib.common.animation.dispatch.command.AzCommand;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

public final class Main {
    private static final double WALK_SPEED = 0.1D;
    private static final int WALK_LEG_TICKS = 40;

    private Main() {
    }

    /**
     * Minecraft's server Main starts a dedicated server; this one only runs the in-memory world
     * described above with its own arguments.
     */
    public static void main(String[] args) {
        List<String> names = new ArrayList<>(List.of("graboid", "dirt_dragon", "shrieker", "blaster"));
        int ticks = 600;
        for (String arg : args) {
            if (arg.matches("\\d+")) {
                ticks = Integer.parseInt(arg);
            } else {
                names = List.of(arg);
            }
        }

        IEventBus modBus = IEventBus.create();
        new AftershockMod(modBus);
        modBus.post(new EntityAttributeCreationEvent());

        ServerLevel level = new ServerLevel(42L);
        Player player = new Player(level);
        player.setPos(0.5D, 64.0D, 0.5D);
        level.addFreshEntity(player);

        for (int i = 0; i < names.size(); i++) {
            summon(level, names.get(i), 6.5D + 2.0D * i, 64.0D, 3.5D);
        }

        for (int tick = 1; tick <= ticks; tick++) {
            walk(player, tick);
            level.tick();
            for (Entity entity : level.getAllEntities()) {
                render(entity);
            }
            if (tick % 20 == 0 || tick == ticks) {
                System.out.println(status(level, player, tick));
            }
        }
    }

    /** The player's input: walking to and fro along x, turning every WALK_LEG_TICKS, while alive. */
    public static void walk(Player player, int tick) {
        if (player.isAlive()) {
            double direction = (tick / WALK_LEG_TICKS) % 2 == 0 ? 1.0D : -1.0D;
            player.setDeltaMovement(direction * WALK_SPEED, player.getDeltaMovement().y, 0.0D);
        }
    }

    /** The summon command: create through the registered type, finalize the spawn, add to the world. */
    public static Entity summon(ServerLevel level, String name, double x, double y, double z) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath(AftershockMod.MOD_ID, name));
        if (type == null) {
            throw new IllegalArgumentException("Unknown creature: " + name);
        }
        Entity entity = type.create(level);
        entity.moveTo(x, y, z, 0.0F, 0.0F);
        if (entity instanceof Mob mob) {
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(entity.blockPosition()), MobSpawnType.COMMAND, null);
        }
        level.addFreshEntity(entity);
        return entity;
    }

    /** The renderer's per-frame call. */
    public static void render(Entity entity) {
        if (entity instanceof GraboidEntity graboid) {
            graboid.updateAnimations();
        } else if (entity instanceof DirtDragonEntity dirtDragon) {
            dirtDragon.updateAnimations();
        } else if (entity instanceof ShriekerEntity shrieker) {
            shrieker.updateAnimations();
        } else if (entity instanceof BlasterEntity blaster) {
            blaster.updateAnimations();
        }
    }

    private static String status(ServerLevel level, Player player, int tick) {
        StringBuilder line = new StringBuilder(String.format(Locale.ROOT, "tick %4d | player %s health %.1f", tick, player.position(), player.getHealth()));
        for (Entity entity : level.getAllEntities()) {
            if (!(entity instanceof Growable growable) || !(entity instanceof Mob mob)) {
                continue;
            }
            AzCommand animation = AzCommand.lastSent(entity, "base_controller");
            line.append(String.format(Locale.ROOT, " | %s %s growth %.0f health %.1f%s%s anim %s",
                    BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getPath(), entity.position(), growable.getGrowth(), mob.getHealth(),
                    entity instanceof GraboidEntity g && g.isBurrowing() || entity instanceof DirtDragonEntity d && d.isBurrowing() ? " burrowing" : "",
                    entity.onGround() ? " on ground" : entity.isPassenger() ? " riding" : "",
                    animation == null ? "-" : animation.animationName()));
        }
        return line.toString();
    }
}
