// Stand-in for Minecraft: the text renderer, measuring every character 6 pixels wide.
package net.minecraft.client.gui;

public class Font {
    public int width(String text) {
        return text.codePointCount(0, text.length()) * 6;
    }
}
