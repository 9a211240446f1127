/*
 * Checks how the mod holds back TACZ's player animation effects. The head rotation a TACZ
 * animation adds and the body yaw adjustment must stop while the player slides or lies prone.
 * Another player's offhand gun must be drawn at a different place once that player is prone.
 * headPitch reads the head's X rotation through an AnimationProcessor, and gun finds the first
 * dark grey line vertex of the last rendered frame.
 */
package com.bellemex.taczmovement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellemex.taczmovement.attachment.ModAttachments;
import com.bellemex.taczmovement.network.PronePayload;
import com.tacz.guns.compat.playeranimator.animation.AdjustmentYRotModifier;
import com.tacz.guns.item.ModernKineticGunItem;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.FixedPoseAnimation;
import dev.kosmx.playerAnim.core.impl.AnimationProcessor;
import dev.kosmx.playerAnim.core.util.Vec3f;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class TaczCompatTest {
    /**
     * The head pitch a TACZ animation tilting the head by 0.5 rad gives now.
     */
    static float headPitch(AnimationProcessor anim) {
        // With a zero base the result is the animation's own added rotation, so 0.5 means TACZ's
        // tilt applies and 0.0 means it was suppressed.
        return anim.get3DTransform("head", TransformType.ROTATION, Vec3f.ZERO).getX();
    }

    /**
     * Where the offhand gun line of the last frame starts, drawn in dark grey.
     */
    static Vec3 gun() {
        // Only the first matching vertex is taken, which is the start of the line.
        for (MultiBufferSource.Vertex v : Game.mc.renderBuffers().bufferSource().getVertices(RenderType.lines())) {
            // 0.2 in each colour channel is 0.2 × 255 = 51 = 0x33, at full alpha, which is the
            // colour the gun line is drawn in.
            if (v.color() == 0xFF333333) {
                return new Vec3(v.x(), v.y(), v.z());
            }
        }
        throw new AssertionError("no gun drawn");
    }

    @Test
    void taczHeadAnimationAndYawAdjustmentStopWhileSlidingOrProne() {
        Game.start();
        // 1000 ticks keeps the pose active for the whole test.
        AnimationProcessor anim = new AnimationProcessor(
                new FixedPoseAnimation(1000).set("head", TransformType.ROTATION, new Vec3f(0.5f, 0.0f, 0.0f)));
        AdjustmentYRotModifier adjust = new AdjustmentYRotModifier(Game.mc.player);
        assertEquals(0.5f, headPitch(anim));
        assertTrue(adjust.apply("body").isPresent());
        // Setting and clearing the flag directly shows the adjustment reads sliding on every call;
        // clearing it again keeps the prone check below from passing because of sliding.
        Game.mc.player.setData(ModAttachments.IS_SLIDING, true);
        assertTrue(adjust.apply("body").isEmpty());
        Game.mc.player.setData(ModAttachments.IS_SLIDING, false);
        assertTrue(adjust.apply("body").isPresent());

        // A tap of left control followed by three ticks must leave the player prone.
        Game.tap(GLFW.GLFW_KEY_LEFT_CONTROL);
        Game.ticks(3);
        assertTrue(Game.mc.player.getData(ModAttachments.IS_PRONE));
        // The same processor now gives 0.0, so the suppression acts when the transform is read,
        // not when the animation was built.
        assertEquals(0.0f, headPitch(anim));
        assertTrue(adjust.apply("body").isEmpty());
    }

    @Test
    void offhandGunIsDrawnOffsetWhileProne() {
        Game.start();
        Game.otherClient().setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModernKineticGunItem.INSTANCE));
        // gun() reads the last frame, so a tick runs before each reading.
        Game.ticks(1);
        Vec3 standing = gun();
        PacketDistributor.sendToServerAs(Game.other(), new PronePayload(true));
        // Prone is set through a payload as if from the other player, and 100 ticks pass before
        // the second reading.
        Game.ticks(100);
        Vec3 prone = gun();
        // The offhand item is cleared before the assertion, so a failure does not leave the gun on
        // the shared player.
        Game.otherClient().setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        // The start of the line must move more than 0.1 blocks; the message shows both positions.
        assertTrue(prone.distanceTo(standing) > 0.1, standing + " " + prone);
    }
}
