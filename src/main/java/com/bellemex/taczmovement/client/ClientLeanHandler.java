package com.bellemex.taczmovement.client;

import com.bellemex.taczmovement.attachment.ModAttachments;
import com.bellemex.taczmovement.config.ModConfig;
import com.bellemex.taczmovement.network.LeanPayload;
import com.bellemex.taczmovement.network.PronePayload;
import com.bellemex.taczmovement.network.SlidePayload;
import com.bellemex.taczmovement.sound.ModSounds;
import com.bellemex.taczmovement.sound.SlideSoundInstance;
import com.bellemex.taczmovement.util.LeanConstants;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Reads the local player's lean, prone, slide and crouch keys each client tick, and keeps the
 * eased pose progress of every player that the mixins read. The progress members take any Player,
 * server-side ones included, so they read only the player and the clock.
 */
public class ClientLeanHandler {

    /**
     * Written into the movement input by ClientEvents while the crouch mode is TOGGLE.
     */
    public static boolean crouchToggled = false;

    /**
     * The local player's yaw when its current slide started.
     */
    public static float slideYaw = 0.0f;

    /**
     * Slide yaw per player UUID, latched by PlayerModelMixin while a slide pose is shown.
     */
    public static final Map<UUID, Float> SLIDE_YAW_MAP = new ConcurrentHashMap<>();

    /**
     * Per player UUID: 0 right after the main-hand item changes, easing back to 1.
     */
    public static final Map<UUID, Float> EQUIP_PROGRESS_MAP = new ConcurrentHashMap<>();

    private static final Map<UUID, Float> PRONE_PROGRESS = new ConcurrentHashMap<>();
    private static final Map<UUID, Float> SLIDE_PROGRESS = new ConcurrentHashMap<>();
    private static final Map<UUID, Float> CROUCH_PROGRESS = new ConcurrentHashMap<>();
    private static final Map<UUID, Item> LAST_MAIN_HAND = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> LAST_PROGRESS_TIME = new ConcurrentHashMap<>();

    /**
     * Exponential easing rate per second. Within 0.005 of the target the progress snaps to it, so
     * a full transition takes about half a second.
     */
    private static final float PROGRESS_SPEED = 10.0f;

    // The local lean angle of this tick and the last, in degrees; positive leans right.
    private static float leanAngle = 0.0f;
    private static float prevLeanAngle = 0.0f;
    private static float lastSentLean = 0.0f;
    // TOGGLE lean side: -1 left, 1 right, 0 upright.
    private static int toggledLeanSide = 0;

