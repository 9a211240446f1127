// Stand-in for Minecraft: the player model, a humanoid with outer layer parts.
package net.minecraft.client.model;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;
import dev.kosmx.playerAnim.impl.IAnimatedPlayer;
import dev.kosmx.playerAnim.impl.animation.AnimationApplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart jacket = new ModelPart(0.0F, 0.0F, 0.0F);
    public final ModelPart leftSleeve = new ModelPart(5.0F, 2.0F, 0.0F);
    public final ModelPart rightSleeve = new ModelPart(-5.0F, 2.0F, 0.0F);
    public final ModelPart leftPants = new ModelPart(1.9F, 12.0F, 0.0F);
    public final ModelPart rightPants = new ModelPart(-1.9F, 12.0F, 0.0F);
    /**
     * The humanoid pose, then the player's active animation applied to each part, then the outer
     * layers set to follow their parts.
     */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        super.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        // Minecraft's own PlayerModel has no such step; this stub applies the player's active
        // animation to the parts itself.
        if (entity instanceof IAnimatedPlayer animated && animated.playerAnimator_getAnimation().isActive()) {
            AnimationApplier animation = animated.playerAnimator_getAnimation();
            animation.setTickDelta(Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(true));
            animate(animation, "head", head);
            animate(animation, "body", body);
            animate(animation, "rightArm", rightArm);
            animate(animation, "leftArm", leftArm);
            animate(animation, "rightLeg", rightLeg);
            animate(animation, "leftLeg", leftLeg);
            hat.copyFrom(head);
        }
        jacket.copyFrom(body);
        leftSleeve.copyFrom(leftArm);
        rightSleeve.copyFrom(rightArm);
        leftPants.copyFrom(leftLeg);
        rightPants.copyFrom(rightLeg);
    }

    private static void animate(AnimationApplier animation, String name, ModelPart part) {
        Vec3f position = animation.get3DTransform(name, TransformType.POSITION, new Vec3f(part.x, part.y, part.z));
        Vec3f rotation = animation.get3DTransform(name, TransformType.ROTATION, new Vec3f(part.xRot, part.yRot, part.zRot));
        part.x = position.getX();
        part.y = position.getY();
        part.z = position.getZ();
        part.xRot = rotation.getX();
        part.yRot = rotation.getY();
        part.zRot = rotation.getZ();
    }
}
