package com.bellemex.taczmovement.hitbox;

import com.bellemex.taczmovement.attachment.ModAttachments;
import com.tacz.guns.api.item.IGun;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;
import dev.kosmx.playerAnim.impl.IAnimatedPlayer;
import dev.kosmx.playerAnim.impl.animation.AnimationApplier;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;

/**
 * Utility to calculate precise, animated player hitboxes oriented according to player yaw and pitch.
 * Supports standing, crouching, prone, and sliding states, and incorporates PlayerAnimator animation transforms!
 */
public final class HitboxCalculator {
    private HitboxCalculator() {}

    /**
     * Local boxes are in block units in bone space, where Y grows downward from the bone pivot.
     * The head spans 0.5 upward from its pivot, which is an 8-pixel cube.
     */
    private static final AABB LOCAL_BOX_HEAD = new AABB(
            -0.25f, -0.5f, -0.25f,
            0.25f, 0.0f, 0.25f
    );

    /**
     * Chest and pelvis share the torso matrix and split its 0.75-block height at 0.45. Keep the
     * chest's upper Y and the pelvis's lower Y equal, or a gap or overlap appears.
     */
    private static final AABB LOCAL_BOX_CHEST = new AABB(
            -0.25f, 0.0f, -0.125f,
            0.25f, 0.45, 0.125f
    );

    private static final AABB LOCAL_BOX_PELVIS = new AABB(
            -0.25f, 0.45, -0.125f,
            0.25f, 0.75f, 0.125f
    );

    /**
     * The right and left arm boxes mirror each other on X around the shoulder pivot, each 4 pixels
     * wide and 12 tall.
     */
    private static final AABB LOCAL_BOX_RIGHT_ARM = new AABB(
            -0.1875f, -0.125f, -0.125f,
            0.0625f, 0.625f, 0.125f
    );

    private static final AABB LOCAL_BOX_LEFT_ARM = new AABB(
            -0.0625f, -0.125f, -0.125f,
            0.1875f, 0.625f, 0.125f
    );

    private static final AABB LOCAL_BOX_RIGHT_LEG = new AABB(
            -0.125f, 0.0f, -0.125f,
            0.125f, 0.75f, 0.125f
    );

    private static final AABB LOCAL_BOX_LEFT_LEG = new AABB(
            -0.125f, 0.0f, -0.125f,
            0.125f, 0.75f, 0.125f
    );

    /**
     * Computes the world-space transformation matrices for all body parts of a player.
     * Incorporates crouching, prone, sliding offsets, head pitch/yaw, body yaw,
     * and the real-time keyframed transform channels of the animated player!
     *
     * @param player The target player.
     * @return A map of body part types to their corresponding world-space transformation matrices.
     */
    public static Map<HitboxType, Matrix4f> computeBoneMatrices(Player player) {
        // A partialTick of 1.0 makes every lerp return the current-tick values.
        return computeBoneMatrices(player, 1.0f);
    }

