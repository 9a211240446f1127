/*
 * Keeps a player's hitbox, step height and motion in line with the prone, slide and lean flags
 * stored as attachments, and sends those flags to other clients. The size event picks the box from
 * the flags; the tick handler can switch a player to prone when a crouch-sized box no longer fits,
 * applies prone limits, and on the server ends a slide that has become invalid. Each change of
 * IS_PRONE or IS_SLIDING is followed by refreshDimensions so the size event runs again with the
 * new flag. Tracking and respawn events send the full state so clients don't keep stale values.
 */
package com.bellemex.taczmovement.handler;

import com.bellemex.taczmovement.attachment.ModAttachments;
import com.bellemex.taczmovement.client.ClientLeanHandler;
import com.bellemex.taczmovement.network.LeanSyncPayload;
import com.bellemex.taczmovement.network.PronePayload;
import com.bellemex.taczmovement.network.ProneSyncPayload;
import com.bellemex.taczmovement.network.SlideSyncPayload;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "tacz_lean_crawl")
public class PlayerSizeHandler {

    /**
     * 0.6 wide and 1.0 tall with eyes at 0.85, against the vanilla standing 0.6 by 1.8.
     */
    private static final EntityDimensions SLIDE_DIMENSIONS = EntityDimensions.scalable(0.6f, 1.0f).withEyeHeight(0.85f);

    /**
     * Prone wins when both flags are set; with neither set the event is left alone and the vanilla
     * size for the current pose stays.
     */
    @SubscribeEvent
    public static void onEntitySize(EntityEvent.Size event) {
        if (!(event.getEntity() instanceof Player player)) return;

        if (player.getData(ModAttachments.IS_PRONE)) {
            // Prone dimensions match swimming pose
            event.setNewSize(player.getDimensions(Pose.SWIMMING));
        } else if (player.getData(ModAttachments.IS_SLIDING)) {
            event.setNewSize(SLIDE_DIMENSIONS);
        }
    }

    private static final ResourceLocation PRONE_STEP_HEIGHT_ID = ResourceLocation
            .fromNamespaceAndPath("tacz_lean_crawl", "prone_step_height");
    private static final AttributeModifier PRONE_STEP_HEIGHT_MODIFIER = new AttributeModifier(
            PRONE_STEP_HEIGHT_ID, 0.46D, AttributeModifier.Operation.ADD_VALUE);
    private static final ResourceLocation PRONE_NO_STEP_HEIGHT_ID = ResourceLocation
            .fromNamespaceAndPath("tacz_lean_crawl", "prone_no_step_height");

