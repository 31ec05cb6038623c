/*
 * Builds one AzureLib animation command per blaster state, every one aimed at the same
 * "base_controller", and exposes one method per state that sends that command for the owning
 * entity. BlasterEntity.updateAnimations chooses among wake, walk, run, gliding, idle and death,
 * while the callbacks built in BlasterTree send eating, bite, take-off, gliding and egg-laying.
 * The client/server prefixes on the method names change nothing: every method makes the same
 * sendForEntity call on its own prebuilt command.
 */
package mod.azure.aftershock.entity.blaster;

import mod.azure.azurelib.common.animation.dispatch.command.AzCommand;
import mod.azure.azurelib.common.animation.play_behavior.AzPlayBehaviors;

public class BlasterAnimationDispatcher {
    /**
     * Commands are built once per dispatcher and reused; LOOP is used for ongoing states,
     * PLAY_ONCE for one-shot actions.
     */
    private final AzCommand idleCommand = AzCommand.create("base_controller", "idle", AzPlayBehaviors.LOOP);
    private final AzCommand lookCommand = AzCommand.create("base_controller", "look", AzPlayBehaviors.LOOP);
    private final AzCommand wakeCommand = AzCommand.create("base_controller", "wake", AzPlayBehaviors.PLAY_ONCE);
    private final AzCommand walkCommand = AzCommand.create("base_controller", "moving", AzPlayBehaviors.LOOP);
    private final AzCommand runCommand = AzCommand.create("base_controller", "running", AzPlayBehaviors.LOOP);
    private final AzCommand takeOffCommand = AzCommand.create("base_controller", "take_off", AzPlayBehaviors.PLAY_ONCE);
    /**
     * HOLD_ON_LAST_FRAME keeps the final death pose showing until tickDeath removes the entity
     * after 40 death ticks.
     */
    private final AzCommand deathCommand = AzCommand.create("base_controller", "death", AzPlayBehaviors.HOLD_ON_LAST_FRAME);
    private final AzCommand eatingCommand = AzCommand.create("base_controller", "eating", AzPlayBehaviors.PLAY_ONCE);
    private final AzCommand biteCommand = AzCommand.create("base_controller", "bite", AzPlayBehaviors.PLAY_ONCE);
    private final AzCommand layEggCommand = AzCommand.create("base_controller", "laying_egg", AzPlayBehaviors.PLAY_ONCE);
    private final AzCommand standUpEggCommand = AzCommand.create("base_controller", "unlaying_egg", AzPlayBehaviors.PLAY_ONCE);
    private final AzCommand glidingCommand = AzCommand.create("base_controller", "gliding", AzPlayBehaviors.LOOP);
    /**
     * The entity every command is sent for; fixed at construction, so each blaster needs its own
     * dispatcher.
     */
    private final BlasterEntity blasterEntity;

    public BlasterAnimationDispatcher(BlasterEntity blasterEntity) {
        this.blasterEntity = blasterEntity;
    }

    public void clientIdle() {
        this.idleCommand.sendForEntity(this.blasterEntity);
    }

    public void clientLook() {
        this.lookCommand.sendForEntity(this.blasterEntity);
    }

    public void clientWalk() {
        this.walkCommand.sendForEntity(this.blasterEntity);
    }

    public void clientRun() {
        this.runCommand.sendForEntity(this.blasterEntity);
    }

    public void clientDeath() {
        this.deathCommand.sendForEntity(this.blasterEntity);
    }

    public void serverEating() {
        this.eatingCommand.sendForEntity(this.blasterEntity);
    }

    public void serverBite() {
        this.biteCommand.sendForEntity(this.blasterEntity);
    }

    public void serverGliding() {
        this.glidingCommand.sendForEntity(this.blasterEntity);
    }

    public void serverTakeOff() {
        this.takeOffCommand.sendForEntity(this.blasterEntity);
    }

    public void serverLayEgg() {
        this.layEggCommand.sendForEntity(this.blasterEntity);
    }

    public void serverStandUp() {
        this.standUpEggCommand.sendForEntity(this.blasterEntity);
    }

    /**
     * Sent from BlasterEntity.tick on every server tick while growth is at most 100, and also from
     * updateAnimations during that stage.
     */
    public void serverWake() {
        this.wakeCommand.sendForEntity(this.blasterEntity);
    }
}
