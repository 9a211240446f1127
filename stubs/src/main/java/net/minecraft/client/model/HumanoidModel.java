// Stand-in for Minecraft: a two-armed, two-legged model with a plain walking and crouching pose.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart head = new ModelPart(0.0F, 0.0F, 0.0F);
    public final ModelPart hat = new ModelPart(0.0F, 0.0F, 0.0F);
    public final ModelPart body = new ModelPart(0.0F, 0.0F, 0.0F);
    public final ModelPart rightArm = new ModelPart(-5.0F, 2.0F, 0.0F);
    public final ModelPart leftArm = new ModelPart(5.0F, 2.0F, 0.0F);
    public final ModelPart rightLeg = new ModelPart(-1.9F, 12.0F, 0.0F);
    public final ModelPart leftLeg = new ModelPart(1.9F, 12.0F, 0.0F);
    public boolean crouching;

    /**
     * Starts from the rest pose: the head follows the view, arms and legs swing opposite each
     * other with the walk, and crouching bends the body forward and lowers the upper parts.
     */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        for (ModelPart part : new ModelPart[] {head, body, rightArm, leftArm, rightLeg, leftLeg}) {
            part.resetPose();
        }
        head.yRot = (float) Math.toRadians(netHeadYaw);
        head.xRot = (float) Math.toRadians(headPitch);

        float swing = Mth.cos(limbSwing * 0.67F) * limbSwingAmount;
        rightArm.xRot = -swing;
        leftArm.xRot = swing;
        rightLeg.xRot = swing * 1.4F;
        leftLeg.xRot = -swing * 1.4F;

        if (crouching) {
            body.xRot = 0.5F;
            body.y = 3.2F;
            head.y = 4.2F;
            rightArm.y = 5.2F;
            leftArm.y = 5.2F;
            rightLeg.y = 12.2F;
            leftLeg.y = 12.2F;
            rightLeg.z = 4.0F;
            leftLeg.z = 4.0F;
        }
        hat.copyFrom(head);
    }
}
