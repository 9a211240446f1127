// Stand-in for Minecraft: picks the renderer for each entity and holds the hitbox debug switch.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    private final PlayerRenderer playerRenderer = new PlayerRenderer();
    private boolean renderHitBoxes;

    /**
     * The renderer of client players; other entities have none here.
     */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return entity instanceof AbstractClientPlayer ? (EntityRenderer<? super T>) (EntityRenderer<?>) playerRenderer : null;
    }

    /**
     * Draws the entity with the pose stack moved to the given camera-relative position.
     */
    public <T extends Entity> void render(T entity, double x, double y, double z, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight) {
        EntityRenderer<? super T> renderer = getRenderer(entity);
        if (renderer == null) {
            return;
        }
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        renderer.render(entity, partialTick, poseStack, bufferSource, packedLight);
        poseStack.popPose();
    }

    public boolean shouldRenderHitBoxes() {
        return renderHitBoxes;
    }

    public void setRenderHitBoxes(boolean renderHitBoxes) {
        this.renderHitBoxes = renderHitBoxes;
    }
}
