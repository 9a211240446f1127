/*
 * Wraps a single sliding on/off flag as a custom packet payload with the id tacz_lean_crawl:slide.
 */
package com.bellemex.taczmovement.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SlidePayload(boolean isSliding) implements CustomPacketPayload {
    public static final Type<SlidePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("tacz_lean_crawl", "slide")
    );

    /**
     * One boolean byte each way; the encoder and decoder must stay symmetric if the record gains
     * fields.
     */
    public static final StreamCodec<FriendlyByteBuf, SlidePayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> buf.writeBoolean(payload.isSliding),
            buf -> new SlidePayload(buf.readBoolean())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
