package com.bellemex.taczmovement;

import com.bellemex.taczmovement.attachment.ModAttachments;
import com.bellemex.taczmovement.client.ClientLeanHandler;
import com.bellemex.taczmovement.config.ModConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundLog;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.lwjgl.glfw.GLFW;

/**
 * Boots the stand-in game once per test JVM, the way a player starts it, and puts it back in a
 * known state before each test: a stone floor, a tunnel one block high at x 20 to 22, the local
 * player at the origin facing +Z and the other player three blocks to the side.
 */
final class Game {
    static Minecraft mc;

    private Game() {}

    static Minecraft start() {
        if (mc == null) {
            try {
                // Sprint shares Left Ctrl with prone, so it is rebound to R, as a player would.
                Files.writeString(Path.of("options.txt"), "key_key.sprint:" + GLFW.GLFW_KEY_R + "\n");
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            Minecraft.frameMillis = 5;
            mc = Minecraft.boot();
            for (int x = -10; x <= 30; x++) {
                for (int z = -10; z <= 30; z++) {
                    mc.setBlock(new BlockPos(x, -1, z), Blocks.STONE);
                    if (x >= 20 && x <= 22 && z >= 0 && z <= 6) {
                        mc.setBlock(new BlockPos(x, 1, z), Blocks.STONE);
                    }
                }
            }
        }
        reset();
        return mc;
    }

    /**
     * Releases every key, restores the config defaults and every player's state, then lets the
     * game settle.
     */
    static void reset() {
        mc.setScreen(null);
        for (KeyMapping key : mc.options.keyMappings) {
            key.setDown(false);
            while (key.consumeClick()) {
                // Pending clicks are dropped.
            }
        }
        for (ModConfigSpec.ConfigValue<?> value : new ModConfigSpec.ConfigValue<?>[] {ModConfig.LEAN_MODE,
                ModConfig.LEAN_SOUNDS_ENABLED, ModConfig.LEAN_SPEED, ModConfig.MAX_LEAN_ANGLE, ModConfig.CROUCH_MODE,
                ModConfig.PRONE_MODE, ModConfig.PRONE_SOUNDS_ENABLED, ModConfig.SLIDE_ENABLED, ModConfig.SLIDE_SOUNDS_ENABLED,
                ModConfig.SLIDE_RELEASE_MODE, ModConfig.SLIDE_MIN_SPEED, ModConfig.SLIDE_DURATION_TICKS,
                ModConfig.SLIDE_SPEED_BOOST, ModConfig.ENABLE_CUSTOM_WALK_ANIMATIONS}) {
            restoreDefault(value);
        }
        ClientLeanHandler.crouchToggled = false;
        for (Player player : new Player[] {mc.player, other(), self(), otherClient()}) {
            player.setData(ModAttachments.LEAN_ANGLE, 0.0f);
            player.setData(ModAttachments.IS_PRONE, false);
            player.setData(ModAttachments.IS_SLIDING, false);
            player.setYRot(0.0f);
            player.setXRot(0.0f);
            player.refreshDimensions();
        }
        mc.placePlayer(0, 0, 0);
        other().setPos(3, 0, 0);
        ticks(40);
        settle();
        clearRecords();
    }

    private static <T> void restoreDefault(ModConfigSpec.ConfigValue<T> value) {
        value.set(value.getDefault());
    }

    /**
     * Runs the game until the eased prone, slide and crouch blends of both client players are back
     * at rest, at most 300 ticks.
     */
    private static void settle() {
        for (int i = 0; i < 300; i++) {
            float left = 0.0f;
            for (Player player : new Player[] {mc.player, otherClient()}) {
                left += ClientLeanHandler.getProneProgress(player) + ClientLeanHandler.getSlideProgress(player)
                        + ClientLeanHandler.getCrouchProgress(player);
            }
            if (left == 0.0f) {
                return;
            }
            mc.runTick();
        }
    }

    static void clearRecords() {
        SoundLog.RECORDS.clear();
        other().receivedPayloads.clear();
        self().receivedPayloads.clear();
    }

    static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            mc.runTick();
        }
    }

    /**
     * Presses the key for one tick, then lets it go.
     */
    static void tap(int glfwKey) {
        KeyMapping.press(glfwKey);
        ticks(1);
        KeyMapping.release(glfwKey);
    }

    /**
     * The local player's twin on the server.
     */
    static ServerPlayer self() {
        return mc.getSingleplayerServer().getSingleplayerPlayer();
    }

    /**
     * The other connected player on the server, whose packets are recorded.
     */
    static ServerPlayer other() {
        return mc.getSingleplayerServer().getPlayerList().get(1);
    }

    /**
     * The other player as the local client sees it.
     */
    static RemotePlayer otherClient() {
        return (RemotePlayer) mc.level.getEntity(other().getId());
    }
}
