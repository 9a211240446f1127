// Stand-in for NeoForge: sends payloads between the integrated server and the client through their codecs.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketDistributor {
    // Sends from the local client, as the server's twin of the local player.
    public static void sendToServer(CustomPacketPayload payload) {
        sendToServerAs(MinecraftServer.getInstance().getSingleplayerPlayer(), payload);
    }

    // Sends as if the given connected player's client had sent it.
    public static void sendToServerAs(ServerPlayer sender, CustomPacketPayload payload) {
        PayloadRegistrar.Entry<?> entry = find(PayloadRegistrar.TO_SERVER, payload);
        handle(entry, decodeCopy(entry, payload), new Context(sender, MinecraftServer.getInstance()::execute));
    }

    /**
     * Every player records what it receives. The local player's twin also hands the payload to the
     * client's handler.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PayloadRegistrar.Entry<?> entry = find(PayloadRegistrar.TO_CLIENT, payload);
        CustomPacketPayload copy = decodeCopy(entry, payload);
        player.receivedPayloads.add(copy);
        if (player == MinecraftServer.getInstance().getSingleplayerPlayer()) {
            Minecraft minecraft = Minecraft.getInstance();
            handle(entry, copy, new Context(minecraft.player, minecraft::execute));
        }
    }

    // Sends to every player tracking the entity, not to the entity itself.
    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload) {
        for (ServerPlayer player : ((ServerLevel) entity.level()).getTrackingPlayers(entity)) {
            sendToPlayer(player, payload);
        }
    }

    private static PayloadRegistrar.Entry<?> find(Map<CustomPacketPayload.Type<?>, PayloadRegistrar.Entry<?>> entries,
            CustomPacketPayload payload) {
        PayloadRegistrar.Entry<?> entry = entries.get(payload.type());
        if (entry == null) {
            throw new IllegalArgumentException("No handler registered for payload " + payload.type().id());
        }
        return entry;
    }

    // Writes the payload to bytes and reads a new payload back, as a network connection would.
    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T decodeCopy(PayloadRegistrar.Entry<T> entry, CustomPacketPayload payload) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        entry.codec().encode(buf, (T) payload);
        return entry.codec().decode(buf);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handle(PayloadRegistrar.Entry<T> entry, CustomPacketPayload payload,
            IPayloadContext context) {
        entry.handler().handle((T) payload, context);
    }

    private record Context(Player player, Executor mainThread) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            mainThread.execute(() -> {
                task.run();
                done.complete(null);
            });
            return done;
        }
    }
}
