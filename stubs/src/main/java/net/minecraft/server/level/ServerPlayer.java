// Stand-in for Minecraft: a player on the server, which keeps every payload sent to it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /**
     * Every payload sent to this player, as decoded on arrival.
     */
    public final List<CustomPacketPayload> receivedPayloads = new ArrayList<>();

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }
}
