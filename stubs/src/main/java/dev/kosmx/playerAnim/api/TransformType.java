// Stand-in for PlayerAnimator: the kinds of transform an animation gives a body part.
package dev.kosmx.playerAnim.api;

public enum TransformType {
    POSITION,
    ROTATION,
    SCALE
}
