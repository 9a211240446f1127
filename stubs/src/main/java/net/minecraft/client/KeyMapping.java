// Stand-in for Minecraft: a named key binding that is held down and counts its presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashSet;
import java.util.Set;

import net.neoforged.neoforge.client.settings.IKeyConflictContext;

import org.lwjgl.glfw.GLFW;

public class KeyMapping {
    /**
     * Key codes held down on the keyboard, and how many times B was pressed with F3 held since
     * the last client tick.
     */
    static final Set<Integer> HELD_KEYS = new HashSet<>();
    static int hitboxTogglePresses;

    private final String name;
    int keyCode;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, IKeyConflictContext conflictContext, InputConstants.Type type, int keyCode, String category) {
        this(name, keyCode, category);
    }

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
    }

    /**
     * Host side: a key goes down. An open screen receives it; otherwise B with F3 held asks the
     * next client tick to switch the hitbox view, and every registered mapping bound to the key
     * goes down and counts a click.
     */
    public static void press(int keyCode) {
        Minecraft minecraft = Minecraft.getInstance();
        HELD_KEYS.add(keyCode);
        if (minecraft.screen != null) {
            minecraft.screen.keyPressed(keyCode, 0, 0);
            return;
        }
        if (keyCode == GLFW.GLFW_KEY_B && HELD_KEYS.contains(GLFW.GLFW_KEY_F3)) {
            hitboxTogglePresses++;
        }
        for (KeyMapping mapping : minecraft.options.keyMappings) {
            if (mapping.keyCode == keyCode) {
                mapping.down = true;
                mapping.clickCount++;
            }
        }
    }

    /**
     * Host side: a key comes up, releasing every registered mapping bound to it.
     */
    public static void release(int keyCode) {
        HELD_KEYS.remove(keyCode);
        for (KeyMapping mapping : Minecraft.getInstance().options.keyMappings) {
            if (mapping.keyCode == keyCode) {
                mapping.down = false;
            }
        }
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    /**
     * Takes one counted press, returning false when none is left.
     */
    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public String getName() {
        return name;
    }
}
