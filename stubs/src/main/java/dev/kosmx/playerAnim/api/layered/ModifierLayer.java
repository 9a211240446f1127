// Stand-in for PlayerAnimator: a layer for one replaceable animation; nothing here fills one.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;

public class ModifierLayer<T extends IAnimation> implements IAnimation {
    public T getAnimation() {
        return null;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void tick() {
    }

    @Override
    public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value) {
        return value;
    }
}
