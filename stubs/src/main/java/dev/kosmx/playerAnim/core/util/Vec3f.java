// Stand-in for PlayerAnimator: an immutable vector of three floats.
package dev.kosmx.playerAnim.core.util;

public final class Vec3f {
    public static final Vec3f ZERO = new Vec3f(0.0f, 0.0f, 0.0f);

    private final float x;
    private final float y;
    private final float z;

    public Vec3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    public Vec3f add(Vec3f other) {
        return new Vec3f(x + other.x, y + other.y, z + other.z);
    }
}
