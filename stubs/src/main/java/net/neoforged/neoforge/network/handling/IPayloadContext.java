// Stand-in for NeoForge: what a payload handler knows about the payload it received.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    // The sending player on the server, the local player on the client.
    Player player();

    // Runs the task on the receiving side's main thread, at the start of its next tick.
    CompletableFuture<Void> enqueueWork(Runnable task);
}
