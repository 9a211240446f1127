package com.bellemex.taczmovement.client;

import com.bellemex.taczmovement.attachment.ModAttachments;
import com.bellemex.taczmovement.network.LeanSyncPayload;
import com.bellemex.taczmovement.network.ProneSyncPayload;
import com.bellemex.taczmovement.network.SlideSyncPayload;
import com.bellemex.taczmovement.sound.SlideSoundInstance;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Applies the server's lean, prone and slide state of a player to its client-side copy. The work
 * runs on the client thread, where the client level may be read.
 */
public class ClientPayloadHandler {

    public static void handleLeanSync(LeanSyncPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = findPlayer(payload.entityId());
            if (player != null) {
                player.setData(ModAttachments.LEAN_ANGLE, payload.angle());
            }
        });
    }

    public static void handleProneSync(ProneSyncPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = findPlayer(payload.entityId());
            if (player != null) {
                player.setData(ModAttachments.IS_PRONE, payload.isProne());
                player.refreshDimensions();
            }
        });
    }

    public static void handleSlideSync(SlideSyncPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = findPlayer(payload.entityId());
            if (player != null) {
                boolean wasSliding = player.getData(ModAttachments.IS_SLIDING);
                player.setData(ModAttachments.IS_SLIDING, payload.isSliding());
                player.refreshDimensions();
                // The local player starts its own loop when it starts sliding.
                if (payload.isSliding() && !wasSliding && player != Minecraft.getInstance().player) {
                    Minecraft.getInstance().getSoundManager().play(new SlideSoundInstance(player));
                }
            }
        });
    }

    /**
     * The player with this entity id in the client level, or null when there is none.
     */
    private static Player findPlayer(int entityId) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null && mc.level.getEntity(entityId) instanceof Player player) {
            return player;
        }
        return null;
    }
}
