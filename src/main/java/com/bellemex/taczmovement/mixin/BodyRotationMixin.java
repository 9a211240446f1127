package com.bellemex.taczmovement.mixin;

import com.bellemex.taczmovement.attachment.ModAttachments;
import com.bellemex.taczmovement.client.ClientLeanHandler;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Client-side body rotation control for players.
 * While sliding, the body is locked to the slide yaw; afterwards it blends
 * back towards the view yaw.
 */
@Mixin(LivingEntity.class)
public abstract class BodyRotationMixin {
    /**
     * Per-entity. It holds the body yaw seen at tick start, then the yaw this mixin wrote, and
     * serves as the previous yaw for render interpolation.
     */
    @Unique private float taczmovement$prevBodyYaw;

    @Inject(method = "tick", at = @At("HEAD"))
    private void taczmovement$lockBodyRotationHead(CallbackInfo ci) {
        LivingEntity entity = (LivingEntity) (Object) this;
        if (entity instanceof Player player) {
            // Runs on both sides, but only the client-side TAIL branch reads it.
            this.taczmovement$prevBodyYaw = player.yBodyRot;
        }
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void taczmovement$lockBodyRotationTail(CallbackInfo ci) {
        LivingEntity entity = (LivingEntity) (Object) this;
        if (entity instanceof Player player) {
            if (player.level().isClientSide()) {
                boolean isSliding = player.getData(ModAttachments.IS_SLIDING);
                float slideProgress = ClientLeanHandler.getSlideProgress(player);

                if (isSliding) {
                    // Lock body to slide direction during active slide
                    float slideYaw = ClientLeanHandler.getSlideYaw(player);
                    this.taczmovement$prevBodyYaw = slideYaw;
                    // Setting old and new yaw to the same value removes interpolation, so the body
                    // does not swing during the slide.
                    player.yBodyRotO = slideYaw;
                    player.yBodyRot = slideYaw;
                } else if (slideProgress > 0.001f) {
                    // Blending back to mouse direction at slide end
                    // Use remaining slideProgress as factor so body follows mouse SLOWER
                    float slideYaw = ClientLeanHandler.getSlideYaw(player);
                    float targetYaw = player.getYRot();
                    // Smoothstep: starts slow, accelerates, then ends slow → smooth deceleration
                    float s = slideProgress * slideProgress * (3.0f - 2.0f * slideProgress);
                    float blendYaw = Mth.rotLerp(1.0f - s, slideYaw, targetYaw);
                    player.yBodyRotO = this.taczmovement$prevBodyYaw;
                    player.yBodyRot = blendYaw;
                    this.taczmovement$prevBodyYaw = blendYaw;
                } else {
                    // Normal: smoothly blend to mouse yaw
                    float targetYaw = player.getYRot();
                    // Smoothly update prev yBodyRot so camera interpolation doesn't frame-skip
                    player.yBodyRotO = this.taczmovement$prevBodyYaw;
                    // Each tick closes 35% of the remaining gap, taking the shortest way round
                    // ±180°: 100° off becomes 65°, then about 42°.
                    player.yBodyRot = Mth.rotLerp(0.35f, this.taczmovement$prevBodyYaw, targetYaw);
                    this.taczmovement$prevBodyYaw = player.yBodyRot;
                }
            }
        }
    }
}
