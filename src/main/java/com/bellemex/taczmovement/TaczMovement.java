/*
 * Entry point that wires the mod into the loader: it registers the player attachment and sound
 * registries, a client config and the network payloads. Three client-to-server payloads (lean,
 * prone, slide) each update the sender's attachment value on the game thread, forward a sync
 * payload to players tracking the sender and can play a sound. The sync handlers, config screen,
 * key mappings and lean handler are hooked up only on the physical client, so a dedicated server
 * never references those client classes.
 */
package com.bellemex.taczmovement;

import com.bellemex.taczmovement.attachment.ModAttachments;
import com.bellemex.taczmovement.client.ClientEvents;
import com.bellemex.taczmovement.client.ClientLeanHandler;
import com.bellemex.taczmovement.client.ClientPayloadRegistrar;
import com.bellemex.taczmovement.client.ModConfigScreen;
import com.bellemex.taczmovement.handler.PlayerSizeHandler;
import com.bellemex.taczmovement.network.LeanPayload;
import com.bellemex.taczmovement.network.LeanSyncPayload;
import com.bellemex.taczmovement.network.PronePayload;
import com.bellemex.taczmovement.network.ProneSyncPayload;
import com.bellemex.taczmovement.network.SlidePayload;
import com.bellemex.taczmovement.network.SlideSyncPayload;
import com.bellemex.taczmovement.sound.ModSounds;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@Mod(TaczMovement.MODID)
public class TaczMovement {
    /**
     * The mod id namespaces the attachment registry and the payload registrar below, so changing
     * it changes every id they register.
     */
    public static final String MODID = "tacz_lean_crawl";

