// Stand-in for Minecraft: the text shown when hovering a widget.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Tooltip {
    private Tooltip() {
    }

    public static Tooltip create(Component message) {
        return new Tooltip();
    }
}
