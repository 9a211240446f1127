// Stand-in for PlayerAnimator: an animation that moves a player's body parts while it is active.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;

public interface IAnimation {
    boolean isActive();

    /** Advances the animation by one game tick. */
    void tick();

    /**
     * Returns the part's transform of the given type: the incoming value with this animation's change applied.
     * Part names are the model's: head, body, rightArm, leftArm, rightLeg, leftLeg.
     */
    Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value);
}