    /**
     * DeferredRegister instances have to be attached to the mod bus here, before the registry
     * events fire, or their entries are never registered.
     */
    public TaczMovement(IEventBus modEventBus, ModContainer modContainer) {
        // Register attachment types
        ModAttachments.ATTACHMENT_TYPES.register(modEventBus);

        // Register sound events
        ModSounds.SOUND_EVENTS.register(modEventBus);

        // Register config
        modContainer.registerConfig(ModConfig.Type.CLIENT, com.bellemex.taczmovement.config.ModConfig.SPEC);

        // Register payloads
        modEventBus.addListener(RegisterPayloadHandlersEvent.class, event -> {
            // Every payload of the mod, in both directions, goes through this one registrar under
            // the mod id.
            PayloadRegistrar registrar = event.registrar(MODID);

            // Server-side handlers for lean/prone/slide updates
            registrar.playToServer(
                    LeanPayload.TYPE,
                    LeanPayload.STREAM_CODEC,
                    (payload, context) -> {
                        // The body runs through enqueueWork, which schedules it on the main game
                        // thread where player attachments and the level are accessed.
                        context.enqueueWork(() -> {
                            // For a client-to-server payload this is the sending player; the null
                            // check skips the work when there is none.
                            Player player = context.player();
                            if (player != null) {
                                // The previous angle is read before it is overwritten so the sound
                                // check below can see the transition.
                                float oldLean = player.getData(ModAttachments.LEAN_ANGLE);
                                float newLean = payload.angle();
                                // NaN or infinite angles are dropped before anything is stored or
                                // broadcast, so such a value never reaches other clients.
                                if (!Float.isFinite(newLean)) {
                                    return;
                                }
                                player.setData(ModAttachments.LEAN_ANGLE, newLean);
                                // Tracking players receive the new angle keyed by entity id; the
                                // sending player is not among the recipients.
                                PacketDistributor.sendToPlayersTrackingEntity(player,
                                        new LeanSyncPayload(player.getId(), newLean));

                                if (com.bellemex.taczmovement.config.ModConfig.LEAN_SOUNDS_ENABLED.get()) {
                                    // Play sound when leaning starts (0 -> non-zero) or stops (non-zero -> 0)
                                    boolean wasLeanStarted = oldLean == 0.0f && newLean != 0.0f;
                                    boolean wasLeanStopped = oldLean != 0.0f && newLean == 0.0f;
                                    // Only crossings of zero count: 0 to 12.5 starts and plays,
                                    // 12.5 to -12.5 is neither and stays silent, and -12.5 to 0
                                    // stops and plays.
                                    if (wasLeanStarted || wasLeanStopped) {
                                        // Passing the player as the first argument makes the
                                        // server send the sound to nearby players but not to that
                                        // player.
                                        player.level().playSound(player, player.getX(), player.getY(), player.getZ(),
                                                ModSounds.LEAN.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
                                    }
                                }
                            }
                        });
                    }
            );

            registrar.playToServer(
                    PronePayload.TYPE,
                    PronePayload.STREAM_CODEC,
                    (payload, context) -> {
                        context.enqueueWork(() -> {
                            Player player = context.player();
                            if (player != null) {
                                boolean isProne = payload.isProne();
                                // Refuse to stand up when there is no room; keep the client prone
                                if (!isProne && PlayerSizeHandler.isSpaceObstructed(player)) {
                                    // The rejection goes only to the sender, telling its client to
                                    // stay prone; the stored flag is unchanged, tracking players
                                    // get nothing and no sound plays.
                                    if (player instanceof ServerPlayer serverPlayer) {
                                        PacketDistributor.sendToPlayer(serverPlayer,
                                                new ProneSyncPayload(player.getId(), true));
                                    }
                                    return;
                                }
                                // The flag is written before refreshDimensions so any dimension
                                // logic that reads it sees the new value.
                                player.setData(ModAttachments.IS_PRONE, isProne);
                                player.refreshDimensions();
                                // An accepted change goes to tracking players, not back to the
                                // sender as the rejection path does.
                                PacketDistributor.sendToPlayersTrackingEntity(player,
                                        new ProneSyncPayload(player.getId(), isProne));

                                // Play prone sound
                                if (com.bellemex.taczmovement.config.ModConfig.PRONE_SOUNDS_ENABLED.get()) {
                                    // Same sound for both directions, higher pitch when getting up
                                    float pitch = isProne ? 1.0f : 1.25f;
                                    // Both directions use the PRONE_DOWN sound; only the pitch
                                    // differs.
                                    player.level().playSound(player, player.getX(), player.getY(), player.getZ(),
                                            ModSounds.PRONE_DOWN.get(), SoundSource.PLAYERS, 1.0F, pitch);
                                }
                            }
                        });
                    }
            );

            registrar.playToServer(
                    SlidePayload.TYPE,
                    SlidePayload.STREAM_CODEC,
                    (payload, context) -> {
                        context.enqueueWork(() -> {
                            Player player = context.player();
                            if (player != null) {
                                boolean isSliding = payload.isSliding();
                                // Slide requests are stored as sent, with no space check like the
                                // prone path, and the flag is set before refreshDimensions for the
                                // same reason.
                                player.setData(ModAttachments.IS_SLIDING, isSliding);
                                player.refreshDimensions();
                                PacketDistributor.sendToPlayersTrackingEntity(player,
                                        new SlideSyncPayload(player.getId(), isSliding));

                                // Play slide sound
                                if (com.bellemex.taczmovement.config.ModConfig.SLIDE_SOUNDS_ENABLED.get()) {
                                    // slide_start plays when starting, slide_end plays when finishing
                                    SoundEvent soundToPlay = isSliding
                                        ? ModSounds.SLIDE_START.get()
                                        : ModSounds.SLIDE_END.get();
                                    // Slide sounds play at volume 0.85, lower than the 1.0 used
                                    // for lean and prone.
                                    player.level().playSound(player, player.getX(), player.getY(), player.getZ(),
                                            soundToPlay, SoundSource.PLAYERS, 0.85F, 1.0F);
                                }
                            }
                        });
                    }
            );

            // Client-side handlers for sync packets
            if (FMLEnvironment.dist == Dist.CLIENT) {
                // Client-bound handlers join the same registrar only on the physical client, which
                // keeps the client handler code from being referenced on a dedicated server.
                ClientPayloadRegistrar.register(registrar);
            }
        });

        // Client-side setup
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // The factory builds a new ModConfigScreen each time, passing in the screen that was
            // open before it.
            modContainer.registerExtensionPoint(IConfigScreenFactory.class, (IConfigScreenFactory) (container, lastScreen) -> new ModConfigScreen(lastScreen));
            // registerKeys carries no @SubscribeEvent, so it is added by hand as a mod-bus
            // listener for the key mapping registration event.
            modEventBus.addListener(ClientEvents::registerKeys);
            // Registering the class rather than an instance subscribes its static @SubscribeEvent
            // methods on the game event bus.
            NeoForge.EVENT_BUS.register(ClientLeanHandler.class);
        }
    }
}
