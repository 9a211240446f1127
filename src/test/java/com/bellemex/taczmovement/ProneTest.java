/*
 * Runs one full prone cycle for the local player. Left Ctrl lies down on both copies, making the
 * server box 0.6 by 0.6 with the eyes at 0.42, and plays prone_down at pitch 1.0 to the other
 * player. It then checks the eased camera, the 45-degree pitch limit, that Space does not jump,
 * and that a crawl covers under 60% of a walk measured after getting up, when prone_down plays
 * again at pitch 1.25.
 */
package com.bellemex.taczmovement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellemex.taczmovement.attachment.ModAttachments;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundLog;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ProneTest {
    /**
     * How far the local player gets in 20 ticks of holding W.
     */
    private static double walk() {
        // Only Z is measured, since the player faces +Z and W moves along it.
        double start = Game.mc.player.getZ();
        KeyMapping.press(GLFW.GLFW_KEY_W);
        Game.ticks(20);
        KeyMapping.release(GLFW.GLFW_KEY_W);
        return Game.mc.player.getZ() - start;
    }

    @Test
    void leftCtrlLiesDownAndGetsUp() {
        Minecraft mc = Game.start();
        LocalPlayer local = mc.player;
        ServerPlayer twin = Game.self();
        Game.tap(GLFW.GLFW_KEY_LEFT_CONTROL);
        assertTrue(local.getData(ModAttachments.IS_PRONE) && twin.getData(ModAttachments.IS_PRONE));
        assertEquals(0.6, twin.getBoundingBox().getYsize(), 1e-6);
        assertEquals(0.6, twin.getBoundingBox().getXsize(), 1e-6);
        assertEquals(0.42f, twin.getEyeHeight());
        List<SoundLog.Played> down = Play.sounds("server", "prone_down");
        assertEquals(1.0f, down.get(0).pitch());
        // The player lying down is not among the hearers of its own server sound.
        assertEquals(List.of("Other"), down.get(0).hearers());

        // Once eased, the view sits low and 0.6 ahead; a fast mouse cannot pitch past 45 degrees.
        for (int i = 0; i < 160; i++) {
            // 400 per move for 160 ticks drives the pitch far past any limit, so the 45 read below
            // is the limit, not an unfinished ease.
            mc.mouseHandler.onMove(0.0, 400.0);
            Game.ticks(1);
        }
        Vec3 camera = mc.gameRenderer.getMainCamera().getPosition();
        // An absolute y of 0.42 equals the eye height because the player stands at y 0.
        assertEquals(0.42, camera.y, 0.005);
        assertEquals(0.6, camera.z - local.getZ(), 0.005);
        assertEquals(45.0f, local.getXRot(), 0.01f);

        KeyMapping.press(GLFW.GLFW_KEY_SPACE);
        Game.ticks(3);
        KeyMapping.release(GLFW.GLFW_KEY_SPACE);
        // Y still 0 after three ticks of Space: prone blocks jumping.
        assertEquals(0.0, local.getY(), 1e-6);
        double crawled = walk();

        Game.tap(GLFW.GLFW_KEY_LEFT_CONTROL);
        assertTrue(!local.getData(ModAttachments.IS_PRONE) && !twin.getData(ModAttachments.IS_PRONE));
        assertEquals(1.25f, Play.sounds("server", "prone_down").get(1).pitch());
        // The upright baseline starts well after standing up.
        Game.ticks(20);
        double walked = walk();
        // Prone keeps 15% of the carried motion, but each tick's input push stays whole: about half speed.
        assertTrue(crawled < walked * 0.6, crawled + " vs " + walked);
    }
}
