// Stand-in for PlayerAnimator: a player that carries an animation applier.
package dev.kosmx.playerAnim.impl;

import dev.kosmx.playerAnim.impl.animation.AnimationApplier;

public interface IAnimatedPlayer {
    /** The player's own applier; its getStack() is the player's animation stack. */
    AnimationApplier playerAnimator_getAnimation();
}
