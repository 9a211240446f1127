// Stand-in for NeoForge: records each payload type's codec and handler for one direction.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Records each payload type's codec and handler in one of two static maps shared by every
 * registrar; registering the same type again replaces its entry.
 */
public class PayloadRegistrar {
    // Payloads the server receives, and payloads the client receives, by type.
    public static final Map<CustomPacketPayload.Type<?>, Entry<?>> TO_SERVER = new LinkedHashMap<>();
    public static final Map<CustomPacketPayload.Type<?>, Entry<?>> TO_CLIENT = new LinkedHashMap<>();

    public record Entry<T extends CustomPacketPayload>(StreamCodec<? super FriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_SERVER.put(type, new Entry<>(codec, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_CLIENT.put(type, new Entry<>(codec, handler));
        return this;
    }
}