    private static boolean proneKeyWasDown = false;
    private static int slideTicks = 0;
    private static boolean proneAfterSlide = false;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) {
            return;
        }

        // Keys are only read in game, as vanilla does; an open screen keeps the current targets.
        if (mc.screen == null) {
            while (KeyMappings.OPEN_CONFIG.consumeClick()) {
                mc.setScreen(new ModConfigScreen(mc.screen));
            }
        }
        boolean inGame = mc.screen == null;

        tickLean(player, inGame);
        if (inGame) {
            tickProne(player);
        }
        tickSlideAndCrouch(mc, player, inGame);
    }

    private static void tickLean(LocalPlayer player, boolean inGame) {
        float maxAngle = ModConfig.MAX_LEAN_ANGLE.get().floatValue();
        float target;
        if (ModConfig.LEAN_MODE.get() == ModConfig.LeanMode.TOGGLE) {
            // A second press of the same key stands up; the other key switches side.
            while (inGame && KeyMappings.LEAN_LEFT.consumeClick()) {
                toggledLeanSide = toggledLeanSide == -1 ? 0 : -1;
            }
            while (inGame && KeyMappings.LEAN_RIGHT.consumeClick()) {
                toggledLeanSide = toggledLeanSide == 1 ? 0 : 1;
            }
            target = toggledLeanSide * maxAngle;
        } else {
            int side = 0;
            if (inGame && KeyMappings.LEAN_LEFT.isDown()) side -= 1;
            if (inGame && KeyMappings.LEAN_RIGHT.isDown()) side += 1;
            target = side * maxAngle;
        }

        prevLeanAngle = leanAngle;
        leanAngle += (target - leanAngle) * ModConfig.LEAN_SPEED.get().floatValue();
        if (Math.abs(target - leanAngle) < LeanConstants.EPSILON) {
            leanAngle = target;
        }
        player.setData(ModAttachments.LEAN_ANGLE, leanAngle);

        // Small steps are batched; the settled value is always sent so the server ends on the
        // exact 0 or maximum.
        boolean settled = leanAngle == target && leanAngle != lastSentLean;
        if (settled || Math.abs(leanAngle - lastSentLean) > LeanConstants.SEND_THRESHOLD) {
            // The server plays the lean sound for others on the same start and stop edges.
            if (ModConfig.LEAN_SOUNDS_ENABLED.get() && (lastSentLean == 0.0f) != (leanAngle == 0.0f)) {
                playOwnSound(player, ModSounds.LEAN.get(), 1.0f, 1.0f);
            }
            lastSentLean = leanAngle;
            PacketDistributor.sendToServer(new LeanPayload(leanAngle));
        }
    }

    private static void tickProne(LocalPlayer player) {
        if (ModConfig.PRONE_MODE.get() == ModConfig.ProneMode.TOGGLE) {
            while (KeyMappings.PRONE.consumeClick()) {
                setProne(player, !player.getData(ModAttachments.IS_PRONE));
            }
        } else {
            // HOLD follows the key's edges, so an auto-prone or a refused stand-up is kept until
            // the key is used again.
            boolean down = KeyMappings.PRONE.isDown();
            if (down != proneKeyWasDown) {
                setProne(player, down);
            }
            proneKeyWasDown = down;
            while (KeyMappings.PRONE.consumeClick()) {
                // HOLD reads the key state; the clicks are dropped.
            }
        }
    }

    private static void tickSlideAndCrouch(Minecraft mc, LocalPlayer player, boolean inGame) {
        int crouchClicks = 0;
        while (inGame && mc.options.keyShift.consumeClick()) {
            crouchClicks++;
        }

        boolean sliding = player.getData(ModAttachments.IS_SLIDING);
        if (!sliding) {
            // Also reached when the server cancelled the slide.
            slideTicks = 0;
            proneAfterSlide = false;
            boolean canSlide = ModConfig.SLIDE_ENABLED.get() && player.isSprinting() && player.onGround()
                    && !player.getData(ModAttachments.IS_PRONE)
                    && player.getDeltaMovement().horizontalDistance() >= ModConfig.SLIDE_MIN_SPEED.get();
            if (crouchClicks > 0 && canSlide) {
                startSlide(mc, player);
                // The press that starts a slide is not a crouch toggle.
                crouchClicks--;
            }
        } else {
            slideTicks++;
            boolean released = !mc.options.keyShift.isDown();
            if (slideTicks >= ModConfig.SLIDE_DURATION_TICKS.get()) {
                endSlide(player);
                if (proneAfterSlide) {
                    setProne(player, true);
                }
            } else if (released && !proneAfterSlide) {
                switch (ModConfig.SLIDE_RELEASE_MODE.get()) {
                    case STAND -> endSlide(player);
                    case PRONE -> {
                        endSlide(player);
                        setProne(player, true);
                    }
                    case CONTINUE -> proneAfterSlide = true;
                }
            }
        }

        if (ModConfig.CROUCH_MODE.get() == ModConfig.CrouchMode.TOGGLE && crouchClicks % 2 == 1) {
            crouchToggled = !crouchToggled;
        }
    }

    private static void setProne(LocalPlayer player, boolean prone) {
        player.setData(ModAttachments.IS_PRONE, prone);
        player.refreshDimensions();
        PacketDistributor.sendToServer(new PronePayload(prone));
        if (ModConfig.PRONE_SOUNDS_ENABLED.get()) {
            playOwnSound(player, ModSounds.PRONE_DOWN.get(), 1.0f, prone ? 1.0f : 1.25f);
        }
    }

    private static void startSlide(Minecraft mc, LocalPlayer player) {
        slideTicks = 0;
        slideYaw = player.getYRot();
        player.setData(ModAttachments.IS_SLIDING, true);
        player.refreshDimensions();
        double boost = ModConfig.SLIDE_SPEED_BOOST.get();
        Vec3 motion = player.getDeltaMovement();
        player.setDeltaMovement(motion.x * boost, motion.y, motion.z * boost);
        PacketDistributor.sendToServer(new SlidePayload(true));
        if (ModConfig.SLIDE_SOUNDS_ENABLED.get()) {
            playOwnSound(player, ModSounds.SLIDE_START.get(), 0.85f, 1.0f);
            mc.getSoundManager().play(new SlideSoundInstance(player));
        }
    }

    private static void endSlide(LocalPlayer player) {
        slideTicks = 0;
        player.setData(ModAttachments.IS_SLIDING, false);
        player.refreshDimensions();
        PacketDistributor.sendToServer(new SlidePayload(false));
        if (ModConfig.SLIDE_SOUNDS_ENABLED.get()) {
            playOwnSound(player, ModSounds.SLIDE_END.get(), 0.85f, 1.0f);
        }
    }

    /**
     * The server plays these sounds to everyone but the acting player; on the client side this
     * plays them for that player alone.
     */
    private static void playOwnSound(Player player, SoundEvent sound, float volume, float pitch) {
        player.level().playSound(player, player.getX(), player.getY(), player.getZ(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            HitboxDebugRenderer.renderHitboxes(event.getPoseStack(),
                    Minecraft.getInstance().renderBuffers().bufferSource(), event.getCamera().getPosition());
        }
    }

    /**
     * The local lean angle between the last and the current tick.
     */
    public static float getLean(float partialTicks) {
        return Mth.lerp(partialTicks, prevLeanAngle, leanAngle);
    }

    /**
     * True while the local player is prone, pushes forward and runs into a wall.
     */
    public static boolean isClimbing() {
        LocalPlayer player = Minecraft.getInstance().player;
        return player != null && player.getData(ModAttachments.IS_PRONE)
                && player.input.forwardImpulse > 0.0f && player.horizontalCollision;
    }

    /**
     * Eases the player's prone, slide, crouch and equip progress by real time. Calls within 1 ms of
     * the last step do not step again, so several callers in one frame do not speed it up.
     */
    public static void updatePlayerProgress(Player player) {
        UUID uuid = player.getUUID();
        long now = System.nanoTime();
        Long lastTime = LAST_PROGRESS_TIME.get(uuid);
        if (lastTime != null && now - lastTime < 1_000_000L) {
            return;
        }
        // A player seen for the first time gets one 60 fps frame; later gaps are capped at 0.1 s.
        float dt = lastTime == null ? 0.016f : (float) Math.min(0.1, (now - lastTime) / 1_000_000_000.0);
        LAST_PROGRESS_TIME.put(uuid, now);

        ease(PRONE_PROGRESS, uuid, player.getData(ModAttachments.IS_PRONE), dt);
        ease(SLIDE_PROGRESS, uuid, player.getData(ModAttachments.IS_SLIDING), dt);
        ease(CROUCH_PROGRESS, uuid, player.isCrouching(), dt);

        Item held = player.getMainHandItem().getItem();
        Item lastHeld = LAST_MAIN_HAND.put(uuid, held);
        if (lastHeld != null && lastHeld != held) {
            EQUIP_PROGRESS_MAP.put(uuid, 0.0f);
        } else {
            ease(EQUIP_PROGRESS_MAP, uuid, true, dt);
        }
    }

    private static void ease(Map<UUID, Float> progress, UUID uuid, boolean active, float dt) {
        float target = active ? 1.0f : 0.0f;
        // A player seen for the first time starts at the target, as PlayerModelMixin's walk blend
        // does.
        float current = progress.getOrDefault(uuid, target);
        if (current != target) {
            current = Mth.lerp(1.0f - (float) Math.exp(-dt * PROGRESS_SPEED), current, target);
            if (Math.abs(current - target) < 0.005f) {
                current = target;
            }
        }
        progress.put(uuid, current);
    }

    public static float getProneProgress(Player player) {
        return PRONE_PROGRESS.getOrDefault(player.getUUID(), 0.0f);
    }

    public static float getSlideProgress(Player player) {
        return SLIDE_PROGRESS.getOrDefault(player.getUUID(), 0.0f);
    }

    public static float getCrouchProgress(Player player) {
        return CROUCH_PROGRESS.getOrDefault(player.getUUID(), 0.0f);
    }

    /**
     * Eye height above the feet, blended from 1.62 standing to 1.27 crouching, 0.875 sliding and
     * 0.42 prone; prone is blended last, so it wins.
     */
    public static double getCameraHeight(Player player) {
        double height = Mth.lerp(getCrouchProgress(player), 1.62, 1.27);
        height = Mth.lerp(getSlideProgress(player), height, 0.875);
        return Mth.lerp(getProneProgress(player), height, 0.42);
    }

    /**
     * How far ahead of the feet the eye sits: 0.6 when fully prone.
     */
    public static double getForwardOffset(Player player) {
        return 0.6 * getProneProgress(player);
    }

    public static float getSlideYaw(Player player) {
        Float latched = SLIDE_YAW_MAP.get(player.getUUID());
        if (latched != null) {
            return latched;
        }
        return player instanceof LocalPlayer ? slideYaw : player.yBodyRot;
    }
}