    /**
     * Computes the world-space transformation matrices for all body parts of a player.
     * Incorporates crouching, prone, sliding offsets, head pitch/yaw, body yaw,
     * and the real-time keyframed transform channels of the animated player!
     *
     * @param player The target player.
     * @param partialTick Partial tick scale for calculation.
     * @return A map of body part types to their corresponding world-space transformation matrices.
     */
    public static Map<HitboxType, Matrix4f> computeBoneMatrices(Player player, float partialTick) {
        // A fresh cached pose wins outright: its map is returned as-is and partialTick is ignored
        // on this path.
        PlayerModelPose livePose = PlayerModelPose.POSES.get(player.getUUID());
        if (livePose != null && livePose.isFresh()) {
            return livePose.getMatrices();
        }

        // EnumMap iterates in HitboxType declaration order, which fixes the order of calculate's
        // list and the raytrace tie-break.
        Map<HitboxType, Matrix4f> matrices = new EnumMap<>(HitboxType.class);

        // 1. Calculate base postures and interpolated rotations
        double playerX = Mth.lerp(partialTick, player.xo, player.getX());
        double playerY = Mth.lerp(partialTick, player.yo, player.getY());
        double playerZ = Mth.lerp(partialTick, player.zo, player.getZ());

        boolean isProne = player.getData(ModAttachments.IS_PRONE);
        boolean isSliding = player.getData(ModAttachments.IS_SLIDING);
        boolean isCrouching = player.isCrouching();
        boolean holdsWeapon = isHoldingGun(player);

        // Prone skips both drops. Sliding, or crouching without a weapon, lowers by 1.5/12 = 0.125
        // blocks. Crouching with a weapon lowers by 0.245.
        if (isSliding && !isProne) {
            playerY -= (1.5 / 12.0);
        } else if (isCrouching && !isProne) {
            playerY -= holdsWeapon ? 0.245 : (1.5 / 12.0);
        }

        float bodyYawDeg = Mth.rotLerp(partialTick, player.yBodyRotO, player.yBodyRot);
        float headYawDeg = Mth.rotLerp(partialTick, player.yHeadRotO, player.getYHeadRot());
        float headPitchDeg = Mth.lerp(partialTick, player.xRotO, player.getXRot());
        // Wrapping keeps the neck yaw in [-180, 180). For example, a head yaw of 170 and a body
        // yaw of -170 give -20, not 340.
        float netHeadYawDeg = Mth.wrapDegrees(headYawDeg - bodyYawDeg);

        float leanAngle = player.getData(ModAttachments.LEAN_ANGLE);
        // Leans under 0.1 degrees, swimming without being prone, and elytra flight all count as no
        // lean. This lets the lean block below be skipped on an exact zero check.
        if (Math.abs(leanAngle) < 0.1f || (player.isVisuallySwimming() && !isProne) || player.isFallFlying()) {
            leanAngle = 0.0f;
        }

        // 2. Base matrix transforming from player feet-local to world coordinates
        Matrix4f world = new Matrix4f();
        world.translation((float) playerX, (float) playerY, (float) playerZ);
        // A body yaw of 0 turns the local frame by 180 degrees.
        world.rotateY((float) Math.toRadians(180.0f - bodyYawDeg));

        // 3. Retrieve the active player animation, if any
        AnimationApplier applier = null;
        if (player instanceof IAnimatedPlayer animatedPlayer) {
            // Any failure while fetching the animation is swallowed. The applier then stays null
            // and only default poses are used.
            try {
                applier = animatedPlayer.playerAnimator_getAnimation();
            } catch (Throwable ignore) {
            }
        }
        boolean hasAnim = applier != null && applier.isActive();
        if (hasAnim) {
            // This makes get3DTransform sample keyframes at the same partial tick as the
            // interpolated position and rotations.
            applier.setTickDelta(partialTick);
        }

        // 4. Calculate bone matrices using player model coordinates
        // Model scale of 0.9375f and a vertical offset of -1.501f
        Matrix4f modelBase = new Matrix4f(world);
        // Negating X and Y puts the model space Y-down. The 0.9375 factor shrinks pixel offsets,
        // and the boxes too, to the rendered player size.
        modelBase.scale(-0.9375f, -0.9375f, 0.9375f);
        // With this shift, model Y 24 pixels (24/16 = 1.5) lands at 1.5 - 1.501 = -0.001, just at
        // the feet. Model Y 0 is the top of the torso.
        modelBase.translate(0.0f, -1.501f, 0.0f);

        // 5. Default bone poses for the current movement state (before animation)
        Vec3f torsoDefPos;
        Vec3f torsoDefRot;

        Vec3f headDefPos;
        Vec3f headDefRot;

        Vec3f rArmDefPos;
        Vec3f rArmDefRot;

        Vec3f lArmDefPos;
        Vec3f lArmDefRot;

        Vec3f rLegDefPos;
        Vec3f rLegDefRot;

        Vec3f lLegDefPos;
        Vec3f lLegDefRot;

        float pi = (float) Math.PI;
        float pitchRad = (float) Math.toRadians(headPitchDeg);
        float netHeadYawRad = (float) Math.toRadians(netHeadYawDeg);

        // Prone bones sit at pixel Y 22, near the ground. Torso and legs rotate a quarter turn
        // about X to lie flat, and the arms rotate the opposite way to reach forward.
        if (isProne) {
            float yShift = 22.0f;
            torsoDefPos = new Vec3f(0.0f, yShift, -6.0f);
            torsoDefRot = new Vec3f(pi / 2.0f, 0.0f, 0.0f);

            headDefPos = new Vec3f(0.0f, yShift - 2.0f, -6.0f);
            headDefRot = new Vec3f(pitchRad, netHeadYawRad, 0.0f);

            rArmDefPos = new Vec3f(-5.0f, yShift - 5.0f, -6.0f);
            rArmDefRot = new Vec3f(-pi / 2.0f, 0.0f, 0.0f);

            lArmDefPos = new Vec3f(5.0f, yShift - 5.0f, -6.0f);
            lArmDefRot = new Vec3f(-pi / 2.0f, 0.0f, 0.0f);

            rLegDefPos = new Vec3f(-1.9f, yShift, 6.0f);
            rLegDefRot = new Vec3f(pi / 2.0f, 0.0f, 0.0f);

            lLegDefPos = new Vec3f(1.9f, yShift, 6.0f);
            lLegDefRot = new Vec3f(pi / 2.0f, 0.0f, 0.0f);
        } else if (isSliding) {
            float yShift = 9.0f;
            float bodyTiltRad = (float) Math.toRadians(-45.0);

            torsoDefPos = new Vec3f(0.0f, yShift, -3.0f);
            torsoDefRot = new Vec3f(bodyTiltRad, 0.0f, 0.0f);

            headDefPos = new Vec3f(0.0f, yShift, -3.0f);
            headDefRot = new Vec3f(pitchRad, netHeadYawRad, 0.0f);

            rArmDefPos = new Vec3f(-5.0f, yShift + 2.0f, -3.0f);
            rArmDefRot = new Vec3f(holdsWeapon ? (-pi / 2.0f + pitchRad) : (float) Math.toRadians(35.0), 0.0f, 0.0f);

            lArmDefPos = new Vec3f(5.0f, yShift + 2.0f, -3.0f);
            lArmDefRot = new Vec3f((float) Math.toRadians(35.0), 0.0f, 0.0f);

            // Legs hang from the bottom of the tilted 12-pixel torso. At -45 degrees this gives Y
            // +8.49 and Z -8.49, so the hips sit at (17.49, -11.49).
            float hipOffsetY = 12.0f * (float) Math.cos(bodyTiltRad);
            float hipOffsetZ = 12.0f * (float) Math.sin(bodyTiltRad);

            rLegDefPos = new Vec3f(-1.9f, yShift + hipOffsetY, -3.0f + hipOffsetZ);
            rLegDefRot = new Vec3f((float) Math.toRadians(-75.0), 0.0f, 0.0f);

            lLegDefPos = new Vec3f(2.2f, yShift + hipOffsetY, -3.0f + hipOffsetZ);
            lLegDefRot = new Vec3f((float) Math.toRadians(-65.0), 0.0f, 0.0f);
        } else {
            // Standing or Crouching base poses
            torsoDefPos = new Vec3f(0.0f, isCrouching ? 3.2f : 0.0f, 0.0f);
            // The torso only bends by 0.5 rad when crouching without a weapon. With a weapon it
            // stays upright and the deeper 0.245 drop is used instead.
            torsoDefRot = new Vec3f(isCrouching && !holdsWeapon ? 0.5f : 0.0f, 0.0f, 0.0f);

            headDefPos = new Vec3f(0.0f, isCrouching ? 4.2f : 0.0f, 0.0f);
            headDefRot = new Vec3f(pitchRad, netHeadYawRad, 0.0f);

            // With a weapon, both arms follow 80% of head pitch. For example, looking 30 degrees
            // down gives 24 degrees.
            float armPitch = holdsWeapon ? (pitchRad * 0.8f) : (isCrouching ? 0.4f : 0.0f);
            rArmDefPos = new Vec3f(-5.0f, isCrouching ? 5.2f : 2.0f, 0.0f);
            rArmDefRot = new Vec3f(armPitch, 0.0f, 0.0f);

            lArmDefPos = new Vec3f(5.0f, isCrouching ? 5.2f : 2.0f, 0.0f);
            lArmDefRot = new Vec3f(armPitch, 0.0f, 0.0f);

            rLegDefPos = new Vec3f(-1.9f, isCrouching ? 12.2f : 12.0f, isCrouching ? 4.0f : 0.1f);
            rLegDefRot = Vec3f.ZERO;

            lLegDefPos = new Vec3f(1.9f, isCrouching ? 12.2f : 12.0f, isCrouching ? 4.0f : 0.1f);
            lLegDefRot = Vec3f.ZERO;
        }

        // Apply custom lean slant to base model transforms to sync raytracing with visuals!
        if (leanAngle != 0.0f) {
            // Lean rotates the torso, head and arms about Z and swings their pivots around pixel Y
            // 12. Legs are left unchanged.
            float leanRad = (float) Math.toRadians(-leanAngle);
            float sin = (float) Math.sin(leanRad);
            float cos = (float) Math.cos(leanRad);
            float pivotY = 12.0f;

            torsoDefRot = new Vec3f(torsoDefRot.getX(), torsoDefRot.getY(), torsoDefRot.getZ() + leanRad);
            headDefRot = new Vec3f(headDefRot.getX(), headDefRot.getY(), headDefRot.getZ() + leanRad);
            rArmDefRot = new Vec3f(rArmDefRot.getX(), rArmDefRot.getY(), rArmDefRot.getZ() + leanRad);
            lArmDefRot = new Vec3f(lArmDefRot.getX(), lArmDefRot.getY(), lArmDefRot.getZ() + leanRad);

            float bodyY = torsoDefPos.getY();
            // This is a rotation of the pivot about (0, 12) in the XY plane. With a 10-degree
            // lean, the standing head at Y 0 moves to about X -2.08, Y 0.18.
            torsoDefPos = new Vec3f(
                    torsoDefPos.getX() - (bodyY - pivotY) * sin,
                    (bodyY - pivotY) * cos + pivotY,
                    torsoDefPos.getZ()
            );

            float headY = headDefPos.getY();
            headDefPos = new Vec3f(
                    headDefPos.getX() - (headY - pivotY) * sin,
                    (headY - pivotY) * cos + pivotY,
                    headDefPos.getZ()
            );

            float rArmY = rArmDefPos.getY();
            rArmDefPos = new Vec3f(
                    rArmDefPos.getX() - (rArmY - pivotY) * sin,
                    (rArmY - pivotY) * cos + pivotY,
                    rArmDefPos.getZ()
            );

            float lArmY = lArmDefPos.getY();
            lArmDefPos = new Vec3f(
                    lArmDefPos.getX() - (lArmY - pivotY) * sin,
                    (lArmY - pivotY) * cos + pivotY,
                    lArmDefPos.getZ()
            );
        }

        // 6. Build individual bone matrices with final keyframe offset and rotation adjustments!
        Matrix4f torsoMat = buildBoneMatrix(modelBase, applier, hasAnim, "body", torsoDefPos, torsoDefRot);
        // The same matrix instance is shared by chest and pelvis, so mutating one changes the
        // other.
        matrices.put(HitboxType.CHEST, torsoMat);
        matrices.put(HitboxType.PELVIS, torsoMat);

        Matrix4f headMat = buildBoneMatrix(modelBase, applier, hasAnim, "head", headDefPos, headDefRot);
        matrices.put(HitboxType.HEAD, headMat);

        Matrix4f rArmMat = buildBoneMatrix(modelBase, applier, hasAnim, "rightArm", rArmDefPos, rArmDefRot);
        matrices.put(HitboxType.RIGHT_ARM, rArmMat);

        Matrix4f lArmMat = buildBoneMatrix(modelBase, applier, hasAnim, "leftArm", lArmDefPos, lArmDefRot);
        matrices.put(HitboxType.LEFT_ARM, lArmMat);

        Matrix4f rLegMat = buildBoneMatrix(modelBase, applier, hasAnim, "rightLeg", rLegDefPos, rLegDefRot);
        matrices.put(HitboxType.RIGHT_LEG, rLegMat);

        Matrix4f lLegMat = buildBoneMatrix(modelBase, applier, hasAnim, "leftLeg", lLegDefPos, lLegDefRot);
        matrices.put(HitboxType.LEFT_LEG, lLegMat);

        return matrices;
    }

