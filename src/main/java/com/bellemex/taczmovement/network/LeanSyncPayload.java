/*
 * Pairs an entity id with a lean angle, so the payload names which entity the lean angle belongs
 * to.
 */
package com.bellemex.taczmovement.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record LeanSyncPayload(int entityId, float angle) implements CustomPacketPayload {
    public static final Type<LeanSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("tacz_lean_crawl", "lean_sync")
    );

    /**
     * Fields go on the wire as an int and then a float, eight bytes in all. The decoder reads them
     * in the same order, and reordering only one side would corrupt both values.
     */
    public static final StreamCodec<FriendlyByteBuf, LeanSyncPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeInt(payload.entityId);
                buf.writeFloat(payload.angle);
            },
            buf -> new LeanSyncPayload(buf.readInt(), buf.readFloat())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
