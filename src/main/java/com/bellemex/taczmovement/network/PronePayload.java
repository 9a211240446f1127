/*
 * Wraps a single prone on/off flag as a custom packet payload with the id tacz_lean_crawl:prone.
 */
package com.bellemex.taczmovement.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PronePayload(boolean isProne) implements CustomPacketPayload {
    public static final Type<PronePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("tacz_lean_crawl", "prone")
    );

    /**
     * The flag is written and read as one boolean byte, so encoder and decoder must change
     * together if a field is added.
     */
    public static final StreamCodec<FriendlyByteBuf, PronePayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> buf.writeBoolean(payload.isProne),
            buf -> new PronePayload(buf.readBoolean())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
