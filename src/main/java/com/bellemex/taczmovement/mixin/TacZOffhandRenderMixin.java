/*
 * Wraps the offhand and hotbar gun renders so the gun follows the player's animated body and, when
 * prone, shifts slightly in the body's frame. Each HEAD hook reads the player's prone progress and
 * the humanoid body part's offset and rotation. If either is non-zero, it pushes a pose, replays
 * the body transform and adds the prone offset. The matching RETURN hook repeats the same test and
 * pops that pose, so HEAD must run before RETURN within one render call.
 */
package com.bellemex.taczmovement.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.bellemex.taczmovement.attachment.ModAttachments;
import com.bellemex.taczmovement.client.ClientLeanHandler;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.tacz.guns.client.renderer.other.HumanoidOffhandRender", remap = false)
public class TacZOffhandRenderMixin {

    @Unique
    private static final Map<UUID, Float> PRONE_PROGRESS = new ConcurrentHashMap<>();

    /**
     * Eased crouch amount per player UUID, from 0 to 1; entries are written only when the value
     * moves.
     */
    @Unique
    private static final Map<UUID, Float> CROUCH_PROGRESS = new ConcurrentHashMap<>();

    /**
     * Last animation time per player in milliseconds; a missing or zero entry makes the crouch
     * step fall back to 0.016 seconds.
     */
    @Unique
    private static final Map<UUID, Long> LAST_ANIM_TIME = new ConcurrentHashMap<>();

    @Unique
    private static float taczmovement$getProneProgress(Player player, boolean isProne) {
        // Steps the shared pose animation for this player before its prone progress is read; the
        // flag argument is not consulted.
        ClientLeanHandler.updatePlayerProgress(player);
        return ClientLeanHandler.getProneProgress(player);
    }

    @Unique
    private static float taczmovement$getCrouchProgress(Player player, boolean isSneaking) {
        long currentTime = System.currentTimeMillis();
        UUID uuid = player.getUUID();
        Long lastTime = LAST_ANIM_TIME.get(uuid);

        // The step defaults to 0.016 seconds and is capped at 0.1, so a long gap between frames
        // cannot jump the ease past a tenth of a second.
        float dt = 0.016f;
        if (lastTime != null && lastTime != 0) {
            dt = Math.min(0.1f, (currentTime - lastTime) / 1000.0f);
        }

        Float crouchObj = CROUCH_PROGRESS.get(uuid);
        float currentCrouch = crouchObj != null ? crouchObj : 0.0f;

        float targetCrouch = isSneaking ? 1.0f : 0.0f;

        // Exponential easing: at dt 0.016 and speed 14, alpha is 1 - e^-0.224, about 0.20, so from
        // 0 toward 1 the first step reaches about 0.20; within 0.005 of the target it snaps
        // exactly, which stops further writes.
        if (currentCrouch != targetCrouch) {
            float lerpSpeed = 14.0f;
            float alpha = 1.0f - (float) Math.exp(-dt * lerpSpeed);
            currentCrouch = Mth.lerp(alpha, currentCrouch, targetCrouch);
            if (Math.abs(currentCrouch - targetCrouch) < 0.005f) {
                currentCrouch = targetCrouch;
            }
            CROUCH_PROGRESS.put(uuid, currentCrouch);
        }

        return currentCrouch;
    }

    @Unique
    private static float[] taczmovement$getBodyAnimData(LivingEntity entity) {
        // Returns the humanoid body part's offset converted from model pixels to blocks (divided
        // by 16, so 12 becomes 0.75) and its rotations in degrees, or null when the renderer or
        // model is not humanoid.
        EntityRenderer<?> renderer = Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(entity);
        if (renderer instanceof LivingEntityRenderer<?, ?> livingRenderer) {
            if (livingRenderer.getModel() instanceof HumanoidModel<?> humanoidModel) {
                ModelPart body = humanoidModel.body;
                return new float[] {
                        body.x / 16.0F,
                        body.y / 16.0F,
                        body.z / 16.0F,
                        (float) Math.toDegrees(body.xRot),
                        (float) Math.toDegrees(body.yRot),
                        (float) Math.toDegrees(body.zRot)
                };
            }
        }
        return null;
    }

