/*
 * Runs a burrowing lunge at the blackboard target as a state machine. The mob tunnels to a point
 * under the target's feet, and on reaching mount range it either rides the target and bites it, or
 * pins it and sinks it into the ground. The riding branch ends with a dismount and a short
 * burrowing retreat, while the drag branch ends when the sinking time is up. Only APPROACH can be
 * interrupted, the cooldown is set only through finishAttack, and stop undoes riding, gravity
 * changes on both entities and, unless the run succeeded, the burrowing flag.
 */
package mod.azure.aftershock.ai.actions.dirtdragon;

import java.util.function.Consumer;

import mod.azure.aftershock.ai.core.Action;
import mod.azure.aftershock.ai.core.ActionStatus;
import mod.azure.aftershock.ai.core.AiKeys;
import mod.azure.aftershock.ai.core.Blackboard;
import mod.azure.aftershock.ai.core.Cooldowns;
import mod.azure.aftershock.ai.util.AiDebugUtils;
import mod.azure.aftershock.ai.util.GraboidBurrowUtils;
import mod.azure.aftershock.entity.dirtdragon.DirtDragonEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class TackleBreachAction<E extends Mob> implements Action<E> {
	/**
	 * APPROACH leads to RIDING or DRAGGING_UNDERGROUND, and RIDING leads to DISMOUNTING.
	 * DRAGGING_UNDERGROUND and DISMOUNTING end the action with SUCCESS.
	 */
	private enum State {
		APPROACH,
		RIDING,
		DRAGGING_UNDERGROUND,
		DISMOUNTING
	}

	private final double approachSpeed;
	private final double mountHorizontalRange;
	private final double approachDepth;
	private final double launchHorizontalForce;
	private final float attackDamage;
	private final int attackCooldownTicks;
	private final String cooldownKey;
	private final int priority;

	/**
	 * Chance, compared against nextDouble once mount range is reached, of dragging the target down
	 * instead of riding it.
	 */
	private final double dragUndergroundChance;
	private final int dragUndergroundTicks;
	private final double dragUndergroundDepth;
	private final float dragDamage;
	private final Consumer<E> dragAnimationTrigger;

	private State state;
	private LivingEntity ridingTarget;
	private LivingEntity draggedTarget;
	/**
	 * Counts riding ticks, then is reset and reused to time the 25-tick retreat in DISMOUNTING.
	 */
	private int rideTicks;
	private int dragTicks;
	private int biteCooldown;
	private int bitesDone;
	/**
	 * Rolled in start as 2 + nextInt(2), so either 2 or 3.
	 */
	private int bitesNeeded;
	private Vec3 fleeTarget;

	/**
	 * Ticks before the first bite after mounting; later bites come 12 ticks apart. With 3 bites
	 * needed, they land on riding ticks 10, 22 and 34, and the dismount follows on tick 34.
	 */
	private static final int FIRST_BITE_DELAY = 10;

	public TackleBreachAction(
			double approachSpeed,
			double mountHorizontalRange,
			double approachDepth,
			double launchHorizontalForce,
			float attackDamage,
			int attackCooldownTicks,
			String cooldownKey,
			int priority,
			double dragUndergroundChance,
			int dragUndergroundTicks,
			double dragUndergroundDepth,
			float dragDamage,
			Consumer<E> dragAnimationTrigger
		) {
		this.approachSpeed = approachSpeed;
		this.mountHorizontalRange = mountHorizontalRange;
		this.approachDepth = approachDepth;
		this.launchHorizontalForce = launchHorizontalForce;
		this.attackDamage = attackDamage;
		this.attackCooldownTicks = attackCooldownTicks;
		this.cooldownKey = cooldownKey;
		this.priority = priority;

		this.dragUndergroundChance = dragUndergroundChance;
		this.dragUndergroundTicks = dragUndergroundTicks;
		this.dragUndergroundDepth = dragUndergroundDepth;
		this.dragDamage = dragDamage;
		this.dragAnimationTrigger = dragAnimationTrigger;
	}

	@Override
	public void start(E mob, Blackboard blackboard, Cooldowns cooldowns) {
		this.state = State.APPROACH;
		this.ridingTarget = null;
		this.draggedTarget = null;
		this.rideTicks = 0;
		this.dragTicks = 0;
		this.biteCooldown = FIRST_BITE_DELAY;
		this.bitesDone = 0;
		this.bitesNeeded = 2 + mob.getRandom().nextInt(2);
		this.fleeTarget = null;

		mob.getNavigation().stop();
		mob.setAggressive(true);
		setBurrowing(mob, true);
	}

	@Override
	public ActionStatus tick(E mob, Blackboard blackboard, Cooldowns cooldowns) {
		LivingEntity target = blackboard.get(AiKeys.TARGET, LivingEntity.class);
		// Losing the blackboard target, or the mob dying, interrupts every state, including
		// mid-ride and mid-drag; stop then releases the target.
		if (target == null || !target.isAlive() || mob.getHealth() <= 0.0F) {
			return ActionStatus.INTERRUPTED;
		}

		return switch (this.state) {
			case APPROACH -> tickApproach(mob, target);
			case RIDING -> tickRiding(mob, target);
			case DRAGGING_UNDERGROUND -> tickDraggingUnderground(mob, target, cooldowns);
			case DISMOUNTING -> tickDismounting(mob, cooldowns);
		};
	}

	private ActionStatus tickApproach(E mob, LivingEntity target) {
		setBurrowing(mob, true);

		double horizontalDistanceSqr = horizontalDistanceSqr(mob, target);
		// Range is tested on the horizontal plane only, so any depth below the target counts as in
		// range.
		if (horizontalDistanceSqr <= this.mountHorizontalRange * this.mountHorizontalRange) {
			if (mob.getRandom().nextDouble() < this.dragUndergroundChance) {
				startDraggingUnderground(mob, target);
			} else {
				startRidingTarget(mob, target);
			}

			return ActionStatus.RUNNING;
		}

		// The aim point is the lower of two heights: a quarter block below the target's feet, or
		// approachDepth below the surface. With the target at y 64, the surface at 64 and
		// approachDepth 2, min(63.75, 62) gives 62.
		double surfaceY = GraboidBurrowUtils.getSurfaceY(mob, target.getX(), target.getZ());
		Vec3 underFeetTarget = new Vec3(
			target.getX(),
			Math.min(target.getY() - 0.25D, surfaceY - this.approachDepth),
			target.getZ()
		);

		GraboidBurrowUtils.moveTowardIgnoringBurrowCheck(mob, underFeetTarget, this.approachSpeed);
		GraboidBurrowUtils.rotateToward(mob, underFeetTarget, 20.0F);

		AiDebugUtils.sendParticlePath(mob, mob.position(), underFeetTarget);

		return ActionStatus.RUNNING;
	}

	private void startRidingTarget(E mob, LivingEntity target) {
		setBurrowing(mob, false);
		mob.setNoGravity(false);
		GraboidBurrowUtils.slowDown(mob);

		this.ridingTarget = target;
		this.state = State.RIDING;
		this.rideTicks = 0;
		this.biteCooldown = FIRST_BITE_DELAY;

		// Riding is forced, and tickRiding remounts each tick if the mob is no longer on this
		// target.
		mob.startRiding(target, true);
	}

	private void startDraggingUnderground(E mob, LivingEntity target) {
		this.state = State.DRAGGING_UNDERGROUND;
		this.draggedTarget = target;
		this.dragTicks = 0;

		mob.stopRiding();
		mob.getNavigation().stop();
		mob.setNoGravity(true);

		// Both entities lose gravity, so only the positions set each tick in
		// tickDraggingUnderground move them.
		target.setNoGravity(true);

		setBurrowing(mob, true);
		GraboidBurrowUtils.slowDown(mob);

		double surfaceY = GraboidBurrowUtils.getSurfaceY(mob, target.getX(), target.getZ());
		spawnSurfaceDirtParticles(mob, target, surfaceY);

		if (this.dragAnimationTrigger != null) {
			this.dragAnimationTrigger.accept(mob);
		}
	}

	private void spawnSurfaceDirtParticles(E mob, LivingEntity target, double surfaceY) {
		if (!(mob.level() instanceof ServerLevel serverLevel)) {
			return;
		}

		double particleY = surfaceY + 0.08D;

		BlockPos groundPos = BlockPos.containing(
			target.getX(),
			surfaceY - 1.0D,
			target.getZ()
		);

		BlockState groundState = serverLevel.getBlockState(groundPos);

		// If the block under the surface is air, the block at surface level supplies the particle
		// texture instead.
		if (groundState.isAir()) {
			groundPos = BlockPos.containing(target.getX(), surfaceY, target.getZ());
			groundState = serverLevel.getBlockState(groundPos);
		}

		BlockParticleOption particle = new BlockParticleOption(ParticleTypes.BLOCK, groundState);

		serverLevel.sendParticles(
			particle,
			target.getX(),
			particleY,
			target.getZ(),
			35,
			0.45D,
			0.08D,
			0.45D,
			0.08D
		);
	}

	private ActionStatus tickDraggingUnderground(E mob, LivingEntity target, Cooldowns cooldowns) {
		this.dragTicks++;

		if (this.draggedTarget == null || !this.draggedTarget.isAlive()) {
			finishDraggingUnderground(mob, target, cooldowns);
			return ActionStatus.SUCCESS;
		}

		setBurrowing(mob, true);

		double surfaceY = GraboidBurrowUtils.getSurfaceY(mob, this.draggedTarget.getX(), this.draggedTarget.getZ());

		if (this.dragTicks % 3 == 0) {
			spawnSurfaceDirtParticles(mob, this.draggedTarget, surfaceY);
		}

		// Sink depth grows linearly with time. With 40 drag ticks and a depth of 3, tick 20 puts
		// the mob 1.5 blocks below the surface and tick 40 puts it the full 3 blocks down.
		double progress = Math.min(1.0D, (double) this.dragTicks / this.dragUndergroundTicks);

		double desiredY = surfaceY - (this.dragUndergroundDepth * progress);

		Vec3 dragPosition = new Vec3(
			this.draggedTarget.getX(),
			desiredY,
			this.draggedTarget.getZ()
		);

		// Positions are set directly, with the target 0.15 above the mob. hurtMarked makes the
		// target's new motion reach its client.
		mob.setPos(dragPosition.x, dragPosition.y, dragPosition.z);
		this.draggedTarget.setPos(
			dragPosition.x,
			dragPosition.y + 0.15D,
			dragPosition.z
		);

		mob.setDeltaMovement(0.0D, -0.08D, 0.0D);
		this.draggedTarget.setDeltaMovement(0.0D, -0.08D, 0.0D);

		mob.hasImpulse = true;
		this.draggedTarget.hasImpulse = true;
		this.draggedTarget.hurtMarked = true;

		GraboidBurrowUtils.rotateToward(mob, this.draggedTarget.position(), 20.0F);

		// Drag damage is dealt once, on the final sink tick, before both entities get gravity
		// back.
		if (this.dragTicks >= this.dragUndergroundTicks) {
			this.draggedTarget.hurt(mob.damageSources().mobAttack(mob), this.dragDamage);
			finishDraggingUnderground(mob, this.draggedTarget, cooldowns);
			return ActionStatus.SUCCESS;
		}

		return ActionStatus.RUNNING;
	}

	private void finishDraggingUnderground(E mob, LivingEntity target, Cooldowns cooldowns) {
		mob.setNoGravity(false);

		if (this.draggedTarget != null) {
			this.draggedTarget.setNoGravity(false);
			this.draggedTarget.hurtMarked = true;
		}

		this.draggedTarget = null;

		setBurrowing(mob, true);
		finishAttack(mob, cooldowns);
	}

	private ActionStatus tickRiding(E mob, LivingEntity target) {
		this.rideTicks++;

		// Reached when the ridden entity is gone or dead but the blackboard target is still alive,
		// such as after the target changed. The mob then retreats from the current target.
		if (this.ridingTarget == null || !this.ridingTarget.isAlive()) {
			startDismounting(mob, target);
			return ActionStatus.RUNNING;
		}

		if (!mob.isPassenger() || mob.getVehicle() != this.ridingTarget) {
			mob.startRiding(this.ridingTarget, true);
		}

		this.biteCooldown--;

		if (this.biteCooldown <= 0) {
			applyBite(mob, this.ridingTarget);
			this.bitesDone++;
			this.biteCooldown = 12;
		}

		// The ride ends after the rolled bite count or after 100 riding ticks, whichever comes
		// first.
		if (this.bitesDone >= this.bitesNeeded || this.rideTicks >= 100) {
			startDismounting(mob, this.ridingTarget);
		}

		return ActionStatus.RUNNING;
	}

	private void startDismounting(E mob, LivingEntity target) {
		mob.stopRiding();

		this.state = State.DISMOUNTING;
		this.rideTicks = 0;

		setBurrowing(mob, true);

		// The retreat runs along the horizontal vector from target to mob. When the two are under
		// 0.001 apart, each axis instead takes a random value in [-0.5, 0.5), which is not
		// normalised.
		Vec3 away = mob.position().subtract(target.position());
		double hLen = Math.sqrt(away.x * away.x + away.z * away.z);

		double normX = hLen > 0.001D ? away.x / hLen : mob.getRandom().nextDouble() - 0.5D;
		double normZ = hLen > 0.001D ? away.z / hLen : mob.getRandom().nextDouble() - 0.5D;

		double surfaceY = GraboidBurrowUtils.getSurfaceY(mob, mob.getX(), mob.getZ());
		// The flee point is 8 blocks out along that direction, approachDepth below the surface at
		// the mob's own column.
		this.fleeTarget = new Vec3(
			mob.getX() + normX * 8.0D,
			surfaceY - this.approachDepth,
			mob.getZ() + normZ * 8.0D
		);

		// A 0.15 upward hop plus launchHorizontalForce outward throws the mob clear of the target.
		mob.setDeltaMovement(
			normX * this.launchHorizontalForce,
			0.15D,
			normZ * this.launchHorizontalForce
		);

		mob.hasImpulse = true;
	}

	private ActionStatus tickDismounting(E mob, Cooldowns cooldowns) {
		this.rideTicks++;

		setBurrowing(mob, true);

		if (this.fleeTarget != null) {
			GraboidBurrowUtils.moveTowardIgnoringBurrowCheck(mob, this.fleeTarget, this.approachSpeed);
			GraboidBurrowUtils.rotateToward(mob, this.fleeTarget, 20.0F);

			AiDebugUtils.sendParticlePath(mob, mob.position(), this.fleeTarget);
		}

		// The retreat lasts 25 ticks whether or not fleeTarget is reached.
		if (this.rideTicks >= 25) {
			finishAttack(mob, cooldowns);
			return ActionStatus.SUCCESS;
		}

		return ActionStatus.RUNNING;
	}

	@Override
	public void stop(E mob, Blackboard blackboard, ActionStatus reason) {
		// Handles every exit, including interruption mid-ride or mid-drag: the mob is unmounted
		// and a still-held target gets gravity back.
		if (mob.isPassenger()) {
			mob.stopRiding();
		}

		if (this.draggedTarget != null) {
			this.draggedTarget.setNoGravity(false);
			this.draggedTarget.hurtMarked = true;
			this.draggedTarget = null;
		}

		mob.setNoGravity(false);
		mob.setAggressive(false);
		mob.setXRot(0.0F);
		GraboidBurrowUtils.slowDown(mob);

		// After SUCCESS the mob stays burrowed, as finishAttack left it; any other ending clears
		// burrowing.
		if (reason != ActionStatus.SUCCESS) {
			setBurrowing(mob, false);
		}
	}

	@Override
	public boolean isInterruptible() {
		// Once the mob has mounted, started dragging or begun its retreat, the action cannot be
		// preempted.
		return this.state == State.APPROACH;
	}

	@Override
	public int priority() {
		return this.priority;
	}

	private void finishAttack(E mob, Cooldowns cooldowns) {
		// A null key or a non-positive duration skips the cooldown.
		if (this.cooldownKey != null && this.attackCooldownTicks > 0) {
			cooldowns.set(this.cooldownKey, this.attackCooldownTicks);
		}

		setBurrowing(mob, true);
	}

	private void applyBite(E mob, LivingEntity target) {
		target.hurt(mob.damageSources().mobAttack(mob), this.attackDamage);
		target.hurtMarked = true;
	}

	/**
	 * Only a DirtDragonEntity has a burrowing flag; for any other mob this call does nothing.
	 */
	private static void setBurrowing(Mob mob, boolean burrowing) {
		if (mob instanceof DirtDragonEntity dirtDragon) {
			dirtDragon.setBurrowing(burrowing);
		}
	}

	private static double horizontalDistanceSqr(Mob mob, LivingEntity target) {
		double dx = mob.getX() - target.getX();
		double dz = mob.getZ() - target.getZ();
		return dx * dx + dz * dz;
	}
}
