/*
 * Maps each graboid behaviour state to a named animation on the "base_controller" controller and
 * sends it for the single entity given at construction. Each command is built once per dispatcher
 * and reused on every call. Idle and moving loop, death holds its last frame, and the rest play
 * once. GraboidEntity.updateAnimations chooses among the client-named methods, while GraboidTree
 * passes three of the server-named ones to its breach action.
 */
package mod.azure.aftershock.entity.graboid;

import mod.azure.azurelib.common.animation.dispatch.command.AzCommand;
import mod.azure.azurelib.common.animation.play_behavior.AzPlayBehaviors;

public class GraboidAnimationDispatcher {

	private final GraboidEntity graboidEntity;

	public GraboidAnimationDispatcher(GraboidEntity graboidEntity) {
		this.graboidEntity = graboidEntity;
	}

	/**
	 * Field initializers like this one run before the constructor body assigns graboidEntity,
	 * which works because no command needs the entity until it is sent.
	 */
	private final AzCommand idleCommand = AzCommand.create("base_controller", "idle", AzPlayBehaviors.LOOP);

	public void clientIdle() {
		idleCommand.sendForEntity(this.graboidEntity);
	}

	private final AzCommand walkCommand = AzCommand.create("base_controller", "moving", AzPlayBehaviors.LOOP);

	public void clientWalk() {
		walkCommand.sendForEntity(this.graboidEntity);
	}

	private final AzCommand hurtCommand = AzCommand.create("base_controller", "hurt", AzPlayBehaviors.PLAY_ONCE);

	public void clientHurt() {
		hurtCommand.sendForEntity(this.graboidEntity);
	}

	/**
	 * Holding the last frame keeps the death pose in place during the 40 ticks that tickDeath
	 * waits before removing the body.
	 */
	private final AzCommand deathCommand = AzCommand.create("base_controller", "death", AzPlayBehaviors.HOLD_ON_LAST_FRAME);

	public void clientDeath() {
		deathCommand.sendForEntity(this.graboidEntity);
	}

	private final AzCommand burrowCommand = AzCommand.create("base_controller", "digin", AzPlayBehaviors.PLAY_ONCE);

	public void serverBurrow() {
		burrowCommand.sendForEntity(this.graboidEntity);
	}

	/**
	 * serverGrabOne, serverErupting and serverBite are the three callbacks passed to the breach
	 * action in GraboidTree.
	 */
	private final AzCommand grabOneCommand = AzCommand.create("base_controller", "grab1", AzPlayBehaviors.PLAY_ONCE);

	public void serverGrabOne() {
		grabOneCommand.sendForEntity(this.graboidEntity);
	}

	private final AzCommand grabTwoCommand = AzCommand.create("base_controller", "grab2", AzPlayBehaviors.PLAY_ONCE);

	public void serverGrabTwo() {
		grabTwoCommand.sendForEntity(this.graboidEntity);
	}

	private final AzCommand eruptingCommand = AzCommand.create("base_controller", "erupting", AzPlayBehaviors.PLAY_ONCE);

	public void serverErupting() {
		eruptingCommand.sendForEntity(this.graboidEntity);
	}

	private final AzCommand biteCommand = AzCommand.create("base_controller", "bite", AzPlayBehaviors.PLAY_ONCE);

	public void serverBite() {
		biteCommand.sendForEntity(this.graboidEntity);
	}
}
