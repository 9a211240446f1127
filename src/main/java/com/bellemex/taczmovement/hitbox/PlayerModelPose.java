package com.bellemex.taczmovement.hitbox;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.joml.Matrix4f;

/**
 * Holds the model part transform matrices captured for a single player.
 * Poses are stored per player in a ConcurrentHashMap; each pose is an
 * immutable snapshot with its creation timestamp.
 */
public class PlayerModelPose {
    /**
     * Shared across threads and keyed by player UUID. Storing a new pose replaces the whole
     * snapshot at once.
     */
    public static final Map<UUID, PlayerModelPose> POSES = new ConcurrentHashMap<>();

    private final EnumMap<HitboxType, Matrix4f> matrices = new EnumMap<>(HitboxType.class);
    private final long timestampNano;

    public PlayerModelPose(Map<HitboxType, Matrix4f> matrices) {
        // Entries are copied into this pose's own map. The Matrix4f instances themselves are
        // shared with the caller.
        this.matrices.putAll(matrices);
        this.timestampNano = System.nanoTime();
    }

    /**
     * A pose is considered fresh if it was created within the last 60ms.
     */
    public boolean isFresh() {
        // Comparing the difference stays correct across nanoTime wrap. 60,000,000 ns is 60 ms, a
        // little over one 50 ms tick.
        return System.nanoTime() - timestampNano < 60_000_000L; // 60ms
    }

    public Map<HitboxType, Matrix4f> getMatrices() {
        return Collections.unmodifiableMap(matrices);
    }

    public Matrix4f getMatrix(HitboxType type) {
        // Returns null for a type this pose did not capture.
        return matrices.get(type);
    }
}