    /**
     * Slim arms are 3 pixels wide instead of 4. The inner edge is unchanged, so only the outer
     * side shrinks.
     */
    private static final AABB LOCAL_BOX_SLIM_RIGHT_ARM = new AABB(
            -0.125f, -0.125f, -0.125f,
            0.0625f, 0.625f, 0.125f
    );

    private static final AABB LOCAL_BOX_SLIM_LEFT_ARM = new AABB(
            -0.0625f, -0.125f, -0.125f,
            0.125f, 0.625f, 0.125f
    );

    /**
     * Helper to compile and combine a bone's parent matrix with standard position translations, 
     * rotation values, scale adjustments, and player animator keyframe offsets!
     */
    private static Matrix4f buildBoneMatrix(Matrix4f parentMatrix, AnimationApplier applier, boolean hasAnim,
                                            String boneName, Vec3f defaultPos, Vec3f defaultRot) {
        Vec3f pos = defaultPos;
        Vec3f rot = defaultRot;
        Vec3f scale = new Vec3f(1.0f, 1.0f, 1.0f);

        if (hasAnim && applier != null) {
            // Animated position and rotation are added to the default pose, in pixels and radians.
            // Scale replaces the default of 1, which is also its fallback.
            Vec3f animPos = applier.get3DTransform(boneName, TransformType.POSITION, Vec3f.ZERO);
            Vec3f animRot = applier.get3DTransform(boneName, TransformType.ROTATION, Vec3f.ZERO);
            scale = applier.get3DTransform(boneName, TransformType.SCALE, scale);

            pos = defaultPos.add(animPos);
            rot = defaultRot.add(animRot);
        }

        Matrix4f boneMat = new Matrix4f(parentMatrix);

        // Translation pivot shift: model units are pixels, 1 pixel = 1/16 block
        boneMat.translate(pos.getX() / 16.0f, pos.getY() / 16.0f, pos.getZ() / 16.0f);

        // Apply merged keyframed rotations
        if (rot.getZ() != 0.0f) {
            boneMat.rotateZ(rot.getZ());
        }
        if (rot.getY() != 0.0f) {
            boneMat.rotateY(rot.getY());
        }
        if (rot.getX() != 0.0f) {
            boneMat.rotateX(rot.getX());
        }

        // Apply merged keyframed scale scaling
        if (scale.getX() != 1.0f || scale.getY() != 1.0f || scale.getZ() != 1.0f) {
            boneMat.scale(scale.getX(), scale.getY(), scale.getZ());
        }

        return boneMat;
    }

