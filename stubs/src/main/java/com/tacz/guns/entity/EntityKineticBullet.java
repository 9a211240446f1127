// Stand-in for TACZ: the bullet entity and the result of a bullet hitting an entity.
package com.tacz.guns.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class EntityKineticBullet extends Projectile {
    public EntityKineticBullet(Level level) {
        super(level);
    }

    public static class EntityResult {
        private final Entity entity;
        private final Vec3 hitVec;
        private final boolean headshot;

        public EntityResult(Entity entity, Vec3 hitVec, boolean headshot) {
            this.entity = entity;
            this.hitVec = hitVec;
            this.headshot = headshot;
        }

        public Entity getEntity() {
            return entity;
        }

        public Vec3 getHitVec() {
            return hitVec;
        }

        public boolean isHeadshot() {
            return headshot;
        }
    }
}
