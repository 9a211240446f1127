/*
 * Pairs an entity id with a prone flag, so the payload names which entity the prone state belongs
 * to.
 */
package com.bellemex.taczmovement.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ProneSyncPayload(int entityId, boolean isProne) implements CustomPacketPayload {
    public static final Type<ProneSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("tacz_lean_crawl", "prone_sync")
    );

    /**
     * Wire order is the int id followed by the boolean. The constructor call in the decoder reads
     * them in that same order, and swapping one side alone would misread both.
     */
    public static final StreamCodec<FriendlyByteBuf, ProneSyncPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeInt(payload.entityId);
                buf.writeBoolean(payload.isProne);
            },
            buf -> new ProneSyncPayload(buf.readInt(), buf.readBoolean())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
