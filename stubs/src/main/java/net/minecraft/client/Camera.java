// Stand-in for Minecraft: the viewpoint a frame is rendered from.
package net.minecraft.client;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;

    /**
     * Places the camera at the entity's interpolated eye, looking along its view. A detached
     * camera sits 4 blocks behind that point, or in front of it looking back when mirrored.
     */
    public void setup(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        float yaw = Mth.lerp(partialTick, entity.yRotO, entity.getYRot());
        float pitch = Mth.lerp(partialTick, entity.xRotO, entity.getXRot());
        setRotation(mirrored ? yaw + 180.0F : yaw, mirrored ? -pitch : pitch);
        setPosition(Mth.lerp(partialTick, entity.xo, entity.getX()),
                Mth.lerp(partialTick, entity.yo, entity.getY()) + entity.getEyeHeight(),
                Mth.lerp(partialTick, entity.zo, entity.getZ()));
        if (detached) {
            double yawRad = Math.toRadians(yRot);
            double pitchRad = Math.toRadians(xRot);
            Vec3 look = new Vec3(-Math.sin(yawRad) * Math.cos(pitchRad), -Math.sin(pitchRad), Math.cos(yawRad) * Math.cos(pitchRad));
            setPosition(position.x - look.x * 4.0, position.y - look.y * 4.0, position.z - look.z * 4.0);
        }
    }

    public Vec3 getPosition() {
        return position;
    }

    public float getYRot() {
        return yRot;
    }

    protected void setPosition(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    protected void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }
}
