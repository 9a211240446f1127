/*
 * Poses third-person player models on the client after vanilla setupAnim has run. Leaning rolls
 * the upper body around a waist pivot. Prone blends body, head, arms and legs toward a floor-level
 * crawl layout. Sliding blends a tilted, yawed pose on top of either. When custom walk animations
 * are enabled and no TACZ lower-body animation runs, a custom walk/crouch gait replaces the
 * vanilla limbs. Per-player smoothing state lives in static UUID-keyed maps shared by every model
 * instance and advances by wall-clock time. A second tail handler turns the final part transforms
 * into world matrices per hitbox type and stores them in PlayerModelPose.POSES.
 */
package com.bellemex.taczmovement.mixin;

import com.bellemex.taczmovement.attachment.ModAttachments;
import com.bellemex.taczmovement.client.ClientLeanHandler;
import com.bellemex.taczmovement.config.ModConfig;
import com.bellemex.taczmovement.hitbox.HitboxType;
import com.bellemex.taczmovement.hitbox.PlayerModelPose;
import com.bellemex.taczmovement.util.LeanConstants;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.item.IGun;

import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * PlayerModelMixin — foldline-based player model.
 *
 * Prone: body/head on ground at floor Y ≈ +22f, parallel to floor.
 * Slide: custom slide pose blended over the current pose.
 */
@Mixin(value = PlayerModel.class, priority = 3000)
public class PlayerModelMixin {

    // ====================================================================
    // FIELDS
    // ====================================================================

    @Unique
    private static final Map<UUID, Float> PRONE_PROGRESS = new ConcurrentHashMap<>();
    @Unique
    private static final Map<UUID, Float> CROUCH_PROGRESS = new ConcurrentHashMap<>();
    /**
     * Smoothed sprint weight per player UUID, kept in [0, 1]. It eases toward 1 only while the
     * entity sprints and its limbs are moving. Being static and concurrent, it is shared by every
     * PlayerModel instance and every thread that renders.
     */
    @Unique
    private static final Map<UUID, Float> SPRINT_PROGRESS = new ConcurrentHashMap<>();
    /**
     * Smoothed walk weight per player UUID, kept in [0, 1]. It eases toward limbSwingAmount × 2.5
     * while moving and toward 0 otherwise, so the gait and idle motion cross-fade instead of
     * switching.
     */
    @Unique
    private static final Map<UUID, Float> WALK_PROGRESS = new ConcurrentHashMap<>();
    /**
     * System.nanoTime of the last setupAnim pass that advanced this player's smoothing. It gives
     * the dt for the exponential eases below, and it lets a pass arriving within 1 ms reuse the
     * previous state instead of easing twice.
     */
    @Unique
    private static final Map<UUID, Long> LAST_ANIM_TIME = new ConcurrentHashMap<>();

    /**
     * Instance fields are written on every pass that gets past the early returns. They hold the
     * head yaw, pitch, effective lean and prone/slide flags of whichever player this model
     * instance was last set up for.
     */
    @Unique
    private float taczmovement$savedNetHeadYaw = 0;
    @Unique
    private float taczmovement$savedHeadPitch = 0;
    @Unique
    private float taczmovement$savedLeanAngle = 0;
    @Unique
    private boolean taczmovement$isProneState = false;
    @Unique
    private boolean taczmovement$isSlideState = false;
    @Unique
    private boolean taczmovement$hasHeadRot = false;

    /**
     * Reports whether any of four TACZ layers registered with playerAnimator on this player
     * currently has an active animation: once upper, loop upper, rotation or lower. Players that
     * are not AbstractClientPlayer return false. Any exception from the lookup or the
     * ModifierLayer cast is swallowed and treated as inactive, so an absent or differently typed
     * layer leaves the vanilla or custom pose in charge.
     */
    @Unique
    private boolean taczmovement$isPlayerAnimActive(Player player) {
        if (!(player instanceof AbstractClientPlayer clientPlayer)) {
            return false;
        }
        try {
            PlayerAnimationAccess.PlayerAssociatedAnimationData data = PlayerAnimationAccess
                    .getPlayerAssociatedData(clientPlayer);
            if (data == null) {
                return false;
            }

            // Each layer is fetched by its id and tested on its own. A layer that is missing, has
            // no inner animation, or whose animation reports inactive falls through to the next
            // layer.
            ModifierLayer<?> onceUpper = (ModifierLayer<?>) data.get(ResourceLocation.fromNamespaceAndPath("tacz",
                    "once_upper_animation"));
            if (onceUpper != null && onceUpper.getAnimation() != null && onceUpper.getAnimation().isActive()) {
                return true;
            }

            ModifierLayer<?> loopUpper = (ModifierLayer<?>) data.get(ResourceLocation.fromNamespaceAndPath("tacz",
                    "loop_upper_animation"));
            if (loopUpper != null && loopUpper.getAnimation() != null && loopUpper.getAnimation().isActive()) {
                return true;
            }

            ModifierLayer<?> rotAnim = (ModifierLayer<?>) data.get(ResourceLocation.fromNamespaceAndPath("tacz",
                    "rotation"));
            if (rotAnim != null && rotAnim.getAnimation() != null && rotAnim.getAnimation().isActive()) {
                return true;
            }

            // Also check for lower-body animations (walking/sprinting)
            ModifierLayer<?> lowerAnim = (ModifierLayer<?>) data
                    .get(ResourceLocation.fromNamespaceAndPath("tacz", "lower_animation"));
            if (lowerAnim != null && lowerAnim.getAnimation() != null && lowerAnim.getAnimation().isActive()) {
                return true;
            }
        } catch (Throwable e) {
            // Silent catch
        }
        return false;
    }

