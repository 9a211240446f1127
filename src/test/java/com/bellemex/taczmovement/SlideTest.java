/*
 * Follows one slide of the local player. After Play.slide both copies slide, the speed exceeds the
 * sprint before the crouch, and the server box is 0.6 wide and 1.0 tall. slide_start plays on the
 * server for the other player and once on the client, and a looping slide sound starts. The slide
 * outlasts a held Space without jumping and ends a set number of ticks later, playing slide_end
 * once and stopping the loop.
 */
package com.bellemex.taczmovement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellemex.taczmovement.attachment.ModAttachments;
import com.bellemex.taczmovement.sound.SlideSoundInstance;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class SlideTest {
    @Test
    void sprintThenCrouchSlidesForItsDuration() {
        Minecraft mc = Game.start();
        LocalPlayer local = mc.player;
        double before = Play.slide();
        assertTrue(local.getData(ModAttachments.IS_SLIDING) && Game.self().getData(ModAttachments.IS_SLIDING));
        // Crouching alone would slow the sprint down; the boost speeds it up.
        assertTrue(local.getDeltaMovement().horizontalDistance() > before);
        AABB box = Game.self().getBoundingBox();
        assertEquals(0.6, box.getXsize(), 1e-6);
        assertEquals(1.0, box.getYsize(), 1e-6);
        assertEquals(List.of("Other"), Play.sounds("server", "slide_start").get(0).hearers());
        assertEquals(1, Play.sounds("client", "slide_start").size());
        List<SoundInstance> played = mc.getSoundManager().played;
        // The loop is the newest sound played; the cast result is kept to check isStopped later.
        SlideSoundInstance loop = assertInstanceOf(SlideSoundInstance.class, played.get(played.size() - 1));

        KeyMapping.press(GLFW.GLFW_KEY_SPACE);
        // With the tick inside Play.slide, this is 28 ticks after the crouch press, the last
        // sliding tick.
        Game.ticks(27);
        assertTrue(local.getData(ModAttachments.IS_SLIDING) && !loop.isStopped());
        // Space held all along, yet Y stays 0: no jump while sliding.
        assertEquals(0.0, local.getY(), 1e-6);
        // The 29th tick ends the slide on both copies.
        Game.ticks(1);
        assertFalse(local.getData(ModAttachments.IS_SLIDING) || Game.self().getData(ModAttachments.IS_SLIDING));
        assertEquals(1, Play.sounds("server", "slide_end").size());
        assertTrue(loop.isStopped());
    }
}
