/*
 * Checks the automatic prone in both directions. A slide into the low tunnel has to end prone on
 * the client and on the server, and that change has to reach the other player. A ceiling that
 * stands over the other player has to change only that player's copy.
 */
package com.bellemex.taczmovement;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellemex.taczmovement.attachment.ModAttachments;
import com.bellemex.taczmovement.network.ProneSyncPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class AutoProneTest {
    @Test
    void slidingIntoTheTunnelGoesProne() {
        // Upright the player cannot enter the one-block tunnel; its 1.0-tall slide box can.
        Minecraft mc = Game.start();
        // x 21 is the middle of the tunnel, and z -4 puts the player four blocks before its mouth.
        // Reset leaves the player facing +Z, so the slide heads straight in.
        mc.placePlayer(21.0, 0.0, -4.0);
        Play.slide();
        Game.ticks(10);
        // The tunnel begins at z 0, so z past 1.0 means the player is already inside.
        assertTrue(mc.player.getZ() > 1.0 && mc.player.getData(ModAttachments.IS_PRONE));
        assertTrue(Game.self().getData(ModAttachments.IS_PRONE));
        assertTrue(Game.other().receivedPayloads.contains(new ProneSyncPayload(Game.self().getId(), true)));
    }

    @Test
    void anotherPlayerUnderTheCeilingLeavesTheLocalPlayerStanding() {
        Game.start();
        // A block over the other player that only this client has yet.
        BlockPos above = new BlockPos(3, 1, 0);
        // The other player stands at x 3, z 0, so this block sits just over its head.
        Game.mc.level.setBlock(above, Blocks.STONE);
        Game.ticks(5);
        // Game.reset does not restore blocks, so the stone is removed here to keep it out of later
        // tests.
        Game.mc.level.setBlock(above, Blocks.AIR);
        assertTrue(Game.otherClient().getData(ModAttachments.IS_PRONE));
        assertFalse(Game.self().getData(ModAttachments.IS_PRONE));
    }
}
