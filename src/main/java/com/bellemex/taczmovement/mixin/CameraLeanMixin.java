package com.bellemex.taczmovement.mixin;

import com.bellemex.taczmovement.attachment.ModAttachments;
import com.bellemex.taczmovement.client.ClientLeanHandler;
import com.bellemex.taczmovement.util.LeanConstants;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to override the first-person camera position for lean effects.
 *
 * Lean behavior:
 * - Not prone: Eye moves horizontally
 * - Prone: Camera rolls around a low pivot and is pulled back from blocks
 *
 * Camera height and forward offset come from {@link ClientLeanHandler}.
 */
@Mixin(Camera.class)
public abstract class CameraLeanMixin {
    // Smoothly interpolated values for fluid motion
    @Unique private double taczmovement$smoothCameraHeight = -1;
    /**
     * -1 marks "not set yet". smoothedProneLength below 0 makes the first prone frame snap instead
     * of lerping from a stale value.
     */
    @Unique private double taczmovement$smoothForwardOffset = -1;
    @Unique private double taczmovement$smoothedProneLength = -1;
    /**
     * 0 means no frame has been timed yet.
     */
    @Unique private long taczmovement$lastFrameTime = 0;

    @Shadow public abstract Vec3 getPosition();
    @Shadow public abstract float getYRot();
    @Shadow protected abstract void setPosition(double x, double y, double z);
    @Shadow protected abstract void setRotation(float yRot, float xRot);

