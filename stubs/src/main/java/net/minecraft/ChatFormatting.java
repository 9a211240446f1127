// Stand-in for Minecraft: text colours and styles.
package net.minecraft;

public enum ChatFormatting {
    GOLD,
    BOLD
}
