/*
 * Mixin hooks on Entity that change what players report as eye height, light probe position and
 * eye position. Eye height is replaced by fixed values when prone or sliding. The light probe is
 * moved up when the block at chest level renders solid. Eye position is rebuilt for every player
 * except the local client one: it starts from the interpolated feet position, adds the camera
 * height and forward offset from ClientLeanHandler, and applies the same roll math as
 * CameraLeanMixin's prone branch.
 */
package com.bellemex.taczmovement.mixin;

import com.bellemex.taczmovement.attachment.ModAttachments;
import com.bellemex.taczmovement.client.ClientLeanHandler;
import com.bellemex.taczmovement.util.LeanConstants;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adjusts player eye height, light probe position and eye position for
 * prone, sliding and leaning players.
 */
@Mixin(Entity.class)
public abstract class EntityEyePositionMixin {
    /**
     * Prone eye height, which matches the 0.42 body height that CameraLeanMixin measures its prone
     * camera offset from.
     */
    @Unique private static final float PRONE_EYE_HEIGHT = 0.42f;

    /**
     * Returns the eye height for prone and sliding players.
     */
    @Inject(method = "getEyeHeight(Lnet/minecraft/world/entity/Pose;)F", at = @At("HEAD"), cancellable = true)
    private void taczmovement$getProneEyeHeight(Pose pose, CallbackInfoReturnable<Float> cir) {
        Entity self = (Entity) (Object) this;
        if (self instanceof Player player) {
            // Prone is checked before sliding, so a player flagged as both gets 0.42 and not
            // 0.875. Setting the return value at HEAD cancels the vanilla lookup by pose, and
            // players with neither flag keep the vanilla height.
            if (player.getData(ModAttachments.IS_PRONE)) {
                cir.setReturnValue(PRONE_EYE_HEIGHT);
            } else if (player.getData(ModAttachments.IS_SLIDING)) {
                cir.setReturnValue(0.875f);
            }
        }
    }

    /**
     * For prone players whose light probe block is solid, samples light
     * from higher up instead.
     */
    @Inject(method = "getLightProbePosition(F)Lnet/minecraft/world/phys/Vec3;", at = @At("HEAD"), cancellable = true)
    private void taczmovement$getProneLightProbePosition(float partialTicks, CallbackInfoReturnable<Vec3> cir) {
        Entity self = (Entity) (Object) this;
        if (self instanceof Player player && player.getData(ModAttachments.IS_PRONE)) {
            Vec3 pos = player.getPosition(partialTicks);
            // The probe sits 0.21 above the feet, inside the lying body. A solid-rendering block
            // there would sample as dark, so light is taken from 0.85 up instead.
            BlockPos probePos = BlockPos.containing(pos.x, pos.y + 0.21, pos.z);
            if (self.level().getBlockState(probePos).isSolidRender(self.level(), probePos)) {
                cir.setReturnValue(new Vec3(pos.x, pos.y + 0.85, pos.z));
            }
        }
    }

    // Per-player animation state maps (currently unused)
    @Unique private static final Map<UUID, Float> PRONE_PROGRESS =
            new ConcurrentHashMap<>();
    @Unique private static final Map<UUID, Long> LAST_ANIM_TIME =
            new ConcurrentHashMap<>();

    @Inject(method = "getEyePosition(F)Lnet/minecraft/world/phys/Vec3;", at = @At("RETURN"), cancellable = true)
    private void taczmovement$getLeanedEyePosition(float partialTicks, CallbackInfoReturnable<Vec3> cir) {
        Entity self = (Entity) (Object) this;
        if (self instanceof Player player) {
            // Matching the simple class name skips only the client's own player, whose view is
            // placed by CameraLeanMixin. Remote players on the client, and players on the server,
            // still get the rebuilt position.
            if (player.level().isClientSide() && player.getClass().getSimpleName().equals("LocalPlayer")) {
                // Camera is synchronized via CameraLeanMixin in the client
                return;
            }

            float leanAngle = player.getData(ModAttachments.LEAN_ANGLE);
            // The vanilla position is read here, but each of its coordinates is replaced below.
            Vec3 originalPos = cir.getReturnValue();
            float yawRad = (float) Math.toRadians(player.getYRot());

            double finalX = originalPos.x;
            double finalZ = originalPos.z;
            double finalY = originalPos.y;

            // 1. Get interpolated camera height and forward offset
            ClientLeanHandler.updatePlayerProgress(player);
            double baseEyeHeight = ClientLeanHandler.getCameraHeight(player);
            double currentForwardOffset = ClientLeanHandler.getForwardOffset(player);

            // 2. Get interpolated position to prevent jitter
            double lerpedX = Mth.lerp(partialTicks, player.xo, player.getX());
            double lerpedY = Mth.lerp(partialTicks, player.yo, player.getY());
            double lerpedZ = Mth.lerp(partialTicks, player.zo, player.getZ());

            double rolledEyeX = 0.0;
            double rolledEyeY = baseEyeHeight;

            // Leans within 0.001 degrees leave the eye upright. Otherwise, with base height 0.42
            // (dy 0.30) and lean radians r: rolledEyeX = 0.30·sin(1.4r) + 0.34·sin r, and
            // rolledEyeY = 0.30·cos(1.4r) + 0.12.
            if (Math.abs(leanAngle) > 0.001f) {
                float leanRad = LeanConstants.degToRad(leanAngle);
                float rollAngle = -leanRad * 1.4f;
                double leanShiftX = Math.sin(leanRad) * 0.34;

                // Roll the eye around a pivot 0.12 above the feet
                double dy = baseEyeHeight - 0.12;
                rolledEyeX = -dy * Math.sin(rollAngle) + leanShiftX;
                rolledEyeY = dy * Math.cos(rollAngle) + 0.12;
            }

            // Forward is (-sin, cos) and the lean axis is (-cos, -sin) in X/Z. For example, at yaw
            // 0 with forward offset 0.2 and rolledEyeX 0.1, the eye lands at X − 0.1 and Z + 0.2.
            finalX = lerpedX + (-Math.sin(yawRad) * currentForwardOffset) + (-Math.cos(yawRad) * rolledEyeX);
            finalZ = lerpedZ + (Math.cos(yawRad) * currentForwardOffset) + (-Math.sin(yawRad) * rolledEyeX);
            // Height comes from the interpolated feet plus the rolled camera height, not from the
            // vanilla eye height.
            finalY = lerpedY + rolledEyeY;

            cir.setReturnValue(new Vec3(finalX, finalY, finalZ));
        }
    }
}