    @Inject(method = "setup", at = @At("TAIL"))
    private void taczmovement$leanSetup(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partialTick, CallbackInfo ci) {
        Minecraft mc = Minecraft.getInstance();
        // Only first person is changed. Other camera types keep the vanilla position.
        if (mc.player == null || !mc.options.getCameraType().isFirstPerson()) return;
        
        float yaw = this.getYRot();
        float rad = (float) Math.toRadians(yaw); // Player.Y horizontal plane rotation
        
        boolean isProne = mc.player.getData(ModAttachments.IS_PRONE);
        
        // Compute real frame delta time for the pullback smoothing
        long now = System.nanoTime();
        double dt = 0.0;
        if (this.taczmovement$lastFrameTime != 0) {
            long diff = now - this.taczmovement$lastFrameTime;
            // Ignore deltas of 0.5ms or less
            if (diff > 500000) {
                dt = (diff) / 1_000_000_000.0;
                this.taczmovement$lastFrameTime = now;
            }
        } else {
            this.taczmovement$lastFrameTime = now;
            // The first frame assumes about 60 fps.
            dt = 0.016;
        }
        // After a stall, such as a 2 s pause, the step is capped at 0.1 s so the pullback cannot
        // jump straight to its target.
        dt = Math.min(0.1, dt); // Cap maximum step time
        
        // Obtain smoothed camera height and forward offset
        ClientLeanHandler.updatePlayerProgress(mc.player);
        // These fields are overwritten from the handler every frame. They are not smoothed here.
        this.taczmovement$smoothCameraHeight = ClientLeanHandler.getCameraHeight(mc.player);
        this.taczmovement$smoothForwardOffset = ClientLeanHandler.getForwardOffset(mc.player);

        // 1. Get interpolated world position (X, Y, Z)
        double lerpedX = Mth.lerp(partialTick, entity.xo, entity.getX());
        double lerpedY = Mth.lerp(partialTick, entity.yo, entity.getY());
        double lerpedZ = Mth.lerp(partialTick, entity.zo, entity.getZ());

        // 2. Horizontal forward offset components
        double targetOffsetX = -Math.sin(rad) * this.taczmovement$smoothForwardOffset;
        double targetOffsetZ = Math.cos(rad) * this.taczmovement$smoothForwardOffset;
        
        // 3. Apply lean (roll) if angle is non-zero
        float leanAngle = ClientLeanHandler.getLean(partialTick);
        double rolledEyeY = this.taczmovement$smoothCameraHeight;
        
        if (leanAngle != 0) {
            if (isProne) {
                float leanRad = LeanConstants.degToRad(leanAngle);
                float rollAngle = -leanRad * 1.4f;
                double leanShiftX = Math.sin(leanRad) * 0.34;

                // Roll the eye around a pivot 0.12 above the feet
                double dy = this.taczmovement$smoothCameraHeight - 0.12;
                double rolledEyeX = -dy * Math.sin(rollAngle) + leanShiftX;
                
                targetOffsetX += -Math.cos(rad) * rolledEyeX;
                targetOffsetZ += -Math.sin(rad) * rolledEyeX;
                rolledEyeY = dy * Math.cos(rollAngle) + 0.12;
            } else {
                // Horizontal shift per degree of lean
                targetOffsetX += -Math.cos(rad) * leanAngle * LeanConstants.LEAN_STRENGTH;
                targetOffsetZ += -Math.sin(rad) * leanAngle * LeanConstants.LEAN_STRENGTH;
            }
        }

        // The prone path measures the offset from a body point 0.42 above the feet. The non-prone
        // path ignores this Y and uses the camera height directly.
        double targetOffsetY = rolledEyeY - 0.42;

        // 4. Handle prone clipping physics smoothly with Fluid Pullback
        Vec3 targetOffset = new Vec3(targetOffsetX, targetOffsetY, targetOffsetZ);
        double targetLength = targetOffset.length();

        if (isProne && targetLength > 0.001) {
            Vec3 dir = targetOffset.normalize();
            double bodyY = lerpedY + 0.42;
            Vec3 bodyPos = new Vec3(lerpedX, bodyY, lerpedZ);
            Vec3 targetCamPos = bodyPos.add(targetOffset);

            // Calculate camera-aligned local basis vectors (Right and Up) for width offsetting
            float negYawRad = -yaw * ((float)Math.PI / 180F);
            float negYawCos = (float)Math.cos(negYawRad);
            float negYawSin = (float)Math.sin(negYawRad);

            Vec3 right = new Vec3(negYawCos, 0, -negYawSin);
            Vec3 up = right.cross(dir).normalize();

            // Use a thicker distance threshold to account for the player's body/head width
            double offsetDist = 0.12;
            // Five parallel traces, the centre and ±0.12 along right and up, approximate a thick
            // ray. The nearest hit of any of them limits the length.
            Vec3[] offsets = {
                Vec3.ZERO,
                right.scale(offsetDist),
                right.scale(-offsetDist),
                up.scale(offsetDist),
                up.scale(-offsetDist)
            };

            double minFraction = 1.0;

            for (Vec3 offset : offsets) {
                Vec3 start = bodyPos.add(offset);
                Vec3 end = targetCamPos.add(offset);
                
                HitResult hit = entity.level().clip(new ClipContext(
                    start,
                    end,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    entity
                ));


                if (hit.getType() != HitResult.Type.MISS) {
                    double actualDist = hit.getLocation().distanceTo(start);
                    // The fraction is relative to the full target length, so 1.0 means no hit
                    // closer than the target.
                    double fraction = actualDist / targetLength;
                    if (fraction < minFraction) {
                        minFraction = fraction;
                    }
                }
            }


            // Adjust by padding to prevent the head bounding box from colliding with corners/walls
            double padding = 0.18;
            double maxLen = targetLength;
            if (minFraction < 1.0) {
                // The camera stops 0.18 short of the nearest hit, never below 0. With target 0.6
                // and a hit at 0.5, maxLen is 0.32.
                maxLen = Math.max(0.0, (targetLength * minFraction) - padding);
            }

            // Fluid Pullback: Smoothly retract the camera length instead of snapping it
            double pullbackSpeed = 12.0;
            // Exponential smoothing that does not depend on frame rate. At 60 fps the alpha is
            // about 1 - e^-0.2 ≈ 0.18. The same rate applies when the length grows back out.
            double pullbackAlpha = 1.0 - Math.exp(-dt * pullbackSpeed);

            if (this.taczmovement$smoothedProneLength < 0) {
                this.taczmovement$smoothedProneLength = maxLen;
            } else {
                this.taczmovement$smoothedProneLength = Mth.lerp(pullbackAlpha, this.taczmovement$smoothedProneLength, maxLen);
            }

            // Reconstruct local offset with retracted length
            Vec3 finalOffset = dir.scale(this.taczmovement$smoothedProneLength);
            targetOffsetX = finalOffset.x;
            targetOffsetY = finalOffset.y;
            targetOffsetZ = finalOffset.z;

            Vec3 finalCamPos = new Vec3(lerpedX + targetOffsetX, bodyY + targetOffsetY, lerpedZ + targetOffsetZ);
            // Smoothing can leave the camera inside a block while it retracts. The fallback tries
            // 90%, 80% … of the offset down to the body point. If none is clear, the smoothed
            // position is kept.
            if (taczmovement$isPointInsideBlockShape(entity.level(), finalCamPos)) {
                // If we're STILL inside a block (e.g. going around a very tight bend), 
                // pull it in steps of 10%
                for (int step = 1; step <= 10; ++step) {
                    double fraction = 1.0 - (step * 0.1);
                    
                    // Move from the body position along the retracted offset
                    Vec3 testPos = bodyPos.add(finalOffset.scale(fraction));
                    
                    if (!taczmovement$isPointInsideBlockShape(entity.level(), testPos)) {
                        finalCamPos = testPos;
                        break;
                    }
                }
            }

            this.setPosition(finalCamPos.x, finalCamPos.y, finalCamPos.z);
        } else {
            // Reset so the next prone frame snaps to its computed length.
            this.taczmovement$smoothedProneLength = -1;

            // Apply directly to camera with consistent interpolated coordinates
            Vec3 finalCamPos = new Vec3(
                lerpedX + targetOffsetX,
                lerpedY + this.taczmovement$smoothCameraHeight,
                lerpedZ + targetOffsetZ
            );
            this.setPosition(finalCamPos.x, finalCamPos.y, finalCamPos.z);
        }
    }

    @Unique
    private boolean taczmovement$isPointInsideBlockShape(BlockGetter level, Vec3 point) {
        BlockPos pos = BlockPos.containing(point);
        BlockState state = level.getBlockState(pos);
        // Air and invisible-render blocks never count as containing the camera, even if they have
        // a collision shape.
        if (state.isAir() || state.getRenderShape() == RenderShape.INVISIBLE) {
            return false;
        }

        VoxelShape shape = state.getCollisionShape(level, pos);
        if (shape.isEmpty()) {
            return false;
        }

        // Convert world coordinate to block-local coordinate [0, 1]
        Vec3 rel = point.subtract(pos.getX(), pos.getY(), pos.getZ());

        // Check if point is contained within any of the bounding boxes of the shape (using small epsilon for surface touch boundary checks)
        for (AABB aabb : shape.toAabbs()) {
            // The 0.002-wide test cube makes a point lying exactly on a face count as inside.
            if (aabb.intersects(
                rel.x - 0.001, rel.y - 0.001, rel.z - 0.001,
                rel.x + 0.001, rel.y + 0.001, rel.z + 0.001
            )) {
                return true;
            }
        }
        return false;
    }
}
