/*
 * Tests the six network payloads and one server check. Each stream codec must decode exactly what
 * it encoded and consume every byte it wrote. The server must ignore a lean whose angle is NaN,
 * keeping the earlier 5.0 on the other player's server and client copies and sending nothing to
 * the local player.
 */
package com.bellemex.taczmovement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellemex.taczmovement.attachment.ModAttachments;
import com.bellemex.taczmovement.network.LeanPayload;
import com.bellemex.taczmovement.network.LeanSyncPayload;
import com.bellemex.taczmovement.network.PronePayload;
import com.bellemex.taczmovement.network.ProneSyncPayload;
import com.bellemex.taczmovement.network.SlidePayload;
import com.bellemex.taczmovement.network.SlideSyncPayload;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class PayloadsTest {
    private static <T> void roundTrip(StreamCodec<FriendlyByteBuf, T> codec, T payload) {
        // One buffer serves both encode and decode, so decoding reads from where encoding started.
        ByteBuf bytes = Unpooled.buffer();
        codec.encode(new FriendlyByteBuf(bytes), payload);
        assertEquals(payload, codec.decode(new FriendlyByteBuf(bytes)));
        // No bytes left means decode reads as many bytes as encode wrote; any leftover would shift
        // the next payload read from a stream.
        assertEquals(0, bytes.readableBytes());
    }

    @Test
    void eachCodecReadsBackWhatItWrote() {
        // A negative, fractional angle, so a codec that dropped the sign or the fraction would
        // fail the equality.
        roundTrip(LeanPayload.STREAM_CODEC, new LeanPayload(-12.5f));
        roundTrip(LeanSyncPayload.STREAM_CODEC, new LeanSyncPayload(7, 3.25f));
        roundTrip(PronePayload.STREAM_CODEC, new PronePayload(true));
        roundTrip(ProneSyncPayload.STREAM_CODEC, new ProneSyncPayload(8, true));
        roundTrip(SlidePayload.STREAM_CODEC, new SlidePayload(true));
        roundTrip(SlideSyncPayload.STREAM_CODEC, new SlideSyncPayload(9, true));
    }

    @Test
    void serverDropsANonFiniteLean() {
        Game.start();
        ServerPlayer other = Game.other();
        // A valid lean first gives a known value, 5.0, that the NaN must not replace.
        PacketDistributor.sendToServerAs(other, new LeanPayload(5.0f));
        Game.ticks(1);
        // Drops the records left by the 5.0 lean, so the emptiness check below covers only the NaN
        // payload.
        Game.clearRecords();
        PacketDistributor.sendToServerAs(other, new LeanPayload(Float.NaN));
        Game.ticks(2);
        assertEquals(5.0f, other.getData(ModAttachments.LEAN_ANGLE));
        assertTrue(Game.self().receivedPayloads.isEmpty());
        // The client copy still holds 5.0, so no sync carrying the NaN reached the other client.
        assertEquals(5.0f, Game.otherClient().getData(ModAttachments.LEAN_ANGLE));
    }
}
