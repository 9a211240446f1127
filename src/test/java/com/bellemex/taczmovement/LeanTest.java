/*
 * Checks the lean key from input to every place the lean shows. Holding E eases the local player's
 * lean angle to 15 degrees over ticks, and the server copy, the other player's sync payloads, the
 * camera, the eye position and the lean sound all follow it. Releasing E eases back to 0.
 */
package com.bellemex.taczmovement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellemex.taczmovement.attachment.ModAttachments;
import com.bellemex.taczmovement.network.LeanSyncPayload;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.sounds.SoundLog;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class LeanTest {
    @Test
    void holdingELeansRightEverywhereAndReleaseStandsUp() {
        Minecraft mc = Game.start();
        int id = Game.self().getId();
        // Keeps the live list, so payloads that arrive during later ticks are seen; the last
        // element is the newest sync.
        List<CustomPacketPayload> toOther = Game.other().receivedPayloads;
        KeyMapping.press(GLFW.GLFW_KEY_E);
        Game.ticks(1);
        // Read after one tick to prove easing: this value must lie strictly between 0 and 15, not
        // jump to the target.
        float first = mc.player.getData(ModAttachments.LEAN_ANGLE);
        Game.ticks(40);
        assertTrue(first > 0.0f && first < 15.0f, "eased: " + first);
        assertEquals(15.0f, mc.player.getData(ModAttachments.LEAN_ANGLE));
        // Facing +Z the right is -X: 15 degrees move the view 0.225 blocks.
        assertEquals(-0.225, mc.gameRenderer.getMainCamera().getPosition().x - mc.player.getX(), 1e-4);
        // The eye, not only the drawn camera, moves by the same 0.225, so code reading the eye
        // position follows the lean.
        assertEquals(-0.225, mc.player.getEyePosition(1.0f).x - mc.player.getX(), 1e-4);
        assertEquals(15.0f, Game.self().getData(ModAttachments.LEAN_ANGLE));
        assertEquals(new LeanSyncPayload(id, 15.0f), toOther.get(toOther.size() - 1));
        // Exactly one server lean sound so far, heard only by the other player.
        assertEquals(List.of(List.of("Other")), Play.sounds("server", "lean").stream().map(SoundLog.Played::hearers).toList());
        assertEquals(1, Play.sounds("client", "lean").size());

        KeyMapping.release(GLFW.GLFW_KEY_E);
        Game.ticks(40);
        assertEquals(0.0f, mc.player.getData(ModAttachments.LEAN_ANGLE));
        assertEquals(0.0f, Game.self().getData(ModAttachments.LEAN_ANGLE));
        assertEquals(0.0, mc.gameRenderer.getMainCamera().getPosition().x - mc.player.getX(), 1e-4);
        assertEquals(new LeanSyncPayload(id, 0.0f), toOther.get(toOther.size() - 1));
        // Releasing adds a second sound on each side: one per lean change, not one per tick.
        assertEquals(2, Play.sounds("server", "lean").size());
        assertEquals(2, Play.sounds("client", "lean").size());
    }
}
