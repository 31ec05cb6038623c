/*
 * Wraps each Shrieker animation in a prebuilt AzCommand tied to one entity, so a caller starts an
 * animation with one no-argument call. Body animations go to base_controller and eye animations to
 * eyes_controller. ShriekerEntity.updateAnimations calls the client* methods, and the ShriekerTree
 * action callbacks call serverBite, serverEating and serverPuke.
 */
package mod.azure.aftershock.entity.shrieker;

import mod.azure.azurelib.common.animation.dispatch.command.AzCommand;
import mod.azure.azurelib.common.animation.play_behavior.AzPlayBehaviors;

/**
 * Dispatches and manages all animation states for the ShriekerEntity.
 * Responsible for ensuring the correct animation is played based on the entity's current behavior or events.
 * <p>
 * Used by: ShriekerEntity
 *
 * @see AzCommand
 */
public class ShriekerAnimationDispatcher {

	/**
	 * Each command is built once per dispatcher and reused, pairing a controller, an animation
	 * name and a play behavior. LOOP animations repeat and PLAY_ONCE animations run a single pass.
	 */
	private final AzCommand idleCommand = AzCommand.create("base_controller", "idle", AzPlayBehaviors.LOOP);
	/**
	 * Eye commands use their own controller, separate from the body commands, so switching between
	 * aggressive and idle eyes leaves the base_controller animation alone.
	 */
	private final AzCommand agressiveCommand = AzCommand.create("eyes_controller", "agressive_mode", AzPlayBehaviors.LOOP);
	private final AzCommand idleModeCommand = AzCommand.create("eyes_controller", "idle_mode", AzPlayBehaviors.LOOP);
	private final AzCommand lookCommand = AzCommand.create("base_controller", "look", AzPlayBehaviors.LOOP);
	private final AzCommand walkCommand = AzCommand.create("base_controller", "moving", AzPlayBehaviors.LOOP);
	private final AzCommand runCommand = AzCommand.create("base_controller", "running", AzPlayBehaviors.LOOP);
	private final AzCommand eatingCommand = AzCommand.create("base_controller", "grab", AzPlayBehaviors.PLAY_ONCE);
	/**
	 * Death holds its last frame, so the body keeps the final pose until ShriekerEntity.tickDeath
	 * removes the mob 40 ticks in.
	 */
	private final AzCommand deathCommand = AzCommand.create("base_controller", "death", AzPlayBehaviors.HOLD_ON_LAST_FRAME);
	/**
	 * statis_start also holds its last frame, keeping the pose until statisIdle sends a looping
	 * animation on the same controller.
	 */
	private final AzCommand statisStartCommand = AzCommand.create("base_controller", "statis_start", AzPlayBehaviors.HOLD_ON_LAST_FRAME);
	private final AzCommand statisIdleCommand = AzCommand.create("base_controller", "statis_idle", AzPlayBehaviors.LOOP);
	private final AzCommand biteCommand = AzCommand.create("base_controller", "bite", AzPlayBehaviors.PLAY_ONCE);
	private final AzCommand hurtCommand = AzCommand.create("base_controller", "hurt", AzPlayBehaviors.PLAY_ONCE);
	private final AzCommand pukeCommand = AzCommand.create("base_controller", "puke", AzPlayBehaviors.PLAY_ONCE);

	/**
	 * Every command is sent for this single entity, which builds the dispatcher in its own
	 * constructor.
	 */
	private final ShriekerEntity shriekerEntity;

	public ShriekerAnimationDispatcher(ShriekerEntity shriekerEntity) {
        this.shriekerEntity = shriekerEntity;
    }

    public void clientIdle() {
        this.idleCommand.sendForEntity(this.shriekerEntity);
    }

	public void clientAgressive() {
		this.agressiveCommand.sendForEntity(this.shriekerEntity);
	}
	
	public void clientIdleMode() {
		this.idleModeCommand.sendForEntity(this.shriekerEntity);
	}
	
	public void clientLook() {
		this.lookCommand.sendForEntity(this.shriekerEntity);
	}

	public void clientWalk() {
		this.walkCommand.sendForEntity(this.shriekerEntity);
	}

	public void clientRun() {
		this.runCommand.sendForEntity(this.shriekerEntity);
	}

	public void clientDeath() {
		this.deathCommand.sendForEntity(this.shriekerEntity);
	}

	public void clientHurt() {
		this.hurtCommand.sendForEntity(this.shriekerEntity);
	}

	public void serverBite() {
		this.biteCommand.sendForEntity(this.shriekerEntity);
	}

	public void statisStart() {
		this.statisStartCommand.sendForEntity(this.shriekerEntity);
	}

	public void statisIdle() {
		this.statisIdleCommand.sendForEntity(this.shriekerEntity);
	}

	public void serverEating() {
		this.eatingCommand.sendForEntity(this.shriekerEntity);
	}

	public void serverPuke() {
		this.pukeCommand.sendForEntity(this.shriekerEntity);
	}
}
