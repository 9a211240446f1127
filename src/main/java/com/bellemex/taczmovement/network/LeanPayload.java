/*
 * Wraps a lean angle as a custom packet payload with the id tacz_lean_crawl:lean_payload.
 */
package com.bellemex.taczmovement.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record LeanPayload(float angle) implements CustomPacketPayload {
    public static final Type<LeanPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("tacz_lean_crawl", "lean_payload")
    );

    /**
     * The encoder writes one float and the decoder reads one float, so any new field has to be
     * added to both lambdas in the same order.
     */
    public static final StreamCodec<FriendlyByteBuf, LeanPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> buf.writeFloat(payload.angle),
            buf -> new LeanPayload(buf.readFloat())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
