// Stand-in for PlayerAnimator: an animation that holds fixed per-part offsets for a number of ticks.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;

import java.util.HashMap;
import java.util.Map;

public class FixedPoseAnimation implements IAnimation {
    private final Map<String, Vec3f> offsets = new HashMap<>();
    private int ticksLeft;

    public FixedPoseAnimation(int ticks) {
        this.ticksLeft = ticks;
    }

    /** Sets the offset added to a part's transform, in pixels for POSITION and radians for ROTATION. */
    public FixedPoseAnimation set(String modelName, TransformType type, Vec3f offset) {
        offsets.put(modelName + "/" + type, offset);
        return this;
    }

    @Override
    public boolean isActive() {
        return ticksLeft > 0;
    }

    @Override
    public void tick() {
        if (ticksLeft > 0) {
            ticksLeft--;
        }
    }

    @Override
    public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value) {
        Vec3f offset = offsets.get(modelName + "/" + type);
        return offset != null ? value.add(offset) : value;
    }
}
