/*
 * Checks crouching in TOGGLE mode. One tap of Shift keeps the player crouched, and the next tap
 * stands it up. Where the vanilla pose would crawl, the player stays CROUCHING on both sides until
 * the auto-prone takes over. A gliding player still gets FALL_FLYING.
 */
package com.bellemex.taczmovement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellemex.taczmovement.attachment.ModAttachments;
import com.bellemex.taczmovement.config.ModConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class CrouchTest {
    @Test
    void toggledCrouchStaysAndReplacesTheCrawl() {
        Minecraft mc = Game.start();
        ModConfig.CROUCH_MODE.set(ModConfig.CrouchMode.TOGGLE);
        // One tap gives one Shift click, an odd count, so the crouch toggle flips.
        Game.tap(GLFW.GLFW_KEY_LEFT_SHIFT);
        // The key is already released during these five ticks, so the crouch is held by the toggle
        // alone.
        Game.ticks(5);
        assertTrue(mc.player.isShiftKeyDown());
        assertEquals(Pose.CROUCHING, mc.player.getPose());
        Game.tap(GLFW.GLFW_KEY_LEFT_SHIFT);
        Game.ticks(1);
        assertEquals(Pose.STANDING, mc.player.getPose());

        // At the tunnel's edge neither standing nor crouching fits: the vanilla pose would crawl.
        Game.tap(GLFW.GLFW_KEY_LEFT_SHIFT);
        // x 21 is the tunnel's middle. At z -0.2 the player's box reaches under the ceiling block
        // that starts at z 0.
        mc.placePlayer(21.0, 0.0, -0.2);
        Game.ticks(1);
        assertEquals(Pose.CROUCHING, mc.player.getPose());
        assertEquals(Pose.CROUCHING, Game.self().getPose());
        // The auto-prone that follows overrides the crouch.
        Game.ticks(1);
        assertTrue(mc.player.getData(ModAttachments.IS_PRONE));
        // Going prone also clears the toggled crouch.
        assertFalse(mc.player.isShiftKeyDown());
    }

    @Test
    void glidingKeepsItsPose() {
        Game.start();
        // The anonymous subclass only forces isFallFlying to true. It is placed at y 5, above the
        // floor, before its tick.
        Player glider = new Player(Game.self().level(), "Glider") {
            @Override
            public boolean isFallFlying() {
                return true;
            }
        };
        glider.setPos(0, 5, 0);
        glider.tick();
        assertEquals(Pose.FALL_FLYING, glider.getPose());
    }
}
