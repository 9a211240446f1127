package com.bellemex.taczmovement;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class HitboxViewTest {
    /**
     * Presses F3+B, then counts the line vertices of the last frame per ARGB colour.
     */
    static Map<Integer, Integer> toggleAndCount() {
        KeyMapping.press(GLFW.GLFW_KEY_F3);
        Game.tap(GLFW.GLFW_KEY_B);
        KeyMapping.release(GLFW.GLFW_KEY_F3);
        Map<Integer, Integer> counts = new TreeMap<>();
        for (MultiBufferSource.Vertex v : Game.mc.renderBuffers().bufferSource().getVertices(RenderType.lines())) {
            counts.merge(v.color(), 1, Integer::sum);
        }
        return counts;
    }

    @Test
    void f3BDrawsEachPlayersSevenPartsInTheirColours() {
        Game.start();
        Game.mc.getEntityRenderDispatcher().setRenderHitBoxes(false);
        // Two players, 12 edges of 2 vertices per box: head, chest and pelvis once, arms and legs
        // twice, all at alpha 0.8.
        assertEquals(new TreeMap<>(Map.of(0xCCFF0000, 48, 0xCC00FF00, 48, 0xCCFFFF00, 48, 0xCCFF00FF, 96,
                0xCCFF8800, 96)), toggleAndCount());
        assertEquals(Map.of(), toggleAndCount());
    }
}
