/*
 * Drives the settings screen through its buttons and checks what reaches the config file and
 * options.txt. The first test opens the screen with O, presses buttons by index, saves, and then
 * reloads a hand-edited file. The second test opens it from the mod list, walks speed and angle
 * past their ends, and leaves with Escape, expecting nothing stored. Each test finishes with
 * Game.reset, which restores the defaults in memory, and SPEC.save, which writes them out, so no
 * file carries into the next test.
 */
package com.bellemex.taczmovement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellemex.taczmovement.client.ModConfigScreen;
import com.bellemex.taczmovement.config.ModConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ConfigTest {
    /**
     * The path is relative, so it resolves against the working directory, where Game.start also
     * writes options.txt.
     */
    static final Path FILE = Path.of("config/tacz_lean_crawl-client.toml");

    /**
     * Button indices used below follow the order of the screen's children, so adding or reordering
     * a widget shifts them.
     */
    static List<AbstractWidget> buttons() {
        return Game.mc.screen.children();
    }

    /**
     * Returns the label after the last click, which shows the value that the clicks produced.
     */
    static String press(int button, int times) {
        for (int i = 0; i < times; i++) {
            buttons().get(button).onPress();
        }
        return buttons().get(button).getMessage().getString();
    }

    @Test
    void oOpensTheScreenAndSaveAndCloseWritesTheFiles() throws Exception {
        Game.start();
        Game.tap(GLFW.GLFW_KEY_O);
        assertInstanceOf(ModConfigScreen.class, Game.mc.screen);
        List<String> drawn = Game.mc.screenGraphics.strings.stream().map(s -> s.text()).toList();
        assertTrue(drawn.containsAll(List.of("Lean and Crawl Settings", "Leaning", "Lean Mode: Hold", "Lean Speed: 0.15",
                "Max Angle: 15°", "Save and Close")), drawn::toString);
        assertTrue(drawn.stream().noneMatch(s -> s.contains("tacz_lean_crawl")), drawn::toString);

        assertEquals("Lean Mode: Toggle", press(0, 1));
        // Each click moves one step: speed goes from 0.15 to 0.20, and the angle goes from 15° to
        // 20°.
        assertEquals("Lean Speed: 0.20", press(2, 1));
        assertEquals("Max Angle: 20°", press(3, 1));
        assertEquals("Crouch Mode: Toggle", press(4, 1));
        assertEquals("Slide Release: Continue", press(7, 1));
        // Index 9 is Save and Close. The screen was opened with mc.screen as its parent, which is
        // null in game, so closing leaves no screen.
        buttons().get(9).onPress();
        assertNull(Game.mc.screen);
        String file = Files.readString(FILE);
        assertTrue(file.contains("leanMode = \"TOGGLE\"") && file.contains("maxLeanAngle = 20.0")
                && file.contains("crouchMode = \"TOGGLE\"") && file.contains("slideReleaseMode = \"CONTINUE\""), file);
        assertEquals(0.20, ModConfig.LEAN_SPEED.get(), 1e-9);
        // The crouch mode is also mirrored into vanilla's toggleCrouch option.
        assertTrue(Files.readAllLines(Path.of("options.txt")).contains("toggleCrouch:true"));

        // A value edited in the file is read when the config loads.
        Files.writeString(FILE, file.replace("maxLeanAngle = 20.0", "maxLeanAngle = 30.0"));
        ModConfig.SPEC.load(FILE);
        assertEquals(30.0, ModConfig.MAX_LEAN_ANGLE.get());

        // Game.reset does not touch vanilla options, so toggleCrouch is turned off and saved here.
        Game.mc.options.toggleCrouch().set(false);
        Game.mc.options.save();
        Game.reset();
        ModConfig.SPEC.save();
    }

    @Test
    void speedAndAngleWrapAndEscapeSavesNothing() throws Exception {
        Game.start();
        // Non-default values are saved first, so any write made on Escape would change the
        // recorded file text.
        ModConfig.LEAN_SPEED.set(0.12);
        ModConfig.MAX_LEAN_ANGLE.set(45.0);
        ModConfig.SPEC.save();
        String saved = Files.readString(FILE) + Files.readString(Path.of("options.txt"));
        // Opened from the mod list, through the factory the mod hands its container.
        Screen modList = new Screen(Component.literal("Mods")) {};
        ModContainer container = ModLoader.getMods().get(0);
        Game.mc.setScreen(container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, modList));
        assertEquals("Lean Speed: 0.17", press(2, 1));
        // Six more steps take 0.17 to 0.47.
        assertEquals("Lean Speed: 0.47", press(2, 6));
        // 0.47 + 0.05 = 0.52 is past 0.50, so the same click wraps to 0.05.
        assertEquals("Lean Speed: 0.05", press(2, 1));
        // The angle wraps in the same way: one step past 45° gives 5°.
        assertEquals("Max Angle: 5°", press(3, 1));
        // Buttons 1 and 4 are pressed only so that more unsaved edits exist when Escape is hit.
        press(1, 1);
        press(4, 1);

        KeyMapping.press(GLFW.GLFW_KEY_ESCAPE);
        KeyMapping.release(GLFW.GLFW_KEY_ESCAPE);
        // Escape returns to the mod list screen that was passed in, and every value and both files
        // are unchanged.
        assertSame(modList, Game.mc.screen);
        assertEquals(0.12, ModConfig.LEAN_SPEED.get());
        assertEquals(45.0, ModConfig.MAX_LEAN_ANGLE.get());
        assertTrue(ModConfig.LEAN_SOUNDS_ENABLED.get());
        assertEquals(saved, Files.readString(FILE) + Files.readString(Path.of("options.txt")));
        Game.reset();
        ModConfig.SPEC.save();
    }
}
