package com.bellemex.taczmovement.mixin;

import com.bellemex.taczmovement.attachment.ModAttachments;

import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
public abstract class PlayerMixin {

    /**
     * Cancelled on every path except spectators, passengers, sleepers and gliders, which keep
     * vanilla pose updates.
     */
    @Inject(method = "updatePlayerPose", at = @At("HEAD"), cancellable = true)
    private void taczmovement$disableVanillaCrawling(CallbackInfo ci) {
        Player player = (Player) (Object) this;
        
        // No alteramos el ciclo natural de espectadores o montados
        if (player.isSpectator() || player.isPassenger() || player.isSleeping() || player.isFallFlying()) {
            return; 
        }

        // Swimming keeps its pose; otherwise the STANDING branch below would replace it in water.
        if (player.isSwimming()) {
            player.setPose(Pose.SWIMMING);
            ci.cancel();
            return;
        }
        
        // Fija la pose solo según deslizamiento o agacharse, sin que Minecraft
        // fuerce SWIMMING o CROUCHING por falta de espacio.
        if (player.getData(ModAttachments.IS_SLIDING) || player.isShiftKeyDown()) {
            player.setPose(Pose.CROUCHING);
        } else {
            player.setPose(Pose.STANDING);
        }
        
        ci.cancel();
    }

    @Inject(method = "jumpFromGround", at = @At("HEAD"), cancellable = true)
    private void taczmovement$handleSlideAndProneJumping(CallbackInfo ci) {
        Player player = (Player) (Object) this;
        // Jumping is cancelled outright while prone or sliding, so no jump impulse is applied.
        if (player.getData(ModAttachments.IS_PRONE)) {
            ci.cancel();
            return;
        }

        if (player.getData(ModAttachments.IS_SLIDING)) {
            ci.cancel();
            return;
        }
    }
}
