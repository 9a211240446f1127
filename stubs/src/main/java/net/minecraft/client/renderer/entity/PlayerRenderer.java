// Stand-in for Minecraft: poses the player model for a client player, then draws its carried guns.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.tacz.guns.client.renderer.other.HumanoidOffhandRender;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public PlayerRenderer() {
        super(new PlayerModel<>());
    }

    /**
     * Turns the pose stack to the body yaw and into model space (flipped, scaled 0.9375, origin
     * 1.501 up), sets up the model from the player's interpolated state and draws the guns there.
     */
    @Override
    public void render(AbstractClientPlayer player, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        float bodyYaw = Mth.rotLerp(partialTick, player.yBodyRotO, player.yBodyRot);
        float headYaw = Mth.rotLerp(partialTick, player.yHeadRotO, player.yHeadRot);
        float headPitch = Mth.lerp(partialTick, player.xRotO, player.getXRot());
        poseStack.pushPose();
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - bodyYaw));
        poseStack.scale(-0.9375F, -0.9375F, 0.9375F);
        poseStack.translate(0.0F, -1.501F, 0.0F);
        model.crouching = player.isCrouching();
        model.setupAnim(player, player.getLimbSwing(partialTick), player.getLimbSwingAmount(partialTick),
                player.tickCount + partialTick, Mth.wrapDegrees(headYaw - bodyYaw), headPitch);
        HumanoidOffhandRender.renderOffhandGun(player, poseStack, bufferSource, packedLight);
        HumanoidOffhandRender.renderHotbarGun(player, poseStack, bufferSource, packedLight);
        poseStack.popPose();
    }
}
