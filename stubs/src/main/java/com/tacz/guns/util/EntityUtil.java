// Stand-in for TACZ: the bullet-against-entity hit test.
package com.tacz.guns.util;

import com.tacz.guns.entity.EntityKineticBullet;

import java.util.Optional;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class EntityUtil {
    private EntityUtil() {}

    /**
     * Clips the bullet's path from startVec to endVec by the entity's bounding box. A hit in the top quarter of
     * the box is a headshot; a miss gives null.
     */
    public static EntityKineticBullet.EntityResult getHitResult(Projectile bulletEntity, Entity entity, Vec3 startVec,
            Vec3 endVec) {
        AABB box = entity.getBoundingBox();
        Optional<Vec3> hit = box.clip(startVec, endVec);
        if (hit.isEmpty()) {
            return null;
        }
        boolean headshot = hit.get().y >= box.maxY - box.getYsize() / 4.0;
        return new EntityKineticBullet.EntityResult(entity, hit.get(), headshot);
    }
}