    /**
     * The same lookup as above, narrowed to the one-shot upper-body layer only. It returns false
     * on any failure.
     */
    @Unique
    private boolean taczmovement$isOnceUpperAnimActive(Player player) {
        if (!(player instanceof AbstractClientPlayer clientPlayer)) {
            return false;
        }
        try {
            PlayerAnimationAccess.PlayerAssociatedAnimationData data = PlayerAnimationAccess
                    .getPlayerAssociatedData(clientPlayer);
            if (data == null) {
                return false;
            }

            ModifierLayer<?> onceUpper = (ModifierLayer<?>) data.get(ResourceLocation.fromNamespaceAndPath("tacz",
                    "once_upper_animation"));
            return onceUpper != null && onceUpper.getAnimation() != null && onceUpper.getAnimation().isActive();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Tests only TACZ's lower-body layer. setupAnim uses it to decide whether TACZ already drives
     * the legs, in which case the custom walk gait is skipped and only lean and slide are layered
     * on.
     */
    @Unique
    private boolean taczmovement$isTacZLowerAnimActive(Player player) {
        if (!(player instanceof AbstractClientPlayer clientPlayer)) {
            return false;
        }
        try {
            PlayerAnimationAccess.PlayerAssociatedAnimationData data = PlayerAnimationAccess
                    .getPlayerAssociatedData(clientPlayer);
            if (data == null) {
                return false;
            }
            ModifierLayer<?> lowerAnim = (ModifierLayer<?>) data
                    .get(ResourceLocation.fromNamespaceAndPath("tacz", "lower_animation"));
            return lowerAnim != null && lowerAnim.getAnimation() != null && lowerAnim.getAnimation().isActive();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * A two-stage test. First comes the once-upper layer's own isActive, which checks the layer
     * rather than its inner animation as the other helpers do. Then comes TACZ's synced reload
     * state from IGunOperator. A failure in stage one falls through to stage two, and a failure
     * there returns false.
     */
    @Unique
    private boolean taczmovement$isUpperAnimActive(LivingEntity entity) {
        // 1. Check API Once Upper Animation (Reload/Shoot)
        if (entity instanceof AbstractClientPlayer clientPlayer) {
            try {
                PlayerAnimationAccess.PlayerAssociatedAnimationData data = PlayerAnimationAccess
                        .getPlayerAssociatedData(clientPlayer);
                if (data != null) {
                    ModifierLayer<?> onceUpper = (ModifierLayer<?>) data
                            .get(ResourceLocation.fromNamespaceAndPath("tacz", "once_upper_animation"));
                    if (onceUpper != null && onceUpper.isActive()) {
                        return true;
                    }
                }
            } catch (Throwable ignored) {
            }
        }

        // 2. Check standard TACZ Reload State (fallback)
        try {
            // This fallback works for any LivingEntity, including entities that are not client
            // players and so skipped stage one.
            IGunOperator op = IGunOperator.fromLivingEntity(entity);
            return op != null && op.getSynReloadState().getStateType().isReloading();
        } catch (Throwable ignored) {
        }

        return false;
    }

    // ====================================================================
    // SETUP ANIM
    // ====================================================================

    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
    private void taczmovement$leanSetupAnim(
            LivingEntity entity, float limbSwing, float limbSwingAmount,
            float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {

        Minecraft mc = Minecraft.getInstance();
        // Only players are posed. Other humanoid entities keep the vanilla animation.
        if (!(entity instanceof Player player))
            return;

        PlayerModel<?> model = (PlayerModel<?>) (Object) this;
        // The local player in first-person view is left untouched. Because of this early return,
        // its walk and sprint weights, timestamp, slide yaw and ClientLeanHandler progress are not
        // advanced by this handler in that view.
        if (entity == mc.player && mc.options.getCameraType().isFirstPerson())
            return;

        boolean isProne = player.getData(ModAttachments.IS_PRONE);
        float leanAngle = entity.getData(ModAttachments.LEAN_ANGLE);

        // Leans under 0.1 degrees count as none. Swimming (unless prone) and elytra flight also
        // cancel lean. Later branches compare leanAngle against exactly 0, so this snapping
        // decides whether any lean code runs at all.
        if (Math.abs(leanAngle) < 0.1F ||
                (entity.isVisuallySwimming() && !isProne) ||
                entity.isFallFlying()) {
            leanAngle = 0.0f;
        }

        long now = System.nanoTime();
        UUID uuid = player.getUUID();
        Long lastTime = LAST_ANIM_TIME.get(uuid);

        float dt;
        // dt is the number of seconds since this player's last advancing pass. A call less than 1
        // ms after it gets dt = 0 and leaves the timestamp alone, so repeated setups in one frame
        // don't ease twice. The first call uses 0.016 s. Gaps are capped at 0.1 s so a long pause
        // can't jump a blend: a 250 ms gap yields dt 0.1.
        if (lastTime != null && (now - lastTime) < 1_000_000L) {
            dt = 0.0f;
        } else {
            // A stored timestamp of exactly 0 is treated like a missing entry and also gets the
            // 0.016 s default.
            dt = (lastTime == null || lastTime == 0) ? 0.016f : (float) Math.min(0.1, (now - lastTime) / 1_000_000_000.0);
            LAST_ANIM_TIME.put(uuid, now);
        }

        // Prone, crouch and slide progress are read right after updatePlayerProgress for this
        // player. Each is compared against 0.001 below as the threshold for effectively zero.
        ClientLeanHandler.updatePlayerProgress(player);
        float currentProgress = ClientLeanHandler.getProneProgress(player);
        float currentCrouch = ClientLeanHandler.getCrouchProgress(player);
        float currentSlide = ClientLeanHandler.getSlideProgress(player);
        boolean isSliding = player.getData(ModAttachments.IS_SLIDING);

        taczmovement$savedNetHeadYaw = netHeadYaw;
        taczmovement$savedHeadPitch = headPitch;
        taczmovement$savedLeanAngle = leanAngle;
        // A state counts as active while its flag is set or while its progress is still above
        // 0.001 during a fade-out.
        taczmovement$isProneState = isProne || currentProgress > 0.001f;
        taczmovement$isSlideState = isSliding || currentSlide > 0.001f;
        taczmovement$hasHeadRot = true;

        // The slide yaw is latched once, when a slide begins. The local player uses
        // ClientLeanHandler.slideYaw and other players use their current body yaw. It stays fixed
        // through the whole slide and its fade-out, so the slide pose keeps facing the way the
        // slide started. It is removed only once both the flag and the progress are off.
        if (isSliding || currentSlide > 0.001f) {
            if (!ClientLeanHandler.SLIDE_YAW_MAP.containsKey(uuid)) {
                float sYaw = (player == mc.player) ? ClientLeanHandler.slideYaw : player.yBodyRot;
                ClientLeanHandler.SLIDE_YAW_MAP.put(uuid, sYaw);
            }
        } else if (!isSliding && currentSlide <= 0.001f) {
            ClientLeanHandler.SLIDE_YAW_MAP.remove(uuid);
        }

        // 1. SMOOTH WALK DETECTION
        boolean isMoving = limbSwingAmount > 0.015f;
        // Movement above 0.015 limbSwingAmount counts as walking. The target walk weight is
        // limbSwingAmount × 2.5, clamped to 1, so it saturates at 0.4. For example, 0.2 gives a
        // target of 0.5. Below the threshold the target is 0.
        float targetWalk = isMoving ? Mth.clamp(limbSwingAmount * 2.5f, 0.0f, 1.0f) : 0.0f;
        Float walkObj = WALK_PROGRESS.get(uuid);
        // A player with no entry starts at its target, so the first frame does not blend in from
        // zero.
        float currentWalk = walkObj != null ? walkObj : targetWalk;
        
        if (currentWalk != targetWalk) {
            float speed = isMoving ? 24.0f : 14.0f; // Snappy in, lazy out
            // This is a frame-rate independent exponential ease, alpha = 1 − e^(−dt·speed). At dt
            // 0.016, speed 24 gives alpha ≈ 0.32 and speed 14 gives ≈ 0.20, so the weight rises
            // faster than it falls. Within 0.003 of the target it snaps exactly, which lets the
            // inequality test above stop further updates.
            float alpha = 1.0f - (float) Math.exp(-dt * speed);
            currentWalk = Mth.lerp(alpha, currentWalk, targetWalk);
            if (Math.abs(currentWalk - targetWalk) < 0.003f) {
                currentWalk = targetWalk;
            }
            WALK_PROGRESS.put(uuid, currentWalk);
        } else if (walkObj == null) {
            // The value is stored even when already at target, so an entry exists on the next
            // frame.
            WALK_PROGRESS.put(uuid, currentWalk);
        }

        // 2. SMOOTH SPRINT TRANSITIONS (1.0 only when actually moving!)
        boolean isSprinting = entity.isSprinting() && isMoving;
        // Sprinting counts only while the walk threshold is met, so a sprint flag while standing
        // still eases the weight back to 0.
        float targetSprint = isSprinting ? 1.0f : 0.0f;
        Float sprintObj = SPRINT_PROGRESS.get(uuid);
        float currentSprint = sprintObj != null ? sprintObj : targetSprint;

        // This uses the same exponential ease and 0.003 snap as the walk weight, with 24 in and 14
        // out.
        if (currentSprint != targetSprint) {
            float speed = isSprinting ? 24.0f : 14.0f;
            float alpha = 1.0f - (float) Math.exp(-dt * speed);
            currentSprint = Mth.lerp(alpha, currentSprint, targetSprint);
            if (Math.abs(currentSprint - targetSprint) < 0.003f) {
                currentSprint = targetSprint;
            }
            SPRINT_PROGRESS.put(uuid, currentSprint);
        } else if (sprintObj == null) {
            SPRINT_PROGRESS.put(uuid, currentSprint);
        }

        boolean animActive = taczmovement$isPlayerAnimActive(player);

        // This runs only upright (not prone, prone progress effectively zero) while a TACZ layer
        // is active. It keeps the head pivot offsets inside fixed model-unit ranges: x ±5, y
        // −4..8, z ±6.
        if (animActive && !isProne && currentProgress <= 0.001f) {
            // Head position clamping
            model.head.x = Mth.clamp(model.head.x, -5.0F, 5.0F);
            model.head.y = Mth.clamp(model.head.y, -4.0F, 8.0F);
            model.head.z = Mth.clamp(model.head.z, -6.0F, 6.0F);
        }

        // While a TACZ animation plays, blend the arms toward the idle pose and clamp them
        if (animActive && !isProne && currentProgress <= 0.001f) {
            // Equip progress defaults to 1, meaning fully equipped, when ClientLeanHandler has no
            // entry for this player.
            ItemStack currentItem = player.getMainHandItem();
            Float equipObj = ClientLeanHandler.EQUIP_PROGRESS_MAP.get(uuid);
            float equipProgress = equipObj != null ? equipObj : 1.0f;

            // With an empty hand, the arms move 30% of the way per call toward a vanilla-like
            // idle: pivots at x ±5, y 2, z 0, with zero yaw and roll. Their pitch swing equals
            // cos(limbSwing·0.54)·limbSwingAmount, and the right arm is phase-shifted by π so the
            // arms alternate.
            if (currentItem.isEmpty()) {
                float swingRight = (float) Math.cos(limbSwing * 0.54F + Math.PI) * 2.0F * limbSwingAmount * 0.5F;
                float swingLeft = (float) Math.cos(limbSwing * 0.54F) * 2.0F * limbSwingAmount * 0.5F;
                
                model.rightArm.xRot = Mth.lerp(0.3F, model.rightArm.xRot, swingRight);
                model.rightArm.yRot = Mth.lerp(0.3F, model.rightArm.yRot, 0.0F);
                model.rightArm.zRot = Mth.lerp(0.3F, model.rightArm.zRot, 0.0F);
                model.rightArm.x = Mth.lerp(0.3F, model.rightArm.x, -5.0F);
                model.rightArm.y = Mth.lerp(0.3F, model.rightArm.y, 2.0F);
                model.rightArm.z = Mth.lerp(0.3F, model.rightArm.z, 0.0F);

                model.leftArm.xRot = Mth.lerp(0.3F, model.leftArm.xRot, swingLeft);
                model.leftArm.yRot = Mth.lerp(0.3F, model.leftArm.yRot, 0.0F);
                model.leftArm.zRot = Mth.lerp(0.3F, model.leftArm.zRot, 0.0F);
                model.leftArm.x = Mth.lerp(0.3F, model.leftArm.x, 5.0F);
                model.leftArm.y = Mth.lerp(0.3F, model.leftArm.y, 2.0F);
                model.leftArm.z = Mth.lerp(0.3F, model.leftArm.z, 0.0F);
            } else {
                // Blend in swinging arms during the unequip transition
                if (equipProgress < 1.0F) {
                    float swingRight = (float) Math.cos(limbSwing * 0.54F + Math.PI) * 2.0F * limbSwingAmount * 0.5F;
                    float swingLeft = (float) Math.cos(limbSwing * 0.54F) * 2.0F * limbSwingAmount * 0.5F;
                    
                    float unequipWeight = 1.0F - equipProgress;
                    model.rightArm.xRot = Mth.lerp(unequipWeight, model.rightArm.xRot, swingRight);
                    model.rightArm.yRot = Mth.lerp(unequipWeight, model.rightArm.yRot, 0.0F);
                    model.rightArm.zRot = Mth.lerp(unequipWeight, model.rightArm.zRot, 0.0F);
                    model.rightArm.x = Mth.lerp(unequipWeight, model.rightArm.x, -5.0F);
                    model.rightArm.y = Mth.lerp(unequipWeight, model.rightArm.y, 2.0F);
                    model.rightArm.z = Mth.lerp(unequipWeight, model.rightArm.z, 0.0F);

                    model.leftArm.xRot = Mth.lerp(unequipWeight, model.leftArm.xRot, swingLeft);
                    model.leftArm.yRot = Mth.lerp(unequipWeight, model.leftArm.yRot, 0.0F);
                    model.leftArm.zRot = Mth.lerp(unequipWeight, model.leftArm.zRot, 0.0F);
                    model.leftArm.x = Mth.lerp(unequipWeight, model.leftArm.x, 5.0F);
                    model.leftArm.y = Mth.lerp(unequipWeight, model.leftArm.y, 2.0F);
                    model.leftArm.z = Mth.lerp(unequipWeight, model.leftArm.z, 0.0F);
                }
                
                // Clamp arms to a sane range
                model.rightArm.xRot = Mth.clamp(model.rightArm.xRot, -2.5F, 2.5F);
                model.rightArm.x = Mth.clamp(model.rightArm.x, -10.0F, 2.0F);
                model.rightArm.y = Mth.clamp(model.rightArm.y, -4.0F, 10.0F);
                model.rightArm.z = Mth.clamp(model.rightArm.z, -8.0F, 8.0F);

                model.leftArm.xRot = Mth.clamp(model.leftArm.xRot, -2.5F, 2.5F);
                model.leftArm.x = Mth.clamp(model.leftArm.x, -2.0F, 10.0F);
                model.leftArm.y = Mth.clamp(model.leftArm.y, -4.0F, 10.0F);
                model.leftArm.z = Mth.clamp(model.leftArm.z, -8.0F, 8.0F);
            }

            // Propagate clamps and changes to overlay layers
            model.hat.copyFrom(model.head);
            model.rightSleeve.copyFrom(model.rightArm);
            model.leftSleeve.copyFrom(model.leftArm);
        }

        // This is a second test in the same upright, animation-active state. When custom walk
        // animations are off, or TACZ drives the lower body, only lean and slide are layered on
        // and the handler returns. Otherwise control falls through to the custom gait below.
        if (animActive && !isProne && currentProgress <= 0.001f) {
            boolean customAnimEnabled = Boolean.TRUE.equals(ModConfig.ENABLE_CUSTOM_WALK_ANIMATIONS.get());
            boolean taczLowerActive = taczmovement$isTacZLowerAnimActive(player);

            boolean applyAnim = !customAnimEnabled || taczLowerActive;
            if (applyAnim) {
                if (leanAngle != 0.0F || currentSlide > 0.001F) {
                    // Lean is negated and converted to radians. Every upper part rolls by that
                    // angle, and its pivot swings around the point (0, 12), where the legs attach.
                    // In this branch only each part's y distance from the pivot is used, added to
                    // x rather than rotating x. A 10° lean moves a head pivot at (0, 0) to about
                    // (−2.08, 0.18).
                    float rad = LeanConstants.degToRad(-leanAngle);
                    float sin = (float) Math.sin(rad);
                    float cos = (float) Math.cos(rad);
                    float pivotY = 12.0F;

                    model.body.zRot += rad;
                    model.head.zRot += rad;
                    model.rightArm.zRot += rad;
                    model.leftArm.zRot += rad;

                    float bodyY = model.body.y;
                    float headY = model.head.y;
                    float rightArmY = model.rightArm.y;
                    float leftArmY = model.leftArm.y;
                    model.body.x += -(bodyY - pivotY) * sin;
                    model.body.y = pivotY + (bodyY - pivotY) * cos;
                    model.head.x += -(headY - pivotY) * sin;
                    model.head.y = pivotY + (headY - pivotY) * cos;
                    model.rightArm.x += -(rightArmY - pivotY) * sin;
                    model.rightArm.y = pivotY + (rightArmY - pivotY) * cos;
                    model.leftArm.x += -(leftArmY - pivotY) * sin;
                    model.leftArm.y = pivotY + (leftArmY - pivotY) * cos;

                    model.jacket.copyFrom(model.body);
                    model.hat.copyFrom(model.head);
                    model.rightSleeve.copyFrom(model.rightArm);
                    model.leftSleeve.copyFrom(model.leftArm);
                    model.rightPants.copyFrom(model.rightLeg);
                    model.leftPants.copyFrom(model.leftLeg);

                    // The slide pose goes on last, so it blends from the already leaned pose.
                    if (currentSlide > 0.001F) {
                        taczmovement$applySlidePose(model, player, currentSlide, headPitch);
                    }
                }
                // This return also skips the prone layout. That is consistent here, because the
                // branch only runs with prone progress at zero.
                return;
            }
        }

        final float PI = (float) Math.PI;
        // c is the smoothed crouch progress in [0, 1] that the custom gait mixes in.
        float c = currentCrouch;

        // ============================================
        // STANDING NOT-PRONE: Custom walk animations & Lean Application
        // ============================================
        if (currentProgress <= 0.001f) {
            // This is the upright path, taken when prone progress is effectively zero.
            boolean customAnimEnabled = Boolean.TRUE.equals(ModConfig.ENABLE_CUSTOM_WALK_ANIMATIONS.get());
            boolean taczLowerActive = taczmovement$isTacZLowerAnimActive(player);

            // The vanilla or TACZ legs are kept, with only lean and slide layered on. With no lean
            // and no slide, the handler returns before touching any part.
            if (taczLowerActive || !customAnimEnabled) {
                if (leanAngle == 0.0F && currentSlide <= 0.001F) return; // No lean? Skip!
                float rad = LeanConstants.degToRad(-leanAngle);
                float sin = (float) Math.sin(rad);
                float cos = (float) Math.cos(rad);
                float pivotY = 12.0F;

                // Apply lean by rotating the upper body around the pivot
                if (leanAngle != 0.0F) {
                    model.body.zRot += rad;
                    model.head.zRot += rad;
                    model.rightArm.zRot += rad;
                    model.leftArm.zRot += rad;

                    float bodyX = model.body.x;
                    float bodyY = model.body.y;
                    float headX = model.head.x;
                    float headY = model.head.y;
                    float rightArmX = model.rightArm.x;
                    float rightArmY = model.rightArm.y;
                    float leftArmX = model.leftArm.x;
                    float leftArmY = model.leftArm.y;
                    model.body.x = bodyX * cos - (bodyY - pivotY) * sin;
                    model.body.y = bodyX * sin + (bodyY - pivotY) * cos + pivotY;
                    model.head.x = headX * cos - (headY - pivotY) * sin;
                    model.head.y = headX * sin + (headY - pivotY) * cos + pivotY;
                    model.rightArm.x = rightArmX * cos - (rightArmY - pivotY) * sin;
                    model.rightArm.y = rightArmX * sin + (rightArmY - pivotY) * cos + pivotY;
                    model.leftArm.x = leftArmX * cos - (leftArmY - pivotY) * sin;
                    model.leftArm.y = leftArmX * sin + (leftArmY - pivotY) * cos + pivotY;
                }

                // The overlays are refreshed even with zero lean, because the slide pose below
                // reads and writes the base parts.
                model.jacket.copyFrom(model.body);
                model.hat.copyFrom(model.head);
                model.rightSleeve.copyFrom(model.rightArm);
                model.leftSleeve.copyFrom(model.leftArm);
                model.rightPants.copyFrom(model.rightLeg);
                model.leftPants.copyFrom(model.leftLeg);

                if (currentSlide > 0.001F) {
                    taczmovement$applySlidePose(model, player, currentSlide, headPitch);
                }
                return;
            }

            // ── Custom Walking Animations (Crouch & walk interpolation) ─────────────────────
            float w = currentWalk;
            float s = currentSprint;
            float idleWeight = 1.0f - w;

            float gaitFreq = 0.54f;

            float breath = (float) Math.sin(ageInTicks * 0.07f);

            // The crouch walk runs only when crouch progress is above zero, sprint weight is at
            // most 0.05, and the entity isn't sprinting. Otherwise the normal gait runs, even
            // while partly crouched.
            if (c > 0.001f && s <= 0.05f && !entity.isSprinting()) {
                // Crouch walk
                float crCos = (float) Math.cos(limbSwing * 0.55f);
                float crSin = (float) Math.sin(limbSwing * 0.55f);

                // The body pitch is assigned, not added: the torso leans 0.5 rad forward and drops
                // 3.2 units at full crouch. Its roll and yaw sway scale with both walk and crouch
                // weight, so the sway vanishes when either weight is zero.
                model.body.zRot += crSin * 0.03f * w * c;
                model.body.yRot += -crCos * 0.04f * w * c;
                model.body.xRot = 0.5f * c + idleWeight * breath * 0.008f;
                model.body.y = 3.2f * c;
                model.body.z = 0.0f;
                model.body.x = 0.0f;

                model.head.y = 4.2f * c;
                model.head.x = 0.0f;
                model.head.z = 0.0f;
                model.head.xRot -= 0.1f * c;

                model.rightLeg.x = -1.9f;
                model.leftLeg.x = 1.9f;
                // The leg pivot moves from y 12 to 12.2 and 4 units back as crouch rises. The legs
                // alternate ±0.65 rad of pitch only while the walk weight exceeds 0.01, and are
                // otherwise held straight.
                model.rightLeg.y = 12.2f * c + 12.0f * (1.0f - c);
                model.leftLeg.y = 12.2f * c + 12.0f * (1.0f - c);
                model.rightLeg.z = 4.0f * c;
                model.leftLeg.z = 4.0f * c;
                model.rightLeg.xRot = w > 0.01f ? crCos * 0.65f : 0.0f;
                model.leftLeg.xRot = w > 0.01f ? -crCos * 0.65f : 0.0f;
                model.rightLeg.yRot = 0.0f;
                model.leftLeg.yRot = 0.0f;
                model.rightLeg.zRot = 0.0f;
                model.leftLeg.zRot = 0.0f;

                // Arms are posed only with an empty or non-gun hand. Gun holders keep their arm
                // rotation and just move down with the body by 3.2·c, less the 3.2 that vanilla
                // crouching already lowered them.
                if (!taczmovement$isHoldingGun(player)) {
                    model.rightArm.x = -5.0f;
                    model.leftArm.x = 5.0f;
                    model.rightArm.y = 5.2f * c + 2.0f * (1.0f - c);
                    model.leftArm.y = 5.2f * c + 2.0f * (1.0f - c);
                    model.rightArm.z = 0.0f;
                    model.leftArm.z = 0.0f;
                    model.rightArm.xRot = 0.4f * c - crCos * 0.45f * w;
                    model.leftArm.xRot = 0.4f * c + crCos * 0.45f * w;
                    model.rightArm.yRot = 0.0f;
                    model.leftArm.yRot = 0.0f;
                    model.rightArm.zRot = breath * 0.01f * idleWeight;
                    model.leftArm.zRot = -breath * 0.01f * idleWeight;
                } else {
                    // model.crouching is the vanilla crouch flag. With it set and c = 1, the net
                    // change is zero. With it set and c = 0.5 the arms move up by 1.6. With it
                    // clear and c = 0.5 they move down by 1.6.
                    float vanillaDrop = model.crouching ? 3.2f : 0.0f;
                    model.rightArm.y += 3.2f * c - vanillaDrop;
                    model.leftArm.y += 3.2f * c - vanillaDrop;
                }
            } else {
                // These are slow idle oscillators for torso sway and a small head glance,
                // independent of the walk cycle.
                float sway = (float) Math.cos(ageInTicks * 0.035f);
                float microLook = (float) Math.sin(ageInTicks * 0.025f);

                // 2-LEG PHASE OFFSETS (legs half a cycle apart)
                float cycleR = limbSwing * gaitFreq / (2.0f * (float) Math.PI);
                float uR = cycleR - (float) Math.floor(cycleR);
                
                float uL = uR + 0.5f;
                uL -= (float) Math.floor(uL);
                
                // GAIT-SCALE PHASES (0.0 to 1.0)
                float gaitPhaseRad = uR * 2.0f * (float) Math.PI;
                float animSin = (float) Math.sin(gaitPhaseRad);
                float animCos = (float) Math.cos(gaitPhaseRad);

                // Stance share of the cycle and stride amplitude
                float stanceRatio = Mth.lerp(s, 0.60f, 0.45f);
                float strideAmp = Mth.lerp(s, 1.10f, 1.35f) * w;

                // Stance/swing based stride
                float pitchR, pitchL, kneeR, kneeL, footRollR, footRollL;

                // Right Leg
                if (uR < stanceRatio) {
                    // During stance, the leg sweeps linearly from −stride to +stride as tStance
                    // runs from 0 to 1. 10.471975 is 10π/3, so the shock term is one half sine
                    // that starts and ends at zero over the first 30% of stance.
                    float tStance = uR / stanceRatio;
                    pitchR = -strideAmp + 2.0f * strideAmp * tStance;
                    // Shock absorption at the start of the stance
                    float shockR = (tStance < 0.3f) ? (float) Math.sin(tStance * 10.471975f) * 0.12f * w : 0.0f;
                    kneeR = shockR;
                    // Heel-to-toe roll
                    if (tStance < 0.20f) {
                        footRollR = -(1.0f - (tStance / 0.20f)) * 0.12f * w; // Heel push-down
                    } else if (tStance > 0.75f) {
                        footRollR = ((tStance - 0.75f) / 0.25f) * 0.18f * w; // Toe kickoff
                    } else {
                        footRollR = 0.0f;
                    }
                } else {
                    // tSwing rescales the rest of the cycle to 0..1. swingArc is a cosine ease
                    // from 0 to 1 that carries the leg from +stride back to −stride. The knee term
                    // peaks mid-swing. Walking at uR 0.719 gives tSwing = 0.119/0.4 ≈ 0.30.
                    float tSwing = (uR - stanceRatio) / (1.0f - stanceRatio);
                    float swingArc = 0.5f - 0.5f * (float) Math.cos(tSwing * PI);
                    pitchR = strideAmp - 2.0f * strideAmp * swingArc;
                    // Knee bend during swing
                    kneeR = (float) Math.sin(tSwing * PI) * Mth.lerp(s, 0.30f, 0.48f) * w;
                    // Ankle release fading out over the swing
                    footRollR = (0.18f * (1.0f - tSwing)) * w;
                }

                // Left Leg
                if (uL < stanceRatio) {
                    // This mirrors the right-leg logic, using the half-cycle offset phase uL so
                    // one leg is always in stance while the other swings for most of the cycle.
                    float tStance = uL / stanceRatio;
                    pitchL = -strideAmp + 2.0f * strideAmp * tStance;
                    // Shock absorption at the start of the stance
                    float shockL = (tStance < 0.3f) ? (float) Math.sin(tStance * 10.471975f) * 0.12f * w : 0.0f;
                    kneeL = shockL;
                    // Heel-to-toe roll
                    if (tStance < 0.20f) {
                        footRollL = -(1.0f - (tStance / 0.20f)) * 0.12f * w; // Heel push-down
                    } else if (tStance > 0.75f) {
                        footRollL = ((tStance - 0.75f) / 0.25f) * 0.18f * w; // Toe kickoff
                    } else {
                        footRollL = 0.0f;
                    }
                } else {
                    float tSwing = (uL - stanceRatio) / (1.0f - stanceRatio);
                    float swingArc = 0.5f - 0.5f * (float) Math.cos(tSwing * PI);
                    pitchL = strideAmp - 2.0f * strideAmp * swingArc;
                    // Knee bend during swing
                    kneeL = (float) Math.sin(tSwing * PI) * Mth.lerp(s, 0.30f, 0.48f) * w;
                    // Ankle release fading out over the swing
                    footRollL = (0.18f * (1.0f - tSwing)) * w;
                }

                // A vanilla leg is a single part, so knee bend and foot roll are folded straight
                // into its one pitch value.
                model.rightLeg.xRot = pitchR - kneeR + footRollR;
                model.leftLeg.xRot = pitchL - kneeL + footRollL;

                // The body and head shift sideways with the gait sine, up to 0.25 units walking
                // and 0.45 sprinting, at full walk weight.
                float weightShift = -animSin * Mth.lerp(s, 0.25f, 0.45f) * w;
                model.body.x += weightShift;
                model.head.x += weightShift;

                // stepProgress repeats twice per cycle, once per footstep. Raising the sine to the
                // power 0.65 sharpens the peak. The bounce is negative, which lifts the parts
                // since model y grows downward. limbSwingAmount scales it only within [0.5, 1.2].
                float stepProgress = (uR < 0.5f) ? (uR * 2.0f) : ((uR - 0.5f) * 2.0f);
                float bounceSin = (float) Math.sin(stepProgress * PI);
                float sharpSin = (float) Math.pow(Math.max(0.0f, bounceSin), 0.65f);

                float stepBounce = -sharpSin * Mth.lerp(s, 0.14f, 0.22f) * w * Mth.clamp(limbSwingAmount, 0.5f, 1.2f);
                float pitchBounce = -sharpSin * Mth.lerp(s, 0.008f, 0.018f) * w;

                model.body.y += stepBounce;
                model.head.y += stepBounce;
                model.rightArm.y += stepBounce;
                model.leftArm.y += stepBounce;

                model.body.xRot += pitchBounce;
                model.head.xRot += pitchBounce * 0.6f;

                // runSpeed blends the leg yaw and roll targets. At full walk weight they move from
                // a slight splay (+0.03/−0.03) to the opposite sign at full run. At zero walk
                // weight they rest at the idle ±0.04 yaw and ±0.03 roll.
                float speedFactor = s * Math.max(1.0f, limbSwingAmount * 1.3f);

                float runSpeed = Mth.clamp(speedFactor, 0.0f, 1.0f);
                model.rightLeg.yRot = Mth.lerp(w, 0.04f, Mth.lerp(runSpeed, 0.03f, -0.03f));
                model.leftLeg.yRot = Mth.lerp(w, -0.04f, Mth.lerp(runSpeed, -0.03f, 0.03f));
                model.rightLeg.zRot = Mth.lerp(w, 0.03f, Mth.lerp(runSpeed, 0.02f, -0.02f));
                model.leftLeg.zRot = Mth.lerp(w, -0.03f, Mth.lerp(runSpeed, -0.02f, 0.02f));

                // The hip roll and twist follow the gait sine and cosine. A third of the roll also
                // tilts the head.
                float hipRoll = -animSin * Mth.lerp(s, 0.020f, 0.038f) * w;
                float hipTwist = -animCos * Mth.lerp(s, 0.015f, 0.030f) * w;
                model.body.zRot += hipRoll;
                model.body.yRot += hipTwist;

                // These are idle-only terms scaled by idleWeight: a slight breathing pitch and
                // bob, a sideways sway of the torso, and the arms resting slightly out from the
                // body.
                float idleBodyXRot = breath * 0.018f + 0.020f;
                float idleBodyZRot = sway * 0.015f;
                float idleBodyXShift = sway * 0.20f;
                float idleBodyYShift = breath * 0.10f;

                float idleArmRightZ = breath * 0.018f + 0.040f + sway * 0.010f;
                float idleArmLeftZ = -(breath * 0.018f) - 0.040f - sway * 0.010f;
                float idleArmXRot = 0.040f + breath * 0.012f;

                // The forward torso lean grows from 0.05 rad walking to 0.20 rad sprinting, scaled
                // by the walk weight.
                float walkTorsoLean = Mth.lerp(s, 0.05f, 0.20f);

                model.body.x += idleBodyXShift * idleWeight;
                model.head.x += idleBodyXShift * idleWeight;
                model.body.y += idleBodyYShift * idleWeight;
                model.head.y += idleBodyYShift * idleWeight;
                model.body.xRot += idleBodyXRot * idleWeight + walkTorsoLean * w;
                model.body.zRot += idleBodyZRot * idleWeight;
                model.head.xRot -= (s * 0.08f) * w;
                model.head.zRot += idleWeight * sway * 0.012f + hipRoll * 0.35f;
                model.head.yRot += idleWeight * microLook * 0.015f;

                // The hip and shoulder anchors follow the torso's final pitch and roll, treating
                // the hips as 12 units below the body pivot. For example, a body pitch of 0.2 at
                // zero roll gives hipZShift ≈ 2.38 and hipYShift ≈ −0.24. The leg and arm pivots
                // are then assigned outright, replacing the vanilla values.
                float bXRot = model.body.xRot;
                float bZRot = model.body.zRot;

                float hipXShift = -12.0f * (float) Math.sin(bZRot);
                float hipYShift = 12.0f * ((float) Math.cos(bXRot) * (float) Math.cos(bZRot) - 1.0f);
                float hipZShift = 12.0f * (float) Math.sin(bXRot);

                model.rightLeg.x = -1.9f + model.body.x + hipXShift;
                model.rightLeg.y = 12.0f + model.body.y + hipYShift;
                model.rightLeg.z = model.body.z + hipZShift;
                model.leftLeg.x = 1.9f + model.body.x + hipXShift;
                model.leftLeg.y = 12.0f + model.body.y + hipYShift;
                model.leftLeg.z = model.body.z + hipZShift;

                // Each shoulder is treated as a point 5 units to the side and 2 units down from
                // the body pivot, moved by the same body pitch and roll as the hips.
                float shXShiftR = -5.0f * ((float) Math.cos(bZRot) - 1.0f) - 2.0f * (float) Math.sin(bZRot);
                float shYShiftR = -5.0f * (float) Math.sin(bZRot) + 2.0f * ((float) Math.cos(bXRot) * (float) Math.cos(bZRot) - 1.0f);
                float shZShiftR = 2.0f * (float) Math.sin(bXRot);
                float shXShiftL = 5.0f * ((float) Math.cos(bZRot) - 1.0f) - 2.0f * (float) Math.sin(bZRot);
                float shYShiftL = 5.0f * (float) Math.sin(bZRot) + 2.0f * ((float) Math.cos(bXRot) * (float) Math.cos(bZRot) - 1.0f);
                float shZShiftL = 2.0f * (float) Math.sin(bXRot);

                model.rightArm.x = -5.0f + model.body.x + shXShiftR;
                model.rightArm.y = 2.0f + model.body.y + shYShiftR;
                model.rightArm.z = model.body.z + shZShiftR;
                model.leftArm.x = 5.0f + model.body.x + shXShiftL;
                model.leftArm.y = 2.0f + model.body.y + shYShiftL;
                model.leftArm.z = model.body.z + shZShiftL;

                // Gun holders keep their existing arm rotations and only get re-anchored pivots
                // above. Other hands swing opposite each other, with swing, yaw and roll growing
                // with sprint weight.
                if (!taczmovement$isHoldingGun(player)) {
                    float armSwingMult = Mth.lerp(s, 0.85f, 1.25f);
                    float armYawMult = Mth.lerp(s, 0.04f, 0.07f);
                    float armRollMult = Mth.lerp(s, 0.04f, 0.07f);

                    model.rightArm.xRot = idleArmXRot * idleWeight + animCos * armSwingMult * w;
                    model.rightArm.yRot = -animSin * armYawMult * w;
                    model.rightArm.zRot = idleArmRightZ * idleWeight + Math.abs(animSin) * armRollMult * w;

                    model.leftArm.xRot = idleArmXRot * idleWeight - animCos * armSwingMult * w;
                    model.leftArm.yRot = animSin * armYawMult * w;
                    model.leftArm.zRot = idleArmLeftZ * idleWeight - Math.abs(animSin) * armRollMult * w;
                }
            }

            // The punch swing is added after the gait pose and before lean, so lean rotates the
            // swinging arm too.
            taczmovement$applyAttackAnimation(model, entity);

            // This is the same full rotation about (0, 12) as the path above, applied after the
            // gait so the whole posed upper body leans as one.
            if (leanAngle != 0.0F) {
                float rad = LeanConstants.degToRad(-leanAngle);
                float sin = (float) Math.sin(rad);
                float cos = (float) Math.cos(rad);
                float pivotY = 12.0F;

                model.body.zRot += rad;
                model.head.zRot += rad;
                model.rightArm.zRot += rad;
                model.leftArm.zRot += rad;

                float bodyX = model.body.x;
                float bodyY = model.body.y;
                float headX = model.head.x;
                float headY = model.head.y;
                float rightArmX = model.rightArm.x;
                float rightArmY = model.rightArm.y;
                float leftArmX = model.leftArm.x;
                float leftArmY = model.leftArm.y;
                model.body.x = bodyX * cos - (bodyY - pivotY) * sin;
                model.body.y = bodyX * sin + (bodyY - pivotY) * cos + pivotY;
                model.head.x = headX * cos - (headY - pivotY) * sin;
                model.head.y = headX * sin + (headY - pivotY) * cos + pivotY;
                model.rightArm.x = rightArmX * cos - (rightArmY - pivotY) * sin;
                model.rightArm.y = rightArmX * sin + (rightArmY - pivotY) * cos + pivotY;
                model.leftArm.x = leftArmX * cos - (leftArmY - pivotY) * sin;
                model.leftArm.y = leftArmX * sin + (leftArmY - pivotY) * cos + pivotY;
            }

            // The overlays copy the final gait-plus-lean pose. applySlidePose copies them again
            // after blending.
            model.jacket.copyFrom(model.body);
            model.hat.copyFrom(model.head);
            model.rightSleeve.copyFrom(model.rightArm);
            model.leftSleeve.copyFrom(model.leftArm);
            model.rightPants.copyFrom(model.rightLeg);
            model.leftPants.copyFrom(model.leftLeg);

            if (currentSlide > 0.001F) {
                taczmovement$applySlidePose(model, player, currentSlide, headPitch);
            }

            return;
        }

        // ============================================
        // PRONE: Foldline layout
        // ============================================

        float stBodyX = model.body.x, stBodyY = model.body.y, stBodyZ = model.body.z;
        float stBodyXRot = model.body.xRot, stBodyYRot = model.body.yRot, stBodyZRot = model.body.zRot;
        float stHeadX = model.head.x, stHeadY = model.head.y, stHeadZ = model.head.z;
        float stHeadXRot = model.head.xRot, stHeadYRot = model.head.yRot, stHeadZRot = model.head.zRot;
        float stRightLegX = model.rightLeg.x, stRightLegY = model.rightLeg.y, stRightLegZ = model.rightLeg.z;
        float stRightLegXRot = model.rightLeg.xRot, stRightLegYRot = model.rightLeg.yRot, stRightLegZRot = model.rightLeg.zRot;
        float stLeftLegX = model.leftLeg.x, stLeftLegY = model.leftLeg.y, stLeftLegZ = model.leftLeg.z;
        float stLeftLegXRot = model.leftLeg.xRot, stLeftLegYRot = model.leftLeg.yRot, stLeftLegZRot = model.leftLeg.zRot;
        float stRightArmX = model.rightArm.x, stRightArmY = model.rightArm.y, stRightArmZ = model.rightArm.z;
        float stRightArmXRot = model.rightArm.xRot, stRightArmYRot = model.rightArm.yRot, stRightArmZRot = model.rightArm.zRot;
        float stLeftArmX = model.leftArm.x, stLeftArmY = model.leftArm.y, stLeftArmZ = model.leftArm.z;
        float stLeftArmXRot = model.leftArm.xRot, stLeftArmYRot = model.leftArm.yRot, stLeftArmZRot = model.leftArm.zRot;

        // FLOOR_Y is the model-space height that the prone parts lie at. Crawl bobbing raises it
        // by at most 0.4·limbSwingAmount, reached when animLeft is ±1.
        float FLOOR_Y = 22f;

        // The crawl uses vanilla's walk frequency of 0.6662, with the two sides π apart. crawlSway
        // drives side-to-side body and head movement.
        float animLeft = (float) Math.cos(limbSwing * 0.6662F);
        float animRight = (float) Math.cos(limbSwing * 0.6662F + (float) Math.PI);
        float crawlSway = (float) Math.sin(limbSwing * 0.6662F) * limbSwingAmount;
        float bobbing = Math.abs(animLeft) * limbSwingAmount * 0.4F;
        float currentFloorY = FLOOR_Y - bobbing;

        // When prone, lean becomes a roll of 1.4 × the lean angle plus a 0.3 × yaw turn, and it
        // slides the body sideways by 5.5·sin. A 20° lean gives a roll of −0.489 rad and a shift
        // of −1.88 units.
        float rad = LeanConstants.degToRad(-leanAngle);
        float sin = (float) Math.sin(rad);
        float cos = (float) Math.cos(rad);
        
        float roll = rad * 1.4F;
        float turn = rad * 0.3F;

        float leanShiftX = sin * 5.5F;

        // The side offsets of the shoulders and hips are rotated by the roll, so limbs stay
        // attached to the rolled torso.
        float armCos = (float) Math.cos(roll);
        float armSin = (float) Math.sin(roll);

        // Organic idle breathing and micro-sways
        float idleBreath = (float) Math.sin(ageInTicks * 0.08F);
        float idleSway = (float) Math.cos(ageInTicks * 0.05F);
        float idleLegShift = (float) Math.sin(ageInTicks * 0.04F);

        // The body pitches π/2 to lie flat, with its pivot at floor height and 6 units forward (z
        // −6).
        float prBodyXRot = (PI / 2.0F) + idleBreath * 0.015F;
        float prBodyYRot = turn + animLeft * 0.08F * limbSwingAmount + idleSway * 0.012F;
        float prBodyZRot = roll + crawlSway * 0.10F;
        float prBodyX = leanShiftX + crawlSway * 0.60F;
        float prBodyY = currentFloorY + idleBreath * 0.12F;
        float prBodyZ = -6F;

        // Weapon and Pitch calculation
        boolean holdsWeapon = taczmovement$isHoldingGun(entity);
        float aimProgress = 0f;
        if (holdsWeapon) {
            try {
                IGunOperator op = IGunOperator.fromLivingEntity(entity);
                if (op != null) aimProgress = op.getSynAimingProgress();
            } catch (Throwable ignored) {}
        }
        float pitchRad = headPitch * ((float) Math.PI / 180.0F);
        // Smoothstep 3t² − 2t³: 0.25 maps to 0.156 and 0.5 to 0.5, easing both ends of the aim
        // transition.
        float smoothAimArm = aimProgress * aimProgress * (3.0F - 2.0F * aimProgress);
        float smoothAimHead = aimProgress * aimProgress * (3.0F - 2.0F * aimProgress);

        float prHeadXRot = pitchRad + (holdsWeapon ? 0.06F * smoothAimHead : 0f) + idleBreath * 0.020F;
        float prHeadYRot = (netHeadYaw * ((float) Math.PI / 180.0F)) + turn - (holdsWeapon ? 0.03F * smoothAimHead : 0f) + idleSway * 0.015F;
        float prHeadZRot = roll - crawlSway * 0.05F - (holdsWeapon ? 0.10F * smoothAimHead : 0f) + idleBreath * 0.010F;
        float prHeadX = leanShiftX + 2.0F * (float) Math.sin(roll) + crawlSway * 0.40F - (holdsWeapon ? 0.20F * armCos * smoothAimHead : 0f);
        // The head sits 2 units from the body pivot along the rolled axis. Aiming moves it 0.35
        // units toward +y and tilts it slightly in pitch, yaw and roll.
        float prHeadY = currentFloorY - 2.0F * (float) Math.cos(roll) + (holdsWeapon ? 0.35F * smoothAimHead : 0f) + idleBreath * 0.15F;
        float prHeadZ = -6F;

        // The legs lie flat at π/2 and extend toward +z behind the body, kicking
        // ±6·limbSwingAmount in opposite phase while crawling.
        float prRightLegXRot = (PI / 2.0F) + animRight * 0.15F * limbSwingAmount + idleBreath * 0.015F;
        float prLeftLegXRot = (PI / 2.0F) + animLeft * 0.15F * limbSwingAmount - idleBreath * 0.015F;
        float prRightLegYRot = turn - 0.05F + animRight * 0.15F * limbSwingAmount + idleLegShift * 0.008F;
        float prLeftLegYRot = turn + 0.05F + animLeft * 0.15F * limbSwingAmount - idleLegShift * 0.008F;
        float prRightLegZRot = roll - 0.05F + animRight * 0.10F * limbSwingAmount;
        float prLeftLegZRot = roll + 0.05F + animLeft * 0.10F * limbSwingAmount;

        // The hips sit ±2 units across the rolled body. The leg on the forward-swinging side also
        // spreads out by up to 0.6·limbSwingAmount.
        float prRightLegX = leanShiftX - 2.0F * armCos - Math.max(0F, animRight) * 0.6F * limbSwingAmount;
        float prRightLegY = currentFloorY - 2.0F * armSin;
        float prRightLegZ = 6F + animRight * 6.0F * limbSwingAmount;
        float prLeftLegX = leanShiftX + 2.0F * armCos + Math.max(0F, animLeft) * 0.6F * limbSwingAmount;
        float prLeftLegY = currentFloorY + 2.0F * armSin;
        float prLeftLegZ = 6F + animLeft * 6.0F * limbSwingAmount;

        // Arm and Gun Positioning
        float prRightArmXRot, prRightArmYRot, prRightArmZRot, prRightArmX, prRightArmY, prRightArmZ;
        float prLeftArmXRot, prLeftArmYRot, prLeftArmZRot, prLeftArmX, prLeftArmY, prLeftArmZ;

        if (holdsWeapon) {
            // With a gun, the arm rotations from the standing pose are kept and only rolled. The
            // deltas record how far each arm pivot had moved from its default (∓5, 2, 0), and that
            // offset is carried into the prone position so animated arm motion still shows.
            float deltaRightX = stRightArmX + 5.0F;
            float deltaRightY = stRightArmY - 2.0F;
            float deltaRightZ = stRightArmZ;

            float deltaLeftX = stLeftArmX - 5.0F;
            float deltaLeftY = stLeftArmY - 2.0F;
            float deltaLeftZ = stLeftArmZ;

            // limbSwingAmount 0.2 gives crawlWeight 0.5, which smoothsteps to 0.5. The weight
            // saturates at 0.4.
            float crawlWeight = Mth.clamp(limbSwingAmount * 2.5F, 0.0F, 1.0F);
            float smoothCrawl = crawlWeight * crawlWeight * (3.0F - 2.0F * crawlWeight);

            prRightArmXRot = stRightArmXRot;
            prRightArmYRot = stRightArmYRot;
            prRightArmZRot = stRightArmZRot + roll;

            prLeftArmXRot = stLeftArmXRot;
            prLeftArmYRot = stLeftArmYRot;
            prLeftArmZRot = stLeftArmZRot + roll;

            // Right Hand Grips
            float baseRightX = leanShiftX - 5.5F * armCos + deltaRightX * armCos;
            float aimRightX = leanShiftX - 4.5F * armCos + deltaRightX * armCos;
            float idleRightX = Mth.lerp(smoothAimArm, baseRightX, aimRightX);

            float crawlRightX = leanShiftX - 5.0F * armCos + deltaRightX * armCos;
            prRightArmX = Mth.lerp(smoothCrawl, idleRightX, crawlRightX);

            float baseRightY = currentFloorY - 3.5F * armSin + deltaRightY * armSin + idleBreath * 0.08F;
            float aimRightY = currentFloorY - 2.8F * armSin + deltaRightY * armSin + idleBreath * 0.08F;
            float idleRightY = Mth.lerp(smoothAimArm, baseRightY, aimRightY);

            float crawlRightY = currentFloorY - 3.8F * armSin + deltaRightY * armSin;
            prRightArmY = Mth.lerp(smoothCrawl, idleRightY, crawlRightY);

            float baseRightZ = -5.0F + deltaRightZ * 0.4F + animRight * 0.8F * limbSwingAmount;
            float aimRightZ = -5.0F + deltaRightZ * 0.4F;
            float idleRightZ = Mth.lerp(smoothAimArm, baseRightZ, aimRightZ);

            float crawlRightZ = -4.5F + animRight * 5.5F * limbSwingAmount + deltaRightZ * 0.4F;
            prRightArmZ = Mth.lerp(smoothCrawl, idleRightZ, crawlRightZ);

            // Left Hand Grips
            float baseLeftX = leanShiftX + 5.3F * armCos + deltaLeftX * armCos;
            float aimLeftX = leanShiftX + 4.3F * armCos + deltaLeftX * armCos;
            float idleLeftX = Mth.lerp(smoothAimArm, baseLeftX, aimLeftX);

            float crawlLeftX = leanShiftX + 5.3F * armCos + deltaLeftX * armCos;
            prLeftArmX = Mth.lerp(smoothCrawl, idleLeftX, crawlLeftX);

            float baseLeftY = currentFloorY + 3.5F * armSin + deltaLeftY * armSin + idleBreath * 0.08F;
            // The left hand's aim pose sits 0.5 further toward +y and reaches further forward (z
            // −7.2 against −5.0 at rest).
            float aimLeftY = currentFloorY + 3.1F * armSin + 0.5F + deltaLeftY * armSin + idleBreath * 0.08F;
            float idleLeftY = Mth.lerp(smoothAimArm, baseLeftY, aimLeftY);

            float crawlLeftY = currentFloorY + 3.8F * armSin + deltaLeftY * armSin;
            prLeftArmY = Mth.lerp(smoothCrawl, idleLeftY, crawlLeftY);

            float baseLeftZ = -5.0F + deltaLeftZ * 0.6F;
            float aimLeftZ = -7.2F + deltaLeftZ * 0.6F;
            float idleLeftZ = Mth.lerp(smoothAimArm, baseLeftZ, aimLeftZ);

            float crawlLeftZ = -6.5F + animLeft * 4.5F * limbSwingAmount + deltaLeftZ * 0.6F;
            prLeftArmZ = Mth.lerp(smoothCrawl, idleLeftZ, crawlLeftZ);
        } else {
            // Without a gun, both arms point forward at −π/2 and pull alternately, reaching
            // ±6·limbSwingAmount along z like the legs.
            prRightArmXRot = (-PI / 2.0F) + animLeft * 0.15F * limbSwingAmount + idleBreath * 0.030F;
            prRightArmYRot = turn + animLeft * 0.10F * limbSwingAmount + idleSway * 0.020F;
            prRightArmZRot = roll;
            prRightArmX = leanShiftX - 5.0F * armCos;
            prRightArmY = currentFloorY - 5.0F * armSin + idleBreath * 0.12F;
            prRightArmZ = -6F + animLeft * 6.0F * limbSwingAmount;

            prLeftArmXRot = (-PI / 2.0F) + animRight * 0.15F * limbSwingAmount + idleBreath * 0.030F;
            prLeftArmYRot = turn + animRight * 0.10F * limbSwingAmount + idleSway * 0.020F;
            prLeftArmZRot = roll;
            prLeftArmX = leanShiftX + 5.0F * armCos;
            prLeftArmY = currentFloorY + 5.0F * armSin + idleBreath * 0.12F;
            prLeftArmZ = -6F + animRight * 6.0F * limbSwingAmount;
        }

        // SMOOTH transition between standing and crawling poses
        float p = currentProgress;
        // Every part lerps from its captured standing value to its prone target by smoothstep(p).
        // For example, p = 0.3 gives 0.216 and p = 0.7 gives 0.784.
        float smoothP = p * p * (3.0F - 2.0F * p); // smoothstep

        model.body.xRot = Mth.lerp(smoothP, stBodyXRot, prBodyXRot);
        model.body.yRot = Mth.lerp(smoothP, stBodyYRot, prBodyYRot);
        model.body.zRot = Mth.lerp(smoothP, stBodyZRot, prBodyZRot);
        model.body.x = Mth.lerp(smoothP, stBodyX, prBodyX);
        model.body.y = Mth.lerp(smoothP, stBodyY, prBodyY);
        model.body.z = Mth.lerp(smoothP, stBodyZ, prBodyZ);

        model.head.xRot = Mth.lerp(smoothP, stHeadXRot, prHeadXRot);
        model.head.yRot = Mth.lerp(smoothP, stHeadYRot, prHeadYRot);
        model.head.zRot = Mth.lerp(smoothP, stHeadZRot, prHeadZRot);
        model.head.x = Mth.lerp(smoothP, stHeadX, prHeadX);
        model.head.y = Mth.lerp(smoothP, stHeadY, prHeadY);
        model.head.z = Mth.lerp(smoothP, stHeadZ, prHeadZ);

        model.rightLeg.xRot = Mth.lerp(smoothP, stRightLegXRot, prRightLegXRot);
        model.rightLeg.yRot = Mth.lerp(smoothP, stRightLegYRot, prRightLegYRot);
        model.rightLeg.zRot = Mth.lerp(smoothP, stRightLegZRot, prRightLegZRot);
        model.rightLeg.x = Mth.lerp(smoothP, stRightLegX, prRightLegX);
        model.rightLeg.y = Mth.lerp(smoothP, stRightLegY, prRightLegY);
        model.rightLeg.z = Mth.lerp(smoothP, stRightLegZ, prRightLegZ);

        model.leftLeg.xRot = Mth.lerp(smoothP, stLeftLegXRot, prLeftLegXRot);
        model.leftLeg.yRot = Mth.lerp(smoothP, stLeftLegYRot, prLeftLegYRot);
        model.leftLeg.zRot = Mth.lerp(smoothP, stLeftLegZRot, prLeftLegZRot);
        model.leftLeg.x = Mth.lerp(smoothP, stLeftLegX, prLeftLegX);
        model.leftLeg.y = Mth.lerp(smoothP, stLeftLegY, prLeftLegY);
        model.leftLeg.z = Mth.lerp(smoothP, stLeftLegZ, prLeftLegZ);

        model.rightArm.xRot = Mth.lerp(smoothP, stRightArmXRot, prRightArmXRot);
        model.rightArm.yRot = Mth.lerp(smoothP, stRightArmYRot, prRightArmYRot);
        model.rightArm.zRot = Mth.lerp(smoothP, stRightArmZRot, prRightArmZRot);
        model.rightArm.x = Mth.lerp(smoothP, stRightArmX, prRightArmX);
        model.rightArm.y = Mth.lerp(smoothP, stRightArmY, prRightArmY);
        model.rightArm.z = Mth.lerp(smoothP, stRightArmZ, prRightArmZ);

        model.leftArm.xRot = Mth.lerp(smoothP, stLeftArmXRot, prLeftArmXRot);
        model.leftArm.yRot = Mth.lerp(smoothP, stLeftArmYRot, prLeftArmYRot);
        model.leftArm.zRot = Mth.lerp(smoothP, stLeftArmZRot, prLeftArmZRot);
        model.leftArm.x = Mth.lerp(smoothP, stLeftArmX, prLeftArmX);
        model.leftArm.y = Mth.lerp(smoothP, stLeftArmY, prLeftArmY);
        model.leftArm.z = Mth.lerp(smoothP, stLeftArmZ, prLeftArmZ);

        // This runs only while actually prone by flag, not during a fade-out alone, and while an
        // attack is in progress. Offsets scale with raw progress p. The main arm is used, and a
        // left main arm mirrors yaw and roll. easedLift = sin(π·(1−(1−t)²)) peaks near t ≈ 0.29.
        if (isProne && model.attackTime > 0.0F) {
            float swing = model.attackTime;
            float swingArc = (float) Math.sin(swing * Math.PI);
            float easedLift = (float) Math.sin((1.0F - (1.0F - swing) * (1.0F - swing)) * Math.PI);
            boolean isLeftSwing = entity.getMainArm() == HumanoidArm.LEFT;
            ModelPart swingArm = isLeftSwing ? model.leftArm : model.rightArm;
            float dir = isLeftSwing ? -1.0F : 1.0F;

            swingArm.xRot -= easedLift * 1.2F * p;
            swingArm.yRot += dir * (swingArc * 0.6F) * p;
            swingArm.zRot += dir * (swingArc * 0.3F) * p;
            swingArm.z -= swingArc * 3.5F * p;
            swingArm.y -= swingArc * 1.5F * p;
        }

        // The slide blend follows the prone blend, but its own weight is reduced by prone progress
        // inside applySlidePose.
        if (currentSlide > 0.001F) {
            taczmovement$applySlidePose(model, player, currentSlide, headPitch);
        }

        // The overlays are copied last so they match both the prone blend and any attack swing.
        model.jacket.copyFrom(model.body);
        model.hat.copyFrom(model.head);
        model.rightSleeve.copyFrom(model.rightArm);
        model.leftSleeve.copyFrom(model.leftArm);
        model.rightPants.copyFrom(model.rightLeg);
        model.leftPants.copyFrom(model.leftLeg);
    }

    /**
     * Blends the slide pose over whatever pose the caller set, then copies the overlays. The
     * effective weight is slide progress × (1 − prone progress), so a slide fades out as prone
     * takes over. Slide 1.0 with prone 0.4 gives 0.6, which smoothsteps to 0.648.
     */
    @Unique
    private void taczmovement$applySlidePose(PlayerModel<?> model, Player player, float currentSlide,
            float headPitch) {
        if (currentSlide <= 0.001F) return;
        float proneP = ClientLeanHandler.getProneProgress(player);
        
        // Fade the slide pose out as the prone transition progresses
        float s = currentSlide * (1.0F - proneP);
        
        if (s <= 0.001F) return;

        float smoothS = s * s * (3.0F - 2.0F * s);
        final float PI = (float) Math.PI;
        float pitchRad = headPitch * ((float) Math.PI / 180.0F);
        
        // Body and head yaw are interpolated with the render partial tick, so the pose lines up
        // with the rendered body rotation between ticks.
        float partialTick = Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(true);
        float bodyYaw = Mth.rotLerp(partialTick, player.yBodyRotO, player.yBodyRot);
        float headYaw = Mth.rotLerp(partialTick, player.yHeadRotO, player.yHeadRot);

        // Both angles are relative to the body, wrapped to [−180, 180): the latched slide
        // direction and the current head (aim) direction.
        float sYaw = ClientLeanHandler.getSlideYaw(player);
        float deltaSlideYaw = Mth.wrapDegrees(sYaw - bodyYaw);
        float deltaSlideYawRad = (float) Math.toRadians(deltaSlideYaw);

        float deltaAimYaw = Mth.wrapDegrees(headYaw - bodyYaw);
        float deltaAimYawRad = (float) Math.toRadians(deltaAimYaw);

        // Speed-based and sway variation
        float slideTime = player.tickCount + partialTick;
        // Horizontal speed per tick × 2.8, clamped to 1, saturates at about 0.357 blocks/tick.
        // Torso tilt is −45° at full speed and eases to −40° when slow, minus up to 3° when
        // smoothS is 0.5, where sin(smoothS·π) peaks.
        float slideSpeedFactor = Mth.clamp((float) player.getDeltaMovement().horizontalDistance() * 2.8f, 0.0f, 1.0f);
        float dynamicTiltDeg = -45.0f + (1.0f - slideSpeedFactor) * 5.0f - (float) Math.sin(smoothS * Math.PI) * 3.0f;
        float bodyTiltRad = (float) Math.toRadians(dynamicTiltDeg);
        
        // Sway/vibration while sliding, scaled by speed
        float groundVibeX = (float) Math.sin(slideTime * 1.8f) * 0.025f * slideSpeedFactor;
        float groundVibeZ = (float) Math.cos(slideTime * 1.4f) * 0.020f * slideSpeedFactor;
        // The banking roll is −0.12 × the aim yaw, clamped to ±7°. Aiming 40° to one side banks
        // 4.8° the other way.
        float bankingRollRad = (float) Math.toRadians(Mth.clamp(-deltaAimYaw * 0.12f, -7.0f, 7.0f));
        
        // Vertical offset of the sliding pose
        float yShift = 9.0F;

        // Extract aiming and weapon states
        boolean hasGun = taczmovement$isHoldingGun(player);
        float aimProgress = 0f;
        if (hasGun) {
            try {
                IGunOperator op = IGunOperator.fromLivingEntity(player);
                if (op != null) {
                    aimProgress = op.getSynAimingProgress();
                }
            } catch (Throwable ignored) {}
        }
        float smoothAim = aimProgress * aimProgress * (3.0f - 2.0f * aimProgress);

        // Body pose, oriented along the slide direction
        float baseBodyYawRad = deltaSlideYawRad;
        float bodyCos = (float) Math.cos(baseBodyYawRad);
        float bodySin = (float) Math.sin(baseBodyYawRad);

        // Torso partly follows the aim yaw
        float torsoTwistRad = (float) Math.toRadians(Mth.clamp(deltaAimYaw * 0.30f, -25.0f, 25.0f));
        // Inward shoulder turn when holding gun
        float gunTwistYRad = hasGun ? (float) Math.toRadians(-12.0) : 0.0f;

        float bodyYawRad = baseBodyYawRad + torsoTwistRad + gunTwistYRad;

        model.body.xRot = Mth.lerp(smoothS, model.body.xRot, bodyTiltRad + groundVibeX);
        model.body.yRot = Mth.lerp(smoothS, model.body.yRot, bodyYawRad);
        model.body.zRot = Mth.lerp(smoothS, model.body.zRot, bankingRollRad + groundVibeZ);
        // The body pivot is pushed 3 units back along the slide direction and 9 units toward +y.
        model.body.x = Mth.lerp(smoothS, model.body.x, -3.0F * bodySin);
        model.body.y = Mth.lerp(smoothS, model.body.y, yShift);
        model.body.z = Mth.lerp(smoothS, model.body.z, -3.0F * bodyCos);

        // Head pose, keeping the eyes on the aim direction
        float headXRotTarget = pitchRad + (hasGun ? 0.04f * smoothAim : 0.0f);
        // Head follows the aim yaw directly
        float headYRotTarget = deltaAimYawRad;
        // With a gun, aiming tilts the head slightly and shifts it 0.7 along −x and 0.4 along −y,
        // scaled by the smoothed aim.
        float headZRotTarget = hasGun ? -0.14f * smoothAim : 0.0f;
        float headXTarget = hasGun ? -0.7F * smoothAim : 0.0F;
        float headYTarget = yShift + (hasGun ? -0.4F * smoothAim : 0.0F);
        float headZTarget = -3.0F;

        model.head.xRot = Mth.lerp(smoothS, model.head.xRot, headXRotTarget);
        model.head.yRot = Mth.lerp(smoothS, model.head.yRot, headYRotTarget);
        model.head.zRot = Mth.lerp(smoothS, model.head.zRot, headZRotTarget);
        model.head.x = Mth.lerp(smoothS, model.head.x, headXTarget);
        model.head.y = Mth.lerp(smoothS, model.head.y, headYTarget);
        model.head.z = Mth.lerp(smoothS, model.head.z, headZTarget);

        // Arms and gun grip
        // RIGHT ARM
        float spineDistR = hasGun ? 2.0F : 3.8F;
        // Shoulder height is a point spineDist along the tilted torso. At −45° with 3.8 that is y
        // +2.69 and z +2.69 from the pivot. Gun holders use 2.0, bringing the right shoulder
        // closer to the spine.
        float shoulderOffsetY_R = spineDistR * (float) Math.cos(bodyTiltRad);
        float shoulderOffsetZ_R = -spineDistR * (float) Math.sin(bodyTiltRad);
        float targetArmY_R = yShift + shoulderOffsetY_R;
        float targetArmZ_R = shoulderOffsetZ_R;

        if (hasGun) {
            // Right arm raised toward the aim direction
            float rightArmXRot = -PI / 2.0f + pitchRad - 0.05f * smoothAim;
            // The right arm points along the aim: its pitch follows head pitch from straight
            // forward, and its yaw follows the aim direction rather than the slide direction.
            float rightArmYRot = deltaAimYawRad; // Follow aim exclusively!
            float rightArmZRot = -0.08f * smoothAim;

            float armOffsetX_R = Mth.lerp(smoothAim, -5.0f, -3.0f);
            float finalTargetArmY_R = targetArmY_R - 1.2F * smoothAim;
            float finalTargetArmZ_R = targetArmZ_R - 0.8F * smoothAim;

            model.rightArm.xRot = Mth.lerp(smoothS, model.rightArm.xRot, rightArmXRot);
            model.rightArm.yRot = Mth.lerp(smoothS, model.rightArm.yRot, rightArmYRot);
            model.rightArm.zRot = Mth.lerp(smoothS, model.rightArm.zRot, rightArmZRot);
            // Arm pivots are rotated into the slide frame with x = offX·cos − offZ·sin and z = −3
            // + offX·sin + offZ·cos. The −3 matches the body's backward shift.
            model.rightArm.x = Mth.lerp(smoothS, model.rightArm.x, armOffsetX_R * bodyCos - finalTargetArmZ_R * bodySin);
            model.rightArm.y = Mth.lerp(smoothS, model.rightArm.y, finalTargetArmY_R);
            model.rightArm.z = Mth.lerp(smoothS, model.rightArm.z, -3.0F + (armOffsetX_R * bodySin + finalTargetArmZ_R * bodyCos));
        } else {
            // Resting arm alongside core with subtle springy sway
            float rightGroundXRot = (float) Math.toRadians(35.0) + groundVibeX * 1.5f;
            // Without a gun, the right arm rests pitched 35° and rolled 15°, yawed with the slide
            // direction and sharing the banking roll and vibration.
            float rightGroundYRot = deltaSlideYawRad + (float) Math.toRadians(-10.0);
            float rightGroundZRot = (float) Math.toRadians(15.0) + bankingRollRad;

            model.rightArm.xRot = Mth.lerp(smoothS, model.rightArm.xRot, rightGroundXRot);
            model.rightArm.yRot = Mth.lerp(smoothS, model.rightArm.yRot, rightGroundYRot);
            model.rightArm.zRot = Mth.lerp(smoothS, model.rightArm.zRot, rightGroundZRot);
            model.rightArm.x = Mth.lerp(smoothS, model.rightArm.x, -5.0F * bodyCos - targetArmZ_R * bodySin);
            model.rightArm.y = Mth.lerp(smoothS, model.rightArm.y, targetArmY_R);
            model.rightArm.z = Mth.lerp(smoothS, model.rightArm.z, -3.0F + (-5.0F * bodySin + targetArmZ_R * bodyCos));
        }

        // LEFT ARM (Resting)
        float spineDistL = 3.8F;
        float shoulderOffsetY_L = spineDistL * (float) Math.cos(bodyTiltRad);
        float shoulderOffsetZ_L = -spineDistL * (float) Math.sin(bodyTiltRad);
        float targetArmY_L = yShift + shoulderOffsetY_L;
        float targetArmZ_L = shoulderOffsetZ_L;

        // The left arm always uses the resting pose, mirrored in yaw and roll, whether or not a
        // gun is held.
        float leftGroundXRot = (float) Math.toRadians(35.0) + groundVibeX * 1.5f;
        float leftGroundYRot = deltaSlideYawRad + (float) Math.toRadians(10.0);
        float leftGroundZRot = (float) Math.toRadians(-15.0) + bankingRollRad;

        model.leftArm.xRot = Mth.lerp(smoothS, model.leftArm.xRot, leftGroundXRot);
        model.leftArm.yRot = Mth.lerp(smoothS, model.leftArm.yRot, leftGroundYRot);
        model.leftArm.zRot = Mth.lerp(smoothS, model.leftArm.zRot, leftGroundZRot);
        model.leftArm.x = Mth.lerp(smoothS, model.leftArm.x, 5.0F * bodyCos - targetArmZ_L * bodySin);
        model.leftArm.y = Mth.lerp(smoothS, model.leftArm.y, targetArmY_L);
        model.leftArm.z = Mth.lerp(smoothS, model.leftArm.z, -3.0F + (5.0F * bodySin + targetArmZ_L * bodyCos));

        // Legs
        float hipOffsetY = 12.0F * (float) Math.cos(bodyTiltRad);
        float hipOffsetZ = 12.0F * (float) Math.sin(bodyTiltRad);
        float baseLegY = yShift + hipOffsetY;
        float baseLegZ = hipOffsetZ;

        float cosL = (float) Math.cos(baseBodyYawRad);
        float sinL = (float) Math.sin(baseBodyYawRad);

        // Legs shift sideways when holding a gun
        float legShiftX = hasGun ? 2.0F : 0.0F;
        // Legs roll slightly with the aim yaw
        float legAimRollZ = (float) Math.toRadians(Mth.clamp(-deltaAimYaw * 0.08f, -4.0f, 4.0f));
        
        // Inertial jostling of the legs, scaled by speed
        float legInertiaX = (float) Math.sin(slideTime * 2.2f) * 0.025f * slideSpeedFactor;

        float targetRightLegXRot = (float) Math.toRadians(-75.0) + legInertiaX;
        float targetRightLegYRot = (float) Math.toRadians(15.0) + baseBodyYawRad;
        float targetRightLegZRot = (float) Math.toRadians(-10.0) + legAimRollZ;

        float rightLegX = (-1.9F + legShiftX) * cosL - baseLegZ * sinL;
        float rightLegZ = -3.0F + ((-1.9F + legShiftX) * sinL + baseLegZ * cosL);

        // The legs' incoming rotations are scaled by 1 − smoothS before the lerp, so the previous
        // walk swing fades faster than linearly. At smoothS 0.5, only a quarter of it remains,
        // next to half the target.
        float vanillaDampen = 1.0f - smoothS;

        model.rightLeg.xRot = Mth.lerp(smoothS, model.rightLeg.xRot * vanillaDampen, targetRightLegXRot);
        model.rightLeg.yRot = Mth.lerp(smoothS, model.rightLeg.yRot * vanillaDampen, targetRightLegYRot);
        model.rightLeg.zRot = Mth.lerp(smoothS, model.rightLeg.zRot * vanillaDampen, targetRightLegZRot);
        model.rightLeg.x = Mth.lerp(smoothS, model.rightLeg.x, rightLegX);
        model.rightLeg.y = Mth.lerp(smoothS, model.rightLeg.y, baseLegY);
        model.rightLeg.z = Mth.lerp(smoothS, model.rightLeg.z, rightLegZ);

        float targetLeftLegXRot = (float) Math.toRadians(-65.0) - legInertiaX * 0.5f;
        float targetLeftLegYRot = (float) Math.toRadians(-15.0) + baseBodyYawRad;
        float targetLeftLegZRot = (float) Math.toRadians(-10.0) + legAimRollZ;

        // The left hip sits 2.2 units out, against 1.9 for the right, and the left leg is raised
        // 10° less.
        float leftLegX = (2.2F + legShiftX) * cosL - baseLegZ * sinL;
        float leftLegY = baseLegY;
        float leftLegZ = -3.0F + ((2.2F + legShiftX) * sinL + baseLegZ * cosL);

        model.leftLeg.xRot = Mth.lerp(smoothS, model.leftLeg.xRot * vanillaDampen, targetLeftLegXRot);
        model.leftLeg.yRot = Mth.lerp(smoothS, model.leftLeg.yRot * vanillaDampen, targetLeftLegYRot);
        model.leftLeg.zRot = Mth.lerp(smoothS, model.leftLeg.zRot * vanillaDampen, targetLeftLegZRot);
        model.leftLeg.x = Mth.lerp(smoothS, model.leftLeg.x, leftLegX);
        model.leftLeg.y = Mth.lerp(smoothS, model.leftLeg.y, leftLegY);
        model.leftLeg.z = Mth.lerp(smoothS, model.leftLeg.z, leftLegZ);

        model.jacket.copyFrom(model.body);
        model.hat.copyFrom(model.head);
        model.rightSleeve.copyFrom(model.rightArm);
        model.leftSleeve.copyFrom(model.leftArm);
        model.rightPants.copyFrom(model.rightLeg);
        model.leftPants.copyFrom(model.leftLeg);
    }

    /**
     * Rebuilds per-part world matrices from the model's transforms as they stand when this handler
     * runs, and publishes them under the player's UUID in PlayerModelPose.POSES for hitbox use.
     * There is no camera check, so the local player is captured in first person too. Any exception
     * is swallowed before the put, leaving the previous pose stored.
     */
    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
    private void taczmovement$captureLiveHitboxPose(
            LivingEntity entity,
            float limbSwing,
            float limbSwingAmount,
            float ageInTicks,
            float netHeadYaw,
            float headPitch,
            CallbackInfo ci
    ) {
        if (!(entity instanceof Player player)) {
            return;
        }

        try {
            PlayerModel<?> model = (PlayerModel<?>) (Object) this;
            float partialTick = Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(true);
            // The position is interpolated with the same partial tick as the body yaw, so the
            // matrices match the rendered frame.
            double playerX = Mth.lerp(partialTick, player.xo, player.getX());
            double playerY = Mth.lerp(partialTick, player.yo, player.getY());
            double playerZ = Mth.lerp(partialTick, player.zo, player.getZ());
            boolean isProne = player.getData(ModAttachments.IS_PRONE);
            boolean isSliding = player.getData(ModAttachments.IS_SLIDING);

            // Crouching or sliding while not prone lowers the origin. Crouching with a gun lowers
            // it 0.245 blocks, otherwise 0.125.
            if (isSliding && !isProne) {
                // Sliding: sink slightly lower on the ground
                playerY -= 0.125D;
            } else if (player.isCrouching() && !isProne) {
                // Crouching: sink lower, more so when holding a gun
                playerY -= taczmovement$isHoldingGun(player) ? 0.245D : 0.125D;
            }
            float bodyYawDeg = Mth.rotLerp(partialTick, player.yBodyRotO, player.yBodyRot);

            // This repeats the living-entity render transform: translate to position, rotate by
            // 180° − body yaw, flip x and y, scale by 0.9375, then shift by 1.501 blocks. Model
            // units then map to world blocks through the /16 in buildPartMatrix.
            Matrix4f world = new Matrix4f();
            world.translation((float) playerX, (float) playerY, (float) playerZ);
            world.rotateY((float) Math.toRadians(180.0F - bodyYawDeg));

            Matrix4f modelBase = new Matrix4f(world);
            modelBase.scale(-0.9375F, -0.9375F, 0.9375F);
            modelBase.translate(0.0F, -1.501F, 0.0F);

            Map<HitboxType, Matrix4f> matrices = new EnumMap<>(HitboxType.class);
            // The chest and pelvis share one body matrix. The overlay parts are not captured.
            Matrix4f torsoMat = taczmovement$buildPartMatrix(modelBase, model.body);
            matrices.put(HitboxType.CHEST, torsoMat);
            matrices.put(HitboxType.PELVIS, torsoMat);
            matrices.put(HitboxType.HEAD, taczmovement$buildPartMatrix(modelBase, model.head));
            matrices.put(HitboxType.RIGHT_ARM, taczmovement$buildPartMatrix(modelBase, model.rightArm));
            matrices.put(HitboxType.LEFT_ARM, taczmovement$buildPartMatrix(modelBase, model.leftArm));
            matrices.put(HitboxType.RIGHT_LEG, taczmovement$buildPartMatrix(modelBase, model.rightLeg));
            matrices.put(HitboxType.LEFT_LEG, taczmovement$buildPartMatrix(modelBase, model.leftLeg));

            PlayerModelPose.POSES.put(player.getUUID(), new PlayerModelPose(matrices));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Applies a ModelPart's own transform order: translate by pivot/16, then rotate Z, then Y,
     * then X, then scale. Zero rotations and unit scale are skipped, which leaves the result
     * unchanged.
     */
    @Unique
    private static Matrix4f taczmovement$buildPartMatrix(Matrix4f base, ModelPart part) {
        Matrix4f mat = new Matrix4f(base);
        mat.translate(part.x / 16.0F, part.y / 16.0F, part.z / 16.0F);
        if (part.zRot != 0.0F) {
            mat.rotateZ(part.zRot);
        }
        if (part.yRot != 0.0F) {
            mat.rotateY(part.yRot);
        }
        if (part.xRot != 0.0F) {
            mat.rotateX(part.xRot);
        }
        if (part.xScale != 1.0F || part.yScale != 1.0F || part.zScale != 1.0F) {
            mat.scale(part.xScale, part.yScale, part.zScale);
        }
        return mat;
    }

    /**
     * Only the main hand is checked. A bow or crossbow (ProjectileWeaponItem), a TACZ IGun item,
     * or any item registered under either listed namespace counts as a gun. An empty hand or a
     * non-player returns false.
     */
    private boolean taczmovement$isHoldingGun(LivingEntity entity) {
        if (entity instanceof Player player) {
            ItemStack item = player.getMainHandItem();
            if (!item.isEmpty()) {
                // Check projectile weapons, TACZ guns and the registry namespace
                if (item.getItem() instanceof ProjectileWeaponItem) return true;
                if (item.getItem() instanceof IGun) return true;

                var key = BuiltInRegistries.ITEM.getKey(item.getItem());
                String namespace = key.getNamespace();
                if (namespace.equals("tacz") || namespace.equals("tacz_lean_crawl")) {
                    return true;
                }
            }
        }
        return false;
    }


    // ====================================================================
    // ATTACK ANIMATION - punch arm swing when not holding a gun
    // ====================================================================
    @Unique
    private void taczmovement$applyAttackAnimation(PlayerModel<?> model, LivingEntity entity) {
        // The punch swing applies only with an attack in progress and no gun held. The hand comes
        // from swingingArm: an off-hand swing uses the arm opposite the main arm.
        if (model.attackTime <= 0.0F) return;
        if (taczmovement$isHoldingGun(entity)) return;

        HumanoidArm attackArm = entity instanceof Player p
                && p.swingingArm == InteractionHand.OFF_HAND
                ? entity.getMainArm().getOpposite()
                : entity.getMainArm();
        ModelPart arm = attackArm == HumanoidArm.RIGHT
                ? model.rightArm : model.leftArm;

        // The body twist sin(√t·2π)·0.2 peaks early, reaching 0.2 at t = 0.0625, and is mirrored
        // for the left arm. It is added to body yaw, both arm yaws and left arm pitch.
        float bodyYRot = Mth.sin(Mth.sqrt(model.attackTime) * ((float) Math.PI * 2F)) * 0.2F;
        if (attackArm == HumanoidArm.LEFT) bodyYRot *= -1.0F;

        model.body.yRot += bodyYRot;
        model.rightArm.yRot += bodyYRot;
        model.leftArm.yRot += bodyYRot;
        model.leftArm.xRot += bodyYRot;

        // The eased swing is 1 − (1 − t)⁴, so it rises fast and flattens; at t = 0.5 it is 0.9375.
        // Its sine gives a lift that peaks early in the swing.
        float easedSwing = 1.0F - model.attackTime;
        easedSwing *= easedSwing;
        easedSwing *= easedSwing;
        easedSwing = 1.0F - easedSwing;
        float swingLift = Mth.sin(easedSwing * (float) Math.PI);
        // The extra raise grows as head pitch falls below 0.7 rad and peaks at mid-swing.
        float headRaise = Mth.sin(model.attackTime * (float) Math.PI)
                * -(model.head.xRot - 0.7F) * 0.75F;

        arm.xRot -= swingLift * 1.2F + headRaise;
        arm.yRot += bodyYRot * 2.0F;
        arm.zRot += Mth.sin(model.attackTime * (float) Math.PI) * -0.4F;
    }

}
