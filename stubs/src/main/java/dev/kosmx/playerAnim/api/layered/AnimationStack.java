// Stand-in for PlayerAnimator: a player's animation layers, applied one after another.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnimationStack implements IAnimation {
    /**
     * Plain insertion order; PlayerAnimator's stack takes a priority with each layer and keeps
     * layers sorted by it.
     */
    private final List<IAnimation> layers = new CopyOnWriteArrayList<>();

    /** Adds a layer on top of the ones already there. */
    public void addAnimLayer(IAnimation layer) {
        layers.add(layer);
    }

    public boolean removeLayer(IAnimation layer) {
        return layers.remove(layer);
    }

    @Override
    public boolean isActive() {
        for (IAnimation layer : layers) {
            if (layer.isActive()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void tick() {
        for (IAnimation layer : layers) {
            layer.tick();
        }
    }

    @Override
    public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value) {
        for (IAnimation layer : layers) {
            if (layer.isActive()) {
                value = layer.get3DTransform(modelName, type, tickDelta, value);
            }
        }
        return value;
    }
}
