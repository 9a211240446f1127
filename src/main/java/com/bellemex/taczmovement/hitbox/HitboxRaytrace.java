package com.bellemex.taczmovement.hitbox;

import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Tracing engine for player hit detection.
 */
public final class HitboxRaytrace {
    private HitboxRaytrace() {}

    /**
     * Raytraces the closest body part hit of a player within a range.
     *
     * @param player The target player.
     * @param start Start point of the trace.
     * @param end End point of the trace.
     * @return Trace result, or null if missed.
     */
    public static HitboxResult raytracePlayer(Player player, Vec3 start, Vec3 end) {
        return raytracePlayer(player, start, end, 1.0f);
    }

    /**
     * Raytraces the closest body part hit of a player within a range with partial tick scaling.
     *
     * @param player The target player.
     * @param start Start point of the trace.
     * @param end End point of the trace.
     * @param partialTick Partial tick scale value.
     * @return Trace result, or null if missed.
     */
    public static HitboxResult raytracePlayer(Player player, Vec3 start, Vec3 end, float partialTick) {
        // Bone matrices are recomputed on every call unless a fresh cached pose exists.
        Map<HitboxType, Matrix4f> matrices = HitboxCalculator.computeBoneMatrices(player, partialTick);

        // Squared distances are compared, which gives the same ordering as real distances.
        double bestDist = Double.POSITIVE_INFINITY;
        HitboxType bestType = null;
        Vec3 bestHitPos = null;

        for (Map.Entry<HitboxType, Matrix4f> entry : matrices.entrySet()) {
            HitboxType type = entry.getKey();
            AABB localBox = HitboxCalculator.getLocalBox(type, player);
            PlayerHitbox ph = new PlayerHitbox(type, localBox, entry.getValue());

            Optional<Vec3> hit = ph.clip(start, end);
            if (hit.isPresent()) {
                Vec3 hitPos = hit.get();
                double dist = hitPos.distanceToSqr(start);
                // The strict comparison keeps the earlier part on equal distances, in HitboxType
                // declaration order.
                if (dist < bestDist) {
                    bestDist = dist;
                    bestType = type;
                    bestHitPos = hitPos;
                }
            }
        }

        // The result is null only when no part's box was crossed by the segment.
        if (bestType == null) {
            return null;
        }

        return new HitboxResult(player, bestType, bestHitPos);
    }
}
