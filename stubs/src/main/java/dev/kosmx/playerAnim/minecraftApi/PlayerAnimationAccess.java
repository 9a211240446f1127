// Stand-in for PlayerAnimator: access to a client player's animation stack and its named animations.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.api.layered.IAnimation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationAccess {
    private PlayerAnimationAccess() {}

    public static PlayerAssociatedAnimationData getPlayerAssociatedData(AbstractClientPlayer player) {
        return player.playerAnimator_getAnimation().getAssociatedData();
    }

    /** Animations stored under an id; each one stored is also a layer of the player's animation stack. */
    public static class PlayerAssociatedAnimationData {
        private final AnimationStack stack;
        private final Map<ResourceLocation, IAnimation> animations = new ConcurrentHashMap<>();

        public PlayerAssociatedAnimationData(AnimationStack stack) {
            this.stack = stack;
        }

        public IAnimation get(ResourceLocation id) {
            return animations.get(id);
        }

        /** Stores the animation under the id, replacing the one there before; null removes it. */
        public void set(ResourceLocation id, IAnimation animation) {
            IAnimation old = animation != null ? animations.put(id, animation) : animations.remove(id);
            if (old != null) {
                stack.removeLayer(old);
            }
            if (animation != null) {
                stack.addAnimLayer(animation);
            }
        }
    }
}
