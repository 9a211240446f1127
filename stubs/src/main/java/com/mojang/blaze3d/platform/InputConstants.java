// Stand-in for Minecraft: the input device kinds a key mapping can be bound to.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE
    }
}
