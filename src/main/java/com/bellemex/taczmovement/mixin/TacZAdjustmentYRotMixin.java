package com.bellemex.taczmovement.mixin;

import com.bellemex.taczmovement.attachment.ModAttachments;
import com.bellemex.taczmovement.client.ClientLeanHandler;
import com.tacz.guns.compat.playeranimator.animation.AdjustmentYRotModifier;

import java.util.Optional;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AdjustmentYRotModifier.class, remap = false)
public abstract class TacZAdjustmentYRotMixin {

    @Shadow
    @Final
    private Player player;

    /**
     * Evita que el ajuste de rotación Y de TacZ modifique los brazos mientras
     * nuestro pipeline de slide/crawl está reemplazando la pose completa.
     */
    @Inject(method = "apply(Ljava/lang/String;)Ljava/util/Optional;", at = @At("HEAD"), cancellable = true, remap = false)
    private void taczmovement$disableAdjustmentDuringSlide(String partName, CallbackInfoReturnable<Optional<?>> cir) {
        // Without a player there is nothing to check, so TacZ's adjustment runs unchanged.
        if (this.player == null) {
            return;
        }

        boolean isSliding = this.player.getData(ModAttachments.IS_SLIDING);
        boolean isProne = this.player.getData(ModAttachments.IS_PRONE);
        // Progress is read as well as the flags: the 0.001 threshold keeps the adjustment off
        // until the eased progress has all but reached zero.
        float slideProgress = ClientLeanHandler.getSlideProgress(this.player);
        float proneProgress = ClientLeanHandler.getProneProgress(this.player);

        // Inhibimos el ajuste de rotación mientras se desliza o está tirado (prono),
        // incluida la transición de entrada y salida de ambas poses.
        if (isSliding || isProne || slideProgress > 0.001F || proneProgress > 0.001F) {
            // An empty Optional for every part name means no yaw adjustment is applied to any
            // part.
            cir.setReturnValue(Optional.empty());
        }
    }
}