    @Inject(method = "renderOffhandGun", at = @At("HEAD"), remap = false)
    private static void taczmovement$adjustOffhandGunHead(LivingEntity livingEntity, PoseStack poseStack,
            MultiBufferSource multiBufferSource, int light, CallbackInfo ci) {
        if (livingEntity instanceof Player player) {
            boolean isProne = player.getData(ModAttachments.IS_PRONE);
            float p = taczmovement$getProneProgress(player, isProne);
            // Smoothstep of the prone progress: 0.25 becomes 0.15625 and 0.5 stays 0.5, so the
            // offset eases in and out at both ends.
            float smoothP = p * p * (3.0f - 2.0f * p);

            float[] bodyData = taczmovement$getBodyAnimData(livingEntity);
            // True when any of the six body position or rotation values is non-zero.
            boolean hasAnim = bodyData != null && (bodyData[0] != 0 || bodyData[1] != 0 || bodyData[2] != 0 ||
                    bodyData[3] != 0 || bodyData[4] != 0 || bodyData[5] != 0);

            if (p > 0.0f || hasAnim) {
                float bx = bodyData != null ? bodyData[0] : 0.0F;
                float by = bodyData != null ? bodyData[1] : 0.0F;
                float bz = bodyData != null ? bodyData[2] : 0.0F;
                float bPitch = bodyData != null ? bodyData[3] : 0.0F;
                float bYaw = bodyData != null ? bodyData[4] : 0.0F;
                float bRoll = bodyData != null ? bodyData[5] : 0.0F;

                // Pushed here and popped by the RETURN hook, which must reach the same decision to
                // keep the pose stack balanced.
                poseStack.pushPose();

                // Replays the body transform: offset first, then rotations in Z, Y, X order, so
                // the gun is placed in the body's frame.
                poseStack.translate(bx, by, bz);
                poseStack.mulPose(Axis.ZP.rotationDegrees(bRoll));
                poseStack.mulPose(Axis.YP.rotationDegrees(bYaw));
                poseStack.mulPose(Axis.XP.rotationDegrees(bPitch));

                // At full prone the gun moves 0.06 along Z and -0.04 along Y in the body's frame;
                // at smoothP 0.5 these are 0.03 and -0.02.
                float backOffsetZ = Mth.lerp(smoothP, 0.0f, 0.06f);
                float backOffsetY = Mth.lerp(smoothP, 0.0f, -0.04f);

                poseStack.translate(0.0f, backOffsetY, backOffsetZ);
            }
        }
    }

    @Inject(method = "renderOffhandGun", at = @At("RETURN"), remap = false)
    private static void taczmovement$adjustOffhandGunTail(LivingEntity livingEntity, PoseStack poseStack,
            MultiBufferSource multiBufferSource, int light, CallbackInfo ci) {
        if (livingEntity instanceof Player player) {
            boolean isProne = player.getData(ModAttachments.IS_PRONE);
            float p = taczmovement$getProneProgress(player, isProne);

            float[] bodyData = taczmovement$getBodyAnimData(livingEntity);
            boolean hasAnim = bodyData != null && (bodyData[0] != 0 || bodyData[1] != 0 || bodyData[2] != 0 ||
                    bodyData[3] != 0 || bodyData[4] != 0 || bodyData[5] != 0);

            if (p > 0.0f || hasAnim) {
                // Undoes the pose pushed by the HEAD hook, under the same prone-or-animated test.
                poseStack.popPose();
            }
        }
    }

    @Inject(method = "renderHotbarGun", at = @At("HEAD"), remap = false)
    private static void taczmovement$adjustHotbarGunHead(LivingEntity livingEntity, PoseStack poseStack,
            MultiBufferSource multiBufferSource, int light, CallbackInfo ci) {
        // Hotbar guns get the same body-following transform by delegating to the offhand hook.
        taczmovement$adjustOffhandGunHead(livingEntity, poseStack, multiBufferSource, light, ci);
    }

    @Inject(method = "renderHotbarGun", at = @At("RETURN"), remap = false)
    private static void taczmovement$adjustHotbarGunTail(LivingEntity livingEntity, PoseStack poseStack,
            MultiBufferSource multiBufferSource, int light, CallbackInfo ci) {
        taczmovement$adjustOffhandGunTail(livingEntity, poseStack, multiBufferSource, light, ci);
    }
}
