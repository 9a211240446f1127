package com.bellemex.taczmovement.hitbox;

import java.util.Optional;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * A single active hitbox on a player, defined in the local space of a model part.
 * The world-space AABB is derived by transforming the local AABB corners through
 * the part's transform matrix.
 */
public class PlayerHitbox {
    private final HitboxType type;
    private final AABB localBox;
    private final Matrix4f transformMatrix;
    private final Matrix4f invTransformMatrix;

    public PlayerHitbox(HitboxType type, AABB localBox, Matrix4f transformMatrix) {
        this.type = type;
        this.localBox = localBox;
        // The matrix is copied, so later changes to the caller's matrix do not move this hitbox.
        // The inverse is computed once here and reused by worldToLocal and clip.
        this.transformMatrix = new Matrix4f(transformMatrix);
        // invert(dest) writes the result into the new matrix and leaves the argument unchanged.
        this.invTransformMatrix = transformMatrix.invert(new Matrix4f());
    }

    public HitboxType type() { return type; }
    public AABB localBox() { return localBox; }
    public Matrix4f transformMatrix() { return transformMatrix; }
    public Matrix4f invTransformMatrix() { return invTransformMatrix; }

    /**
     * Transform a local-space point to world space.
     */
    public Vec3 localToWorld(double lx, double ly, double lz) {
        Vector3f v = transformMatrix.transformPosition(new Vector3f((float) lx, (float) ly, (float) lz));
        return new Vec3(v.x, v.y, v.z);
    }

    /**
     * Transform a world-space point to local space.
     */
    public Vec3 worldToLocal(Vec3 world) {
        Vector3f v = invTransformMatrix.transformPosition(
            new Vector3f((float) world.x, (float) world.y, (float) world.z));
        return new Vec3(v.x, v.y, v.z);
    }

    /**
     * Ray-box intersection using the slab method.
     * Transforms the ray into local space and tests against the local AABB.
     * @return intersection point in world space, or empty if no intersection
     */
    public Optional<Vec3> clip(Vec3 start, Vec3 end) {
        // Transform ray endpoints to local space
        Vector3f localStart = invTransformMatrix.transformPosition(
            new Vector3f((float) start.x, (float) start.y, (float) start.z));
        Vector3f localEnd = invTransformMatrix.transformPosition(
            new Vector3f((float) end.x, (float) end.y, (float) end.z));

        // Slab intersection: ray vs local AABB
        float dx = localEnd.x - localStart.x;
        float dy = localEnd.y - localStart.y;
        float dz = localEnd.z - localStart.z;

        // t is the fraction along start→end. Starting at [0, 1] limits hits to the segment rather
        // than the infinite line.
        float tMin = 0.0f, tMax = 1.0f;

        // Bounds are ordered per axis, so the test does not depend on minX <= maxX in the stored
        // box.
        var minX = (float) Math.min(localBox.minX, localBox.maxX);
        var maxX = (float) Math.max(localBox.minX, localBox.maxX);
        var minY = (float) Math.min(localBox.minY, localBox.maxY);
        var maxY = (float) Math.max(localBox.minY, localBox.maxY);
        var minZ = (float) Math.min(localBox.minZ, localBox.maxZ);
        var maxZ = (float) Math.max(localBox.minZ, localBox.maxZ);

        // X slab
        if (Math.abs(dx) > 1e-7f) {
            float invD = 1.0f / dx;
            float t1 = (minX - localStart.x) * invD;
            float t2 = (maxX - localStart.x) * invD;
            // Swap so t1 is always the entry plane, even when the direction is negative on this
            // axis.
            if (t1 > t2) { float tmp = t1; t1 = t2; t2 = tmp; }
            tMin = Math.max(tMin, t1);
            tMax = Math.min(tMax, t2);
            // The entry/exit intervals no longer overlap, so the remaining slabs need not be
            // checked.
            if (tMin > tMax) return Optional.empty();
        } else {
            if (localStart.x < minX || localStart.x > maxX) return Optional.empty();
        }

        // Y slab
        if (Math.abs(dy) > 1e-7f) {
            float invD = 1.0f / dy;
            float t1 = (minY - localStart.y) * invD;
            float t2 = (maxY - localStart.y) * invD;
            if (t1 > t2) { float tmp = t1; t1 = t2; t2 = tmp; }
            tMin = Math.max(tMin, t1);
            tMax = Math.min(tMax, t2);
            if (tMin > tMax) return Optional.empty();
        } else {
            if (localStart.y < minY || localStart.y > maxY) return Optional.empty();
        }

        // Z slab
        if (Math.abs(dz) > 1e-7f) {
            float invD = 1.0f / dz;
            float t1 = (minZ - localStart.z) * invD;
            float t2 = (maxZ - localStart.z) * invD;
            if (t1 > t2) { float tmp = t1; t1 = t2; t2 = tmp; }
            tMin = Math.max(tMin, t1);
            tMax = Math.min(tMax, t2);
            if (tMin > tMax) return Optional.empty();
        } else {
            if (localStart.z < minZ || localStart.z > maxZ) return Optional.empty();
        }

        if (tMin > 1.0f || tMax < 0.0f) return Optional.empty();
        // A start inside the box gives tMin 0, so the hit is the start itself. The local t is
        // applied to the world endpoints because an affine transform keeps ratios along a line: t
        // = 0.25 from (0,0,0) to (4,0,0) gives (1,0,0).
        float t = Math.max(0.0f, tMin);

        // Compute world-space intersection point
        double wx = start.x + t * (end.x - start.x);
        double wy = start.y + t * (end.y - start.y);
        double wz = start.z + t * (end.z - start.z);
        return Optional.of(new Vec3(wx, wy, wz));
    }

    /**
     * Get the 8 corners of the local AABB transformed to world space.
     */
    public Vec3[] getCorners() {
        // Corners 0-3 go round the minY face and 4-7 round the maxY face in the same order, so
        // corner i sits directly below corner i+4.
        Vec3[] corners = new Vec3[8];
        corners[0] = localToWorld(localBox.minX, localBox.minY, localBox.minZ);
        corners[1] = localToWorld(localBox.maxX, localBox.minY, localBox.minZ);
        corners[2] = localToWorld(localBox.maxX, localBox.minY, localBox.maxZ);
        corners[3] = localToWorld(localBox.minX, localBox.minY, localBox.maxZ);
        corners[4] = localToWorld(localBox.minX, localBox.maxY, localBox.minZ);
        corners[5] = localToWorld(localBox.maxX, localBox.maxY, localBox.minZ);
        corners[6] = localToWorld(localBox.maxX, localBox.maxY, localBox.maxZ);
        corners[7] = localToWorld(localBox.minX, localBox.maxY, localBox.maxZ);
        return corners;
    }

    /**
     * Get the world-space AABB by computing the bounds of the 8 transformed corners.
     */
    public AABB box() {
        // Under rotation this encloses the rotated box and is usually larger. A unit square turned
        // 45° about Y spans about 1.414.
        Vec3[] corners = getCorners();
        // -Double.MAX_VALUE, not Double.MIN_VALUE, which is the smallest positive double.
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, minZ = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        for (Vec3 c : corners) {
            minX = Math.min(minX, c.x); minY = Math.min(minY, c.y); minZ = Math.min(minZ, c.z);
            maxX = Math.max(maxX, c.x); maxY = Math.max(maxY, c.y); maxZ = Math.max(maxZ, c.z);
        }
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }
}
