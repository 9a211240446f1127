/*
 * Intercepts the player-animation library's per-part transform lookup so the head keeps its
 * incoming transform while the local player is sliding or prone, or while either slide or prone
 * progress is still above a small threshold. State is read from the player's data attachments and
 * from the lean handler's progress values.
 */
package com.bellemex.taczmovement.mixin;

import com.bellemex.taczmovement.attachment.ModAttachments;
import com.bellemex.taczmovement.client.ClientLeanHandler;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.impl.AnimationProcessor;
import dev.kosmx.playerAnim.core.util.Vec3f;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AnimationProcessor.class, remap = false)
public class TacZPlayerAnimHeadMixin {

    @Inject(method = "get3DTransform", at = @At("HEAD"), cancellable = true, remap = false)
    private void taczmovement$disableHeadAnimation(String modelName, TransformType type, Vec3f value,
            CallbackInfoReturnable<Vec3f> cir) {
        if ("head".equalsIgnoreCase(modelName)) {
            Minecraft mc = Minecraft.getInstance();
            LocalPlayer player = mc.player;
            // mc.player is null when no world is loaded, and then the animation runs as usual.
            if (player != null) {
                boolean isSliding = player.getData(ModAttachments.IS_SLIDING);
                boolean isProne = player.getData(ModAttachments.IS_PRONE);
                float slideProgress = ClientLeanHandler.getSlideProgress(player);
                float proneProgress = ClientLeanHandler.getProneProgress(player);

                // Checking progress as well as the flags keeps the head override while either
                // progress value is above 0.001, even after the flag has cleared.
                if (isSliding || isProne || slideProgress > 0.001f || proneProgress > 0.001f) {
                    // Returning the untouched input vector cancels the rest of get3DTransform, so
                    // no animated offset or rotation reaches the head.
                    cir.setReturnValue(value);
                }
            }
        }
    }
}
