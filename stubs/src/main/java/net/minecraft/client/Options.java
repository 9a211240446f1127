// Stand-in for Minecraft: the game options with their key mappings, kept in options.txt.
package net.minecraft.client;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", GLFW.GLFW_KEY_W, "key.categories.movement");
    public final KeyMapping keyLeft = new KeyMapping("key.left", GLFW.GLFW_KEY_A, "key.categories.movement");
    public final KeyMapping keyDown = new KeyMapping("key.back", GLFW.GLFW_KEY_S, "key.categories.movement");
    public final KeyMapping keyRight = new KeyMapping("key.right", GLFW.GLFW_KEY_D, "key.categories.movement");
    public final KeyMapping keyJump = new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE, "key.categories.movement");
    public final KeyMapping keyShift = new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.movement");
    public final KeyMapping keySprint = new KeyMapping("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL, "key.categories.movement");
    /**
     * The game's own mappings; RegisterKeyMappingsEvent adds the mods' ones.
     */
    public KeyMapping[] keyMappings = {keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift, keySprint};

    private final OptionInstance<Boolean> toggleCrouch = new OptionInstance<>(false);
    private final OptionInstance<Double> sensitivity = new OptionInstance<>(0.5);
    private final Path file;

    public Options(Path file) {
        this.file = file;
    }

    public OptionInstance<Boolean> toggleCrouch() {
        return toggleCrouch;
    }

    public OptionInstance<Double> sensitivity() {
        return sensitivity;
    }

    /**
     * This stub always reports first person, unlike Minecraft, where the value follows the camera
     * mode the player has switched to, so third-person branches in callers never run here.
     */
    public CameraType getCameraType() {
        return CameraType.FIRST_PERSON;
    }

    /**
     * Reads the file if it exists, one "name:value" line per option and "key_NAME:CODE" per key.
     */
    public void load() {
        if (!Files.exists(file)) {
            return;
        }
        try {
            for (String line : Files.readAllLines(file)) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String name = line.substring(0, colon);
                String value = line.substring(colon + 1);
                if (name.equals("toggleCrouch")) {
                    toggleCrouch.set(Boolean.parseBoolean(value));
                } else if (name.equals("sensitivity")) {
                    // A malformed value throws here and ends the load, whereas Minecraft logs a
                    // bad options line and carries on with the rest.
                    sensitivity.set(Double.parseDouble(value));
                }
                for (KeyMapping mapping : keyMappings) {
                    if (name.equals("key_" + mapping.getName())) {
                        // Keys are stored as raw integer key codes in this stub, unlike
                        // Minecraft's options.txt, which names them as strings such as
                        // key.keyboard.w.
                        mapping.keyCode = Integer.parseInt(value);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Writes only these two options and the key codes, unlike Minecraft, which writes every option
     * it has.
     */
    public void save() {
        List<String> lines = new ArrayList<>();
        lines.add("toggleCrouch:" + toggleCrouch.get());
        lines.add("sensitivity:" + sensitivity.get());
        for (KeyMapping mapping : keyMappings) {
            lines.add("key_" + mapping.getName() + ":" + mapping.keyCode);
        }
        try {
            Files.write(file, lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
