// Stand-in for Minecraft: draws screen text, keeping a record of every string drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public final List<DrawnString> strings = new ArrayList<>();

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        String resolved = text.getString();
        strings.add(new DrawnString(resolved, x - font.width(resolved) / 2, y, color));
    }

    /**
     * A string as drawn: its resolved text, left edge, top and RGB colour.
     */
    public record DrawnString(String text, int x, int y, int color) {
    }
}
