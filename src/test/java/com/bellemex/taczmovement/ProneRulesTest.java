/*
 * Tests two prone rules. Under the tunnel a stand-up request is refused: the server sends a sync
 * restating prone as true, both copies stay prone, and no stand-up sound plays on the server. The
 * step height rises from 0.6 to 1.06 only while the player is prone and pressing forward into a
 * wall, and drops back when W is released or the player stands up.
 */
package com.bellemex.taczmovement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellemex.taczmovement.attachment.ModAttachments;
import com.bellemex.taczmovement.network.ProneSyncPayload;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ProneRulesTest {
    @Test
    void standingUpUnderTheTunnelIsRefused() {
        Minecraft mc = Game.start();
        // Lies down first, so the second tap below is a stand-up request made under the low
        // ceiling.
        Game.tap(GLFW.GLFW_KEY_LEFT_CONTROL);
        mc.placePlayer(21.0, 0.0, 3.0);
        Game.ticks(2);
        // Clears records so a prone sync found afterwards must be the answer to the refused
        // stand-up.
        Game.clearRecords();
        Game.tap(GLFW.GLFW_KEY_LEFT_CONTROL);
        Game.ticks(1);
        // A sync restating true, sent after the request, tells the client its stand-up was
        // refused.
        assertTrue(Game.self().receivedPayloads.contains(new ProneSyncPayload(Game.self().getId(), true)));
        assertTrue(Game.self().getData(ModAttachments.IS_PRONE) && mc.player.getData(ModAttachments.IS_PRONE));
        // The stand-up sound (pitch 1.25) never played on the server.
        assertTrue(Play.sounds("server", "prone_down").stream().allMatch(p -> p.pitch() == 1.0f));
    }

    @Test
    void stepHeightIsRaisedOnlyWhileClimbing() {
        Minecraft mc = Game.start();
        // A wall two blocks high, too high to climb even with the extra step.
        BlockPos wall = new BlockPos(0, 0, 1);
        mc.setBlock(wall, Blocks.STONE);
        mc.setBlock(wall.offset(0, 1, 0), Blocks.STONE);
        // The finally block removes both stone blocks even when an assertion fails, so the wall
        // does not stay in the world.
        try {
            AttributeInstance step = mc.player.getAttribute(Attributes.STEP_HEIGHT);
            // The prone box is 0.6 wide, so at z 0.6 it ends at z 0.9, 0.1 short of the wall face
            // at z 1.
            mc.placePlayer(0.0, 0.0, 0.6);
            Game.tap(GLFW.GLFW_KEY_LEFT_CONTROL);
            Game.ticks(1);
            // Prone but not moving: the step stays at 0.6.
            assertEquals(0.6, step.getValue(), 1e-6);
            KeyMapping.press(GLFW.GLFW_KEY_W);
            Game.ticks(5);
            // 1.06 is 0.6 plus 0.46, still short of the two-block wall.
            assertEquals(1.06, step.getValue(), 1e-6);
            KeyMapping.release(GLFW.GLFW_KEY_W);
            Game.ticks(1);
            assertEquals(0.6, step.getValue(), 1e-6);
            KeyMapping.press(GLFW.GLFW_KEY_W);
            Game.ticks(2);
            assertEquals(1.06, step.getValue(), 1e-6);
            Game.tap(GLFW.GLFW_KEY_LEFT_CONTROL);
            // Standing up while W is still held resets the step at once.
            assertTrue(!mc.player.getData(ModAttachments.IS_PRONE));
            assertEquals(0.6, step.getValue(), 1e-6);
        } finally {
            mc.setBlock(wall, Blocks.AIR);
            mc.setBlock(wall.offset(0, 1, 0), Blocks.AIR);
        }
    }
}