    /**
     * Full calculation of player hitboxes.
     *
     * @param player The target player.
     * @return A list of player hitbox layouts.
     */
    public static List<PlayerHitbox> calculate(Player player) {
        return calculate(player, 1.0f);
    }

    /**
     * Full calculation of player hitboxes with explicit partial ticks.
     *
     * @param player The target player.
     * @param partialTick Partial tick value.
     * @return A list of player hitbox layouts.
     */
    public static List<PlayerHitbox> calculate(Player player, float partialTick) {
        Map<HitboxType, Matrix4f> matrices = computeBoneMatrices(player, partialTick);
        List<PlayerHitbox> boxes = new ArrayList<>(matrices.size());
        for (Map.Entry<HitboxType, Matrix4f> entry : matrices.entrySet()) {
            // The player-aware overload is used, so slim-skinned client players get narrower arm
            // boxes.
            boxes.add(new PlayerHitbox(entry.getKey(), getLocalBox(entry.getKey(), player), entry.getValue()));
        }
        return boxes;
    }

    /**
     * Accesses the pre-computed local dimensions of a given body hitbox part.
     *
     * @param type Hitbox part type.
     * @return Cached local AABB for the selected part.
     */
    public static AABB getLocalBox(HitboxType type) {
        // This switch is exhaustive over HitboxType, so adding a constant requires a case here.
        return switch (type) {
            case HEAD -> LOCAL_BOX_HEAD;
            case CHEST -> LOCAL_BOX_CHEST;
            case PELVIS -> LOCAL_BOX_PELVIS;
            case LEFT_ARM -> LOCAL_BOX_LEFT_ARM;
            case RIGHT_ARM -> LOCAL_BOX_RIGHT_ARM;
            case LEFT_LEG -> LOCAL_BOX_LEFT_LEG;
            case RIGHT_LEG -> LOCAL_BOX_RIGHT_LEG;
        };
    }

