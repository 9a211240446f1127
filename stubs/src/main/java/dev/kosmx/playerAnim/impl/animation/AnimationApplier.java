// Stand-in for PlayerAnimator: a player's animation processor over the player's animation stack.
package dev.kosmx.playerAnim.impl.animation;

import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.core.impl.AnimationProcessor;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

/**
 * Each animated player owns one: `new AnimationApplier(new AnimationStack())`, ticked once per player tick.
 */
public class AnimationApplier extends AnimationProcessor {
    private final AnimationStack stack;
    private final PlayerAnimationAccess.PlayerAssociatedAnimationData associatedData;

    public AnimationApplier(AnimationStack stack) {
        super(stack);
        this.stack = stack;
        this.associatedData = new PlayerAnimationAccess.PlayerAssociatedAnimationData(stack);
    }

    public AnimationStack getStack() {
        return stack;
    }

    public PlayerAnimationAccess.PlayerAssociatedAnimationData getAssociatedData() {
        return associatedData;
    }
}
