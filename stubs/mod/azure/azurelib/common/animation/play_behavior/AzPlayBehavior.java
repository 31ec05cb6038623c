// Stand-in for the animation library's play behaviour: how a clip plays (loop, once, hold).
package mod.azure.azurelib.common.animation.play_behavior;

public record AzPlayBehavior(String name) {
}
