/*
 * Pairs an entity id with a sliding flag, so the payload names which entity the slide state
 * belongs to.
 */
package com.bellemex.taczmovement.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SlideSyncPayload(int entityId, boolean isSliding) implements CustomPacketPayload {
    public static final Type<SlideSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("tacz_lean_crawl", "slide_sync")
    );

    /**
     * Wire order is the int id then the boolean, mirrored exactly by the decoder. Changing the
     * order or a type on only one side would make every received value wrong.
     */
    public static final StreamCodec<FriendlyByteBuf, SlideSyncPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeInt(payload.entityId);
                buf.writeBoolean(payload.isSliding);
            },
            buf -> new SlideSyncPayload(buf.readInt(), buf.readBoolean())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
