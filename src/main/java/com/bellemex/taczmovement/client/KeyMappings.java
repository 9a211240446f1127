/*
 * Defines four key mappings for leaning left and right, going prone and opening the config, with
 * default keys Q, E, Left Control and O, all in one controls category. They use the IN_GAME
 * conflict context, so they act only while no screen is open, and they work only once
 * ClientEvents.registerKeys passes them to the registration event.
 */
package com.bellemex.taczmovement.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

public class KeyMappings {
    public static final String KEY_CATEGORY = "key.categories.tacz_lean_crawl";

    public static final KeyMapping LEAN_LEFT = new KeyMapping(
            "key.tacz_lean_crawl.lean_left",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_Q,
            KEY_CATEGORY
    );

    public static final KeyMapping LEAN_RIGHT = new KeyMapping(
            "key.tacz_lean_crawl.lean_right",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_E,
            KEY_CATEGORY
    );

    public static final KeyMapping PRONE = new KeyMapping(
            "key.tacz_lean_crawl.prone",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_LEFT_CONTROL,
            KEY_CATEGORY
    );

    public static final KeyMapping OPEN_CONFIG = new KeyMapping(
            "key.tacz_lean_crawl.open_config",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_O,
            KEY_CATEGORY
    );
}
