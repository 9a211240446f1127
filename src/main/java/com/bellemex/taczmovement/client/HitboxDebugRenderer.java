/*
 * Draws a wireframe for every body-part hitbox of every player in the client level, colored by
 * part type, whenever the vanilla hitbox display is on. Each call asks HitboxCalculator for each
 * player's interpolated boxes, shifts their eight corners into camera-relative space and writes
 * twelve line segments per box into the lines buffer.
 */
package com.bellemex.taczmovement.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.bellemex.taczmovement.hitbox.HitboxCalculator;
import com.bellemex.taczmovement.hitbox.HitboxType;
import com.bellemex.taczmovement.hitbox.PlayerHitbox;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Renders debug wireframe hitboxes for all players when F3+B is enabled.
 */
public class HitboxDebugRenderer {

    // Colors for different hitbox types (ARGB)
    private static final int COLOR_HEAD = 0xFFFF0000;        // Red
    private static final int COLOR_CHEST = 0xFF00FF00;       // Green
    private static final int COLOR_PELVIS = 0xFFFFFF00;      // Yellow
    private static final int COLOR_ARM = 0xFFFF00FF;         // Magenta
    private static final int COLOR_LEG = 0xFFFF8800;         // Orange

    /**
     * The caller supplies the pose stack, buffer source and camera position; nothing is drawn when
     * no level is loaded.
     */
    public static void renderHitboxes(PoseStack poseStack, MultiBufferSource bufferSource, Vec3 cameraPos) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || !minecraft.getEntityRenderDispatcher().shouldRenderHitBoxes()) {
            return; // Only render hitboxes when F3+B is enabled
        }

        // One lines buffer and one pose matrix are shared by every box of every player drawn in
        // this call.
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.lines());
        Matrix4f matrix = poseStack.last().pose();
        // The partial tick is the fraction of time between the last and next game tick, so boxes
        // move smoothly instead of jumping once per tick.
        float partialTick = minecraft.getTimer().getGameTimeDeltaPartialTick(true);

        // Render hitboxes for all players in the level
        for (Player targetPlayer : minecraft.level.players()) {
            // Calculate hitboxes with interpolation for smooth rendering
            List<PlayerHitbox> hitboxes = HitboxCalculator.calculate(targetPlayer, partialTick);

            for (PlayerHitbox hitbox : hitboxes) {
                int color = getColorForType(hitbox.type());
                Vec3[] corners = hitbox.getCorners();
                
                renderOrientedBox(matrix, consumer, corners, cameraPos, color);
            }
        }
    }

    /**
     * Expects at least eight corners, with 0 to 3 forming one face and 4 to 7 the opposite face in
     * matching order, so corner i and corner i + 4 share an edge.
     */
    private static void renderOrientedBox(Matrix4f matrix, VertexConsumer consumer, Vec3[] corners, Vec3 cameraPos, int color) {
        // Only the RGB bytes are used: for COLOR_LEG 0xFFFF8800 this gives r = 1.0, g = 136 / 255,
        // about 0.53, and b = 0, while alpha stays 0.8 whatever the top byte holds.
        float r = ((color >> 16) & 0xFF) / 255.0f;
        float g = ((color >> 8) & 0xFF) / 255.0f;
        float b = (color & 0xFF) / 255.0f;
        float a = 0.8f; // Semi-transparent

        // Convert corners to camera-relative positions
        Vec3[] c = new Vec3[8];
        // Corners arrive as world positions; subtracting the camera position gives the
        // camera-relative coordinates the vertices are written in.
        for (int i = 0; i < 8; i++) {
            c[i] = corners[i].subtract(cameraPos);
        }

        // Draw 12 edges of the OBB

        // Bottom Face
        line(matrix, consumer, c[0], c[1], r, g, b, a);
        line(matrix, consumer, c[1], c[2], r, g, b, a);
        line(matrix, consumer, c[2], c[3], r, g, b, a);
        line(matrix, consumer, c[3], c[0], r, g, b, a);

        // Top Face
        line(matrix, consumer, c[4], c[5], r, g, b, a);
        line(matrix, consumer, c[5], c[6], r, g, b, a);
        line(matrix, consumer, c[6], c[7], r, g, b, a);
        line(matrix, consumer, c[7], c[4], r, g, b, a);

        // Vertical Edges
        line(matrix, consumer, c[0], c[4], r, g, b, a);
        line(matrix, consumer, c[1], c[5], r, g, b, a);
        line(matrix, consumer, c[2], c[6], r, g, b, a);
        line(matrix, consumer, c[3], c[7], r, g, b, a);
    }

    private static void line(Matrix4f matrix, VertexConsumer consumer, Vec3 start, Vec3 end, float r, float g, float b, float a) {
        // The lines render type reads the normal as the line's direction.
        Vec3 dir = end.subtract(start).normalize();
        consumer.addVertex(matrix, (float) start.x, (float) start.y, (float) start.z)
                .setColor(r, g, b, a)
                .setNormal((float) dir.x, (float) dir.y, (float) dir.z);
        consumer.addVertex(matrix, (float) end.x, (float) end.y, (float) end.z)
                .setColor(r, g, b, a)
                .setNormal((float) dir.x, (float) dir.y, (float) dir.z);
    }

    private static int getColorForType(HitboxType type) {
        // The switch expression has no default, so it must name every HitboxType constant; a new
        // constant fails to compile until it is given a color here.
        return switch (type) {
            case HEAD -> COLOR_HEAD;
            case CHEST -> COLOR_CHEST;
            case PELVIS -> COLOR_PELVIS;
            case LEFT_ARM, RIGHT_ARM -> COLOR_ARM;
            case LEFT_LEG, RIGHT_LEG -> COLOR_LEG;
        };
    }
}
