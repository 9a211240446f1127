// Stand-in for PlayerAnimator: a layer holding one replaceable animation.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;

public class ModifierLayer<T extends IAnimation> implements IAnimation {
    private T animation;

    public T getAnimation() {
        return animation;
    }

    public void setAnimation(T animation) {
        this.animation = animation;
    }

    @Override
    public boolean isActive() {
        return animation != null && animation.isActive();
    }

    @Override
    public void tick() {
        if (animation != null) {
            animation.tick();
        }
    }

    @Override
    public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value) {
        return isActive() ? animation.get3DTransform(modelName, type, tickDelta, value) : value;
    }
}
