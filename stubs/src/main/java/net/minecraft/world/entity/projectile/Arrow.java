// Stand-in for Minecraft: a plain arrow shot by a living entity.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Arrow extends Projectile {
    /**
     * An arrow leaving 0.1 below the shooter's eyes, flying along its view at the speed given in
     * blocks per tick.
     */
    public Arrow(Level level, LivingEntity shooter, float speed) {
        super(level);
        setOwner(shooter);
        setPos(shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ());
        double yaw = Math.toRadians(shooter.getYRot());
        double pitch = Math.toRadians(shooter.getXRot());
        setDeltaMovement(new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch)).scale(speed));
        setYRot(shooter.getYRot());
        setXRot(shooter.getXRot());
    }

    /**
     * Flies on, stopped by blocks, slowed by drag and pulled down by gravity.
     */
    @Override
    public void tick() {
        move(getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.99).add(0.0, -0.05, 0.0));
    }
}
