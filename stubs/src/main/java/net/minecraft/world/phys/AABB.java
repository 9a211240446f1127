// Stand-in for Minecraft: an axis-aligned box.
package net.minecraft.world.phys;

import java.util.Optional;

public class AABB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    /**
     * The box between two corners given in any order.
     */
    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2);
        minY = Math.min(y1, y2);
        minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2);
        maxY = Math.max(y1, y2);
        maxZ = Math.max(z1, z2);
    }

    public AABB(Vec3 corner1, Vec3 corner2) {
        this(corner1.x, corner1.y, corner1.z, corner2.x, corner2.y, corner2.z);
    }

    /**
     * The lower edge along axis 0 (X), 1 (Y) or 2 (Z).
     */
    public double min(int axis) {
        return axis == 0 ? minX : axis == 1 ? minY : minZ;
    }

    /**
     * The upper edge along axis 0 (X), 1 (Y) or 2 (Z).
     */
    public double max(int axis) {
        return axis == 0 ? maxX : axis == 1 ? maxY : maxZ;
    }

    /**
     * True when the boxes share some volume; touching faces do not count.
     */
    public boolean intersects(AABB other) {
        return intersects(other.minX, other.minY, other.minZ, other.maxX, other.maxY, other.maxZ);
    }

    public boolean intersects(double x1, double y1, double z1, double x2, double y2, double z2) {
        return minX < x2 && maxX > x1 && minY < y2 && maxY > y1 && minZ < z2 && maxZ > z1;
    }

    public AABB move(double dx, double dy, double dz) {
        return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    public AABB move(Vec3 offset) {
        return move(offset.x, offset.y, offset.z);
    }

    /**
     * Grows every face outwards by the amount (a negative amount shrinks it).
     */
    public AABB inflate(double amount) {
        return new AABB(minX - amount, minY - amount, minZ - amount, maxX + amount, maxY + amount, maxZ + amount);
    }

    /**
     * Stretches the box in the direction of the motion, covering everything it sweeps through.
     */
    public AABB expandTowards(double dx, double dy, double dz) {
        return new AABB(minX + Math.min(dx, 0), minY + Math.min(dy, 0), minZ + Math.min(dz, 0),
                maxX + Math.max(dx, 0), maxY + Math.max(dy, 0), maxZ + Math.max(dz, 0));
    }

    public AABB expandTowards(Vec3 motion) {
        return expandTowards(motion.x, motion.y, motion.z);
    }

    public Vec3 getCenter() {
        return new Vec3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2);
    }

    public double getXsize() {
        return maxX - minX;
    }

    public double getYsize() {
        return maxY - minY;
    }

    /**
     * The first point where the segment from start to end enters the box, or empty when it misses.
     * A start inside the box gives the start itself.
     */
    public Optional<Vec3> clip(Vec3 start, Vec3 end) {
        double enter = 0.0;
        double exit = 1.0;
        double[] from = {start.x, start.y, start.z};
        double[] delta = {end.x - start.x, end.y - start.y, end.z - start.z};
        for (int axis = 0; axis < 3; axis++) {
            if (delta[axis] == 0.0) {
                if (from[axis] < min(axis) || from[axis] > max(axis)) {
                    return Optional.empty();
                }
                continue;
            }
            double t1 = (min(axis) - from[axis]) / delta[axis];
            double t2 = (max(axis) - from[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
        }
        if (enter > exit) {
            return Optional.empty();
        }
        return Optional.of(start.add(delta[0] * enter, delta[1] * enter, delta[2] * enter));
    }

    @Override
    public String toString() {
        return "AABB[" + minX + ", " + minY + ", " + minZ + " -> " + maxX + ", " + maxY + ", " + maxZ + "]";
    }
}
