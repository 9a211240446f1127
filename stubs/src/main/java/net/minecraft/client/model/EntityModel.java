// Stand-in for Minecraft: a model posed from an entity's state each frame.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
    /**
     * Progress of the attack swing, 0 when not swinging.
     */
    public float attackTime;

    public abstract void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch);
}