    /**
     * Returns true when even a crouching-sized box at the player's feet collides, meaning the
     * player would not fit crouched. Spectators, passengers, swimmers and dead players always get
     * false, so they are never forced prone.
     */
    public static boolean isSpaceObstructed(Player player) {
        if (player.isSpectator() || player.isPassenger() || player.isSwimming() || !player.isAlive()) {
            return false;
        }
        AABB crouchBox = player.getDimensions(Pose.CROUCHING).makeBoundingBox(player.position());
        return !player.level().noCollision(player, crouchBox);
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Player player)) return;

        // Auto-Prone on space constraint block obstruction
        if (!player.getData(ModAttachments.IS_PRONE)) {
            if (isSpaceObstructed(player)) {
                player.setData(ModAttachments.IS_PRONE, true);
                player.refreshDimensions();
                // The client side asks the server, while the server side informs watchers, so each
                // side only sends in its own direction.
                if (player.level().isClientSide()) {
                    // Only the local player asks for itself; the server tells the others.
                    if (player.getClass().getSimpleName().equals("LocalPlayer")) {
                        PacketDistributor.sendToServer(new PronePayload(true));
                    }
                } else {
                    // Trackers only; the prone player's own client is not in this set, unlike the
                    // slide cancel below, which sends a second copy to the player.
                    PacketDistributor.sendToPlayersTrackingEntity(player, new ProneSyncPayload(player.getId(), true));
                }
            }
        }

        // Apply Prone constraints
        AttributeInstance stepAttr = player.getAttribute(Attributes.STEP_HEIGHT);
        if (player.getData(ModAttachments.IS_PRONE)) {

            boolean isClimbing = false;
            // ClientLeanHandler is consulted only for the local player. On the server and for other
            // players isClimbing stays false, so the step modifier is never added there.
            if (player.level().isClientSide() && player.getClass().getSimpleName().equals("LocalPlayer")) {
                isClimbing = ClientLeanHandler.isClimbing();
            }

            // Extra step height only while climbing
            if (stepAttr != null && stepAttr.hasModifier(PRONE_NO_STEP_HEIGHT_ID)) {
                stepAttr.removeModifier(PRONE_NO_STEP_HEIGHT_ID);
            }
            // Adds 0.46 to step height only while the local player is climbing; with the vanilla
            // base of 0.6 that gives 1.06, enough for a full block.
            if (isClimbing) {
                if (stepAttr != null && !stepAttr.hasModifier(PRONE_STEP_HEIGHT_ID)) {
                    // Transient, so it is not saved with the player; hasModifier keeps it from
                    // being added twice.
                    stepAttr.addTransientModifier(PRONE_STEP_HEIGHT_MODIFIER);
                }
            } else {
                if (stepAttr != null && stepAttr.hasModifier(PRONE_STEP_HEIGHT_ID)) {
                    stepAttr.removeModifier(PRONE_STEP_HEIGHT_MODIFIER);
                }
            }

            // Slow horizontal movement while prone
            double dy = player.getY() - player.yo;
            // Rising between 0.01 and 1.05 blocks while pushed against a wall counts as a step
            // climb; 1.05 sits just under the boosted step height of 1.06. For example dy 0.5 with
            // horizontal collision scales vertical speed by 0.45.
            if (dy > 0.01 && dy <= 1.05 && player.horizontalCollision) {
                // Climbing a step: also damp vertical movement
                player.setDeltaMovement(player.getDeltaMovement().multiply(0.15, 0.45, 0.15));
            } else {
                // Restricted horizontal movement, vertical unchanged
                player.setDeltaMovement(player.getDeltaMovement().multiply(0.15, 1.0, 0.15));
            }

        } else {
            // Remove modifiers when stopping crawling
            if (stepAttr != null && stepAttr.hasModifier(PRONE_STEP_HEIGHT_ID)) {
                // Runs on every non-prone tick, so the step boost is gone on the first tick after
                // leaving prone.
                stepAttr.removeModifier(PRONE_STEP_HEIGHT_MODIFIER);
            }
            if (stepAttr != null && stepAttr.hasModifier(PRONE_NO_STEP_HEIGHT_ID)) {
                stepAttr.removeModifier(PRONE_NO_STEP_HEIGHT_ID);
            }
        }

        // Cancel slide server-side if player state becomes invalid
        if (!player.level().isClientSide() && player.getData(ModAttachments.IS_SLIDING)) {
            // The same conditions that exclude a player from auto-prone, plus elytra flight.
            if (!player.isAlive() || player.isSpectator() || player.isPassenger() || player.isSwimming() || player.isFallFlying()) {
                player.setData(ModAttachments.IS_SLIDING, false);
                player.refreshDimensions();
                // Trackers get the stop here; the next call covers the sliding player's own
                // client, which trackers do not include.
                PacketDistributor.sendToPlayersTrackingEntity(player, new SlideSyncPayload(player.getId(), false));
                if (player instanceof ServerPlayer serverPlayer) {
                    PacketDistributor.sendToPlayer(serverPlayer, new SlideSyncPayload(player.getId(), false));
                }
            }
        }
    }

    /**
     * Sent when a server player starts seeing another player, so a newcomer gets the current lean,
     * prone and slide state at once instead of waiting for the next change.
     */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (event.getEntity() instanceof ServerPlayer trackingPlayer &&
                event.getTarget() instanceof Player trackedPlayer) {
            float leanAngle = trackedPlayer.getData(ModAttachments.LEAN_ANGLE);
            boolean isProne = trackedPlayer.getData(ModAttachments.IS_PRONE);
            boolean isSliding = trackedPlayer.getData(ModAttachments.IS_SLIDING);
            PacketDistributor.sendToPlayer(trackingPlayer, new LeanSyncPayload(trackedPlayer.getId(), leanAngle));
            PacketDistributor.sendToPlayer(trackingPlayer, new ProneSyncPayload(trackedPlayer.getId(), isProne));
            PacketDistributor.sendToPlayer(trackingPlayer, new SlideSyncPayload(trackedPlayer.getId(), isSliding));
        }
    }

    /**
     * Clears all three states on respawn so a player never comes back prone, sliding or leaning;
     * the refresh makes the size event use the normal box again.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        Player player = event.getEntity();
        player.setData(ModAttachments.IS_SLIDING, false);
        player.setData(ModAttachments.IS_PRONE, false);
        player.setData(ModAttachments.LEAN_ANGLE, 0.0f);
        player.refreshDimensions();

        // Only the server sends, and only to trackers; the respawned player's own client gets no
        // payload here.
        if (!player.level().isClientSide()) {
            PacketDistributor.sendToPlayersTrackingEntity(player, new SlideSyncPayload(player.getId(), false));
            PacketDistributor.sendToPlayersTrackingEntity(player, new ProneSyncPayload(player.getId(), false));
            PacketDistributor.sendToPlayersTrackingEntity(player, new LeanSyncPayload(player.getId(), 0.0f));
        }
    }
}