    /**
     * Accesses the player-aware local dimensions of a given body hitbox part.
     * Automatically detects Slim skins and returns slimmer arm bounding boxes.
     *
     * @param type Hitbox part type.
     * @param player The target player.
     * @return Cached local AABB for the selected part.
     */
    public static AABB getLocalBox(HitboxType type, Player player) {
        // The skin model is only known for client-side players. Any other Player always gets the
        // wide arm boxes.
        if (player instanceof AbstractClientPlayer clientPlayer &&
                clientPlayer.getSkin().model() == PlayerSkin.Model.SLIM) {
            if (type == HitboxType.RIGHT_ARM) {
                return LOCAL_BOX_SLIM_RIGHT_ARM;
            }
            if (type == HitboxType.LEFT_ARM) {
                return LOCAL_BOX_SLIM_LEFT_ARM;
            }
        }
        return getLocalBox(type);
    }

    /**
     * Determines if the player is holding a gun or launcher in the main hand.
     *
     * @param player The target player.
     * @return True if holding a gun.
     */
    public static boolean isHoldingGun(Player player) {
        ItemStack item = player.getMainHandItem();
        if (item.isEmpty()) {
            return false;
        }
        // Vanilla bows and crossbows count as guns too.
        if (item.getItem() instanceof ProjectileWeaponItem) {
            return true;
        }
        if (item.getItem() instanceof IGun) {
            return true;
        }
        // Any item from these namespaces counts as a gun, weapon or not.
        String namespace = BuiltInRegistries.ITEM.getKey(item.getItem()).getNamespace();
        return namespace.equals("tacz") || namespace.equals("tacz_lean_crawl") || 
               namespace.equals("taczmovement") || namespace.equals("m6siege");
    }
}
