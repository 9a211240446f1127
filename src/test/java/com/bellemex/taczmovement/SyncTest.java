/*
 * Checks two sync paths from server to client. A player who starts tracking another gets that
 * player's lean, prone and slide state at once, and a respawn clears all three on both the server
 * player and the client's copy. The already tracked other player and a new third player both set
 * the three states through payloads sent as if from them. The records are then cleared, so the
 * only payloads counted are those sent when tracking starts.
 */
package com.bellemex.taczmovement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellemex.taczmovement.attachment.ModAttachments;
import com.bellemex.taczmovement.network.LeanPayload;
import com.bellemex.taczmovement.network.LeanSyncPayload;
import com.bellemex.taczmovement.network.PronePayload;
import com.bellemex.taczmovement.network.ProneSyncPayload;
import com.bellemex.taczmovement.network.SlidePayload;
import com.bellemex.taczmovement.network.SlideSyncPayload;

import java.util.List;

import net.minecraft.client.player.RemotePlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class SyncTest {
    @Test
    void newTrackerGetsTheStateAndRespawnClearsIt() {
        // The server level is taken from the integrated server of the started game.
        ServerLevel level = Game.start().getSingleplayerServer().level;
        // A player out of sight until now, whom the local player starts tracking.
        ServerPlayer third = new ServerPlayer(level, "Third");
        // Both players get the same three states, but only the third is new to the local player,
        // so only it can show the tracking-start sync.
        for (ServerPlayer player : List.of(Game.other(), third)) {
            PacketDistributor.sendToServerAs(player, new LeanPayload(-10.0f));
            PacketDistributor.sendToServerAs(player, new PronePayload(true));
            PacketDistributor.sendToServerAs(player, new SlidePayload(true));
        }
        // The two ticks run before the records are cleared, so the sync payloads caused by these
        // state changes are dropped and do not mix into the list checked next.
        Game.ticks(2);
        Game.clearRecords();
        level.startTracking(Game.self(), third);
        int id = third.getId();
        // Exact list equality fixes both the order lean, prone, slide and the count, and each
        // payload carries the third player's entity id and the -10 lean.
        assertEquals(List.of(new LeanSyncPayload(id, -10.0f), new ProneSyncPayload(id, true),
                new SlideSyncPayload(id, true)), Game.self().receivedPayloads);

        // The client's copy of the other player got its prone and slide flags only through sync
        // payloads.
        RemotePlayer seen = Game.otherClient();
        assertTrue(seen.getData(ModAttachments.IS_PRONE) && seen.getData(ModAttachments.IS_SLIDING));
        level.respawn(Game.other());
        // One tick after the respawn is enough for both copies to be reset.
        Game.ticks(1);
        for (Player player : List.of(Game.other(), seen)) {
            assertEquals(0.0f, player.getData(ModAttachments.LEAN_ANGLE));
            assertFalse(player.getData(ModAttachments.IS_PRONE) || player.getData(ModAttachments.IS_SLIDING));
            // A standing player's box is 1.8 blocks tall, so this shows the prone size is gone.
            assertEquals(1.8, player.getBoundingBox().getYsize(), 1e-6);
        }
    }
}
