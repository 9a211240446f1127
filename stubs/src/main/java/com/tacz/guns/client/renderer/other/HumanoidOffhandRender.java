// Stand-in for TACZ: draws the guns an entity carries but does not hold in its main hand.
package com.tacz.guns.client.renderer.other;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.tacz.guns.api.item.IGun;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Matrix4f;

public final class HumanoidOffhandRender {
    private HumanoidOffhandRender() {}

    /** Draws the gun held in the off hand. */
    public static void renderOffhandGun(LivingEntity entity, PoseStack poseStack, MultiBufferSource bufferSource,
            int light) {
        if (entity.getItemInHand(InteractionHand.OFF_HAND).getItem() instanceof IGun) {
            drawGun(poseStack, bufferSource);
        }
    }

    /** Draws a gun carried in the hotbar; this stand-in only looks at the main hand. */
    public static void renderHotbarGun(LivingEntity entity, PoseStack poseStack, MultiBufferSource bufferSource,
            int light) {
        if (entity.getItemInHand(InteractionHand.MAIN_HAND).getItem() instanceof IGun) {
            drawGun(poseStack, bufferSource);
        }
    }

    /**
     * Draws the gun as a line from the current pose's origin to half a block along its Z axis, so the drawn
     * points show every offset on the pose stack.
     */
    private static void drawGun(PoseStack poseStack, MultiBufferSource bufferSource) {
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.lines());
        Matrix4f matrix = poseStack.last().pose();
        consumer.addVertex(matrix, 0.0f, 0.0f, 0.0f).setColor(0.2f, 0.2f, 0.2f, 1.0f).setNormal(0.0f, 0.0f, 1.0f);
        consumer.addVertex(matrix, 0.0f, 0.0f, 0.5f).setColor(0.2f, 0.2f, 0.2f, 1.0f).setNormal(0.0f, 0.0f, 1.0f);
    }
}
