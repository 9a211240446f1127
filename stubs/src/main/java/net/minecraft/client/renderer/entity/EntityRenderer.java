// Stand-in for Minecraft: draws one kind of entity.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    /**
     * Draws the entity with the pose stack at its feet.
     */
    public abstract void render(T entity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight);
}
