// Stand-in for PlayerAnimator: reads an animation's part transforms at the current partial tick.
package dev.kosmx.playerAnim.core.impl;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.core.util.Vec3f;

public class AnimationProcessor {
    private final IAnimation animation;
    private float tickDelta;

    public AnimationProcessor(IAnimation animation) {
        this.animation = animation;
    }

    public Vec3f get3DTransform(String modelName, TransformType type, Vec3f value) {
        return animation.get3DTransform(modelName, type, tickDelta, value);
    }

    public boolean isActive() {
        return animation.isActive();
    }

    public void setTickDelta(float tickDelta) {
        this.tickDelta = tickDelta;
    }

    /** Advances the animation by one game tick. */
    public void tick() {
        animation.tick();
    }
}
