/*
 * Tests the slide settings and server rules. It covers what releasing the crouch key does under
 * each release mode, that the server ends a killed player's slide and tells both players, and that
 * neither a slide nor its start sound happens when sliding is disabled or the minimum speed is set
 * to 1.0. Each setting is applied after Game.start and before the slide.
 */
package com.bellemex.taczmovement;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellemex.taczmovement.attachment.ModAttachments;
import com.bellemex.taczmovement.config.ModConfig;
import com.bellemex.taczmovement.network.SlideSyncPayload;

import net.minecraft.client.KeyMapping;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class SlideRulesTest {
    /**
     * Starts a slide, holds the crouch key three more ticks, then lets it go for one tick.
     */
    private static void slideAndRelease(ModConfig.SlideReleaseMode mode) {
        Game.start();
        ModConfig.SLIDE_RELEASE_MODE.set(mode);
        Play.slide();
        // Three more ticks with crouch held, so the release comes mid-slide, once the slide runs
        // on both sides.
        Game.ticks(3);
        KeyMapping.release(GLFW.GLFW_KEY_LEFT_SHIFT);
        // One tick after release is enough for the stand and prone modes, checked at once by their
        // tests.
        Game.ticks(1);
    }

    private static boolean sliding(Player player) {
        return player.getData(ModAttachments.IS_SLIDING);
    }

    private static boolean prone(Player player) {
        return player.getData(ModAttachments.IS_PRONE);
    }

    @Test
    void releaseInStandModeStandsUp() {
        slideAndRelease(ModConfig.SlideReleaseMode.STAND);
        assertFalse(sliding(Game.mc.player) || sliding(Game.self()) || prone(Game.mc.player));
    }

    @Test
    void releaseInProneModeLiesDown() {
        slideAndRelease(ModConfig.SlideReleaseMode.PRONE);
        assertFalse(sliding(Game.mc.player) || sliding(Game.self()));
        assertTrue(prone(Game.mc.player) && prone(Game.self()));
    }

    @Test
    void releaseInContinueModeSlidesOnThenLiesDown() {
        slideAndRelease(ModConfig.SlideReleaseMode.CONTINUE);
        // One tick in Play.slide, plus 3, plus 1, plus 23 makes 28 ticks after the crouch press,
        // the same last sliding tick as an uninterrupted slide in SlideTest.
        Game.ticks(23);
        assertTrue(sliding(Game.mc.player) && !prone(Game.mc.player));
        Game.ticks(1);
        // The 29th tick ends the slide, and this mode then leaves both copies prone.
        assertFalse(sliding(Game.mc.player) || sliding(Game.self()));
        assertTrue(prone(Game.mc.player) && prone(Game.self()));
    }

    @Test
    void serverCancelsTheSlideOfAKilledPlayer() {
        Game.start();
        Play.slide();
        ServerPlayer twin = Game.self();
        SlideSyncPayload stop = new SlideSyncPayload(twin.getId(), false);
        // Killed on the server; health is restored in finally so the player is not left dead.
        twin.kill();
        try {
            Game.ticks(2);
            // Both the sliding player and the other player receive the stop sync.
            assertTrue(twin.receivedPayloads.contains(stop) && Game.other().receivedPayloads.contains(stop));
            assertFalse(sliding(twin) || sliding(Game.mc.player));
        } finally {
            twin.setHealth(20.0f);
        }
    }

    @Test
    void noSlideBelowTheMinimumSpeed() {
        Game.start();
        // Ten ticks of sprinting stay under 1.0 per tick, so the crouch only crouches.
        ModConfig.SLIDE_MIN_SPEED.set(1.0);
        Play.slide();
        assertFalse(sliding(Game.mc.player) || sliding(Game.self()));
        // No server start sound either: the speed check comes before any sound.
        assertTrue(Play.sounds("server", "slide_start").isEmpty());
    }

    @Test
    void noSlideWhenDisabled() {
        Game.start();
        ModConfig.SLIDE_ENABLED.set(false);
        Play.slide();
        assertFalse(sliding(Game.mc.player) || sliding(Game.self()));
        assertTrue(Play.sounds("server", "slide_start").isEmpty());
    }
}
