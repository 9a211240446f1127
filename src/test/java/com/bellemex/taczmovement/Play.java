package com.bellemex.taczmovement;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.sounds.SoundLog;

import org.lwjgl.glfw.GLFW;

/**
 * Steps and record look-ups shared by the movement tests.
 */
final class Play {
    private Play() {}

    /**
     * The sounds played on that side ("server" or "client") named movement.NAME.
     */
    static List<SoundLog.Played> sounds(String side, String name) {
        return SoundLog.RECORDS.stream()
                .filter(p -> p.side().equals(side) && p.sound().getPath().equals("movement." + name)).toList();
    }

    /**
     * Sprints forward (W and R) on the ground, then presses the crouch key and keeps it held for
     * one tick. Returns the speed just before the press.
     */
    static double slide() {
        KeyMapping.press(GLFW.GLFW_KEY_W);
        KeyMapping.press(GLFW.GLFW_KEY_R);
        Game.ticks(10);
        double before = Game.mc.player.getDeltaMovement().horizontalDistance();
        KeyMapping.press(GLFW.GLFW_KEY_LEFT_SHIFT);
        Game.ticks(1);
        return before;
    }
}
