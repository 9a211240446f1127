// Stand-in for Minecraft: a thing in a level with position, motion, rotations, pose, size and block collision.
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class Entity extends AttachmentHolder {
    private static int nextId;

    private int id = ++nextId;
    protected UUID uuid = UUID.randomUUID();
    private final Level level;
    private final EntityDimensions size;
    private EntityDimensions dimensions;
    private Vec3 position = Vec3.ZERO;
    private AABB boundingBox;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private Pose pose = Pose.STANDING;
    private boolean onGround;
    private boolean removed;
    private boolean sprinting;
    private boolean shiftKeyDown;

    public double xo;
    public double yo;
    public double zo;
    public float yRotO;
    public float xRotO;
    public int tickCount;
    public boolean horizontalCollision;
    public boolean verticalCollision;

    /**
     * An entity of the given size at the origin of the level.
     */
    protected Entity(Level level, EntityDimensions size) {
        this.level = level;
        this.size = size;
        this.dimensions = getDimensions(pose);
        setPos(0.0, 0.0, 0.0);
    }

    public int getId() {
        return id;
    }

    /**
     * Gives a client-side copy the id of its server-side entity.
     */
    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public Component getName() {
        return Component.literal(getClass().getSimpleName());
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public Vec3 position() {
        return position;
    }

    /**
     * The position between the last tick's and this tick's.
     */
    public Vec3 getPosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, getX()), Mth.lerp(partialTick, yo, getY()), Mth.lerp(partialTick, zo, getZ()));
    }

    /**
     * Moves the entity and its bounding box to the position.
     */
    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        boundingBox = dimensions.makeBoundingBox(position);
    }

    public void setOldPosAndRot() {
        xo = getX();
        yo = getY();
        zo = getZ();
        yRotO = yRot;
        xRotO = xRot;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    /**
     * Turns the view by mouse movement: 0.15 degrees per unit, pitch kept within ±90.
     */
    public void turn(double yaw, double pitch) {
        setXRot(Mth.clamp(getXRot() + (float) pitch * 0.15F, -90.0F, 90.0F));
        setYRot(getYRot() + (float) yaw * 0.15F);
    }

    public Pose getPose() {
        return pose;
    }

    /**
     * Changes the pose; a new pose also refreshes the size.
     */
    public void setPose(Pose pose) {
        if (pose != this.pose) {
            this.pose = pose;
            refreshDimensions();
        }
    }

    public EntityDimensions getDimensions(Pose pose) {
        return size;
    }

    /**
     * Takes the size of the current pose, as changed by the listeners of EntityEvent.Size, and
     * rebuilds the bounding box around the position.
     */
    public void refreshDimensions() {
        EntityEvent.Size event = new EntityEvent.Size(this, pose, getDimensions(pose));
        NeoForge.EVENT_BUS.post(event);
        dimensions = event.getNewSize();
        setPos(getX(), getY(), getZ());
    }

    public AABB getBoundingBox() {
        return boundingBox;
    }

    public float getEyeHeight() {
        return getEyeHeight(getPose());
    }

    public float getEyeHeight(Pose pose) {
        return getDimensions(pose).eyeHeight();
    }

    public double getEyeY() {
        return getY() + getEyeHeight();
    }

    public Vec3 getEyePosition(float partialTick) {
        return getPosition(partialTick).add(0.0, getEyeHeight(), 0.0);
    }

    /**
     * Where the light that shades the entity is sampled.
     */
    public Vec3 getLightProbePosition(float partialTick) {
        return getEyePosition(partialTick);
    }

    public boolean onGround() {
        return onGround;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isPassenger() {
        return false;
    }

    public boolean isSwimming() {
        return false;
    }

    public boolean isVisuallySwimming() {
        return pose == Pose.SWIMMING;
    }

    public boolean isFallFlying() {
        return false;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isCrouching() {
        return pose == Pose.CROUCHING;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }

    public void tick() {
    }

    /**
     * How high the entity walks up onto a block without jumping.
     */
    public float maxUpStep() {
        return 0.0F;
    }

    /**
     * Moves by the motion, stopped by blocks one axis at a time (Y, then X, then Z). When a
     * horizontal move is blocked on the ground, moving at up to maxUpStep() higher is tried too,
     * and kept if it gets further.
     */
    public void move(Vec3 motion) {
        AABB box = getBoundingBox();
        float step = maxUpStep();
        List<AABB> blocks = level.getBlockCollisions(box.expandTowards(motion).expandTowards(0.0, step, 0.0));
        Vec3 moved = collide(box, motion, blocks);
        boolean landing = onGround || motion.y < 0.0 && moved.y != motion.y;
        if (step > 0.0F && landing && (moved.x != motion.x || moved.z != motion.z)) {
            double rise = collideAxis(1, box, blocks, step);
            Vec3 ahead = collide(box.move(0.0, rise, 0.0), new Vec3(motion.x, 0.0, motion.z), blocks);
            AABB stepped = box.move(ahead.x, rise, ahead.z);
            double fall = collideAxis(1, stepped, blocks, -rise);
            if (ahead.horizontalDistanceSqr() > moved.horizontalDistanceSqr()) {
                moved = new Vec3(ahead.x, rise + fall, ahead.z);
            }
        }
        horizontalCollision = moved.x != motion.x || moved.z != motion.z;
        verticalCollision = moved.y != motion.y;
        onGround = verticalCollision && motion.y < 0.0 || landing && moved.y > 0.0 && moved.y != motion.y;
        setPos(getX() + moved.x, getY() + moved.y, getZ() + moved.z);
        Vec3 old = deltaMovement;
        deltaMovement = new Vec3(moved.x != motion.x ? 0.0 : old.x, verticalCollision ? 0.0 : old.y,
                moved.z != motion.z ? 0.0 : old.z);
    }

    private static Vec3 collide(AABB box, Vec3 motion, List<AABB> blocks) {
        double dy = collideAxis(1, box, blocks, motion.y);
        box = box.move(0.0, dy, 0.0);
        double dx = collideAxis(0, box, blocks, motion.x);
        box = box.move(dx, 0.0, 0.0);
        return new Vec3(dx, dy, collideAxis(2, box, blocks, motion.z));
    }

    /**
     * How far the box can go along the axis (0 X, 1 Y, 2 Z), up to the amount, before it meets
     * one of the blocks that overlap it on the other two axes.
     */
    private static double collideAxis(int axis, AABB box, List<AABB> blocks, double amount) {
        for (AABB block : blocks) {
            boolean overlaps = true;
            for (int other = 0; other < 3; other++) {
                if (other != axis && (block.max(other) <= box.min(other) + 1.0E-7 || block.min(other) >= box.max(other) - 1.0E-7)) {
                    overlaps = false;
                }
            }
            if (!overlaps) {
                continue;
            }
            if (amount > 0.0 && block.min(axis) >= box.max(axis) - 1.0E-7) {
                amount = Math.min(amount, block.min(axis) - box.max(axis));
            } else if (amount < 0.0 && block.max(axis) <= box.min(axis) + 1.0E-7) {
                amount = Math.max(amount, block.max(axis) - box.min(axis));
            }
        }
        return amount;
    }
}
