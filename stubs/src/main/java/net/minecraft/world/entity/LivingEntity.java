// Stand-in for Minecraft: an entity with health, attributes, hands, body and head yaw, and walking physics.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private float health = 20.0F;
    private ItemStack mainHandItem = ItemStack.EMPTY;
    private ItemStack offhandItem = ItemStack.EMPTY;

    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    /**
     * Movement input: strafe to the left, forward, and whether jump is held.
     */
    public float xxa;
    public float zza;
    public boolean jumping;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;

    protected LivingEntity(Level level, EntityDimensions size) {
        super(level, size);
        attributes.put(Attributes.STEP_HEIGHT, new AttributeInstance(Attributes.STEP_HEIGHT));
        attributes.put(Attributes.MOVEMENT_SPEED, new AttributeInstance(Attributes.MOVEMENT_SPEED));
    }

    /**
     * This entity's instance of the attribute, or null when it has none.
     */
    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    @Override
    public float maxUpStep() {
        return (float) getAttribute(Attributes.STEP_HEIGHT).getValue();
    }

    public void setHealth(float health) {
        this.health = health;
    }

    public void kill() {
        setHealth(0.0F);
    }

    /**
     * The stand-in has no beds, so no one sleeps.
     */
    public boolean isSleeping() {
        return false;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0.0F;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHandItem : offhandItem;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHandItem = stack;
        } else {
            offhandItem = stack;
        }
    }

    public ItemStack getMainHandItem() {
        return mainHandItem;
    }

    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public void setOldPosAndRot() {
        super.setOldPosAndRot();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
    }

    /**
     * Moves the entity by its input, then turns the body toward the view and the head with it.
     */
    @Override
    public void tick() {
        super.tick();
        aiStep();
        yBodyRot = Mth.rotLerp(0.3F, yBodyRot, getYRot());
        yHeadRot = getYRot();
    }

    /**
     * Jumps when jump is held on the ground, and travels by the input.
     */
    public void aiStep() {
        if (jumping && onGround()) {
            jumpFromGround();
        }
        travel(new Vec3(xxa, 0.0, zza));
    }

    /**
     * Accelerates by the input turned by the yaw, moves, then applies friction and gravity.
     */
    public void travel(Vec3 input) {
        boolean ground = onGround();
        double speed = getAttribute(Attributes.MOVEMENT_SPEED).getValue() * (isSprinting() ? 1.3 : 1.0);
        double acceleration = ground ? speed * 0.216 / (0.546 * 0.546 * 0.546) : 0.02;
        if (input.lengthSqr() > 1.0) {
            input = input.normalize();
        }
        double sin = Math.sin(Math.toRadians(getYRot()));
        double cos = Math.cos(Math.toRadians(getYRot()));
        setDeltaMovement(getDeltaMovement().add((input.x * cos - input.z * sin) * acceleration, 0.0,
                (input.z * cos + input.x * sin) * acceleration));
        move(getDeltaMovement());
        Vec3 motion = getDeltaMovement();
        double friction = ground ? 0.546 : 0.91;
        setDeltaMovement(motion.x * friction, (motion.y - 0.08) * 0.98, motion.z * friction);
    }

    public void jumpFromGround() {
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x, 0.42, motion.z);
    }
}
