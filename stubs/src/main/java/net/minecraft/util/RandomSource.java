// Stand-in for Minecraft: a source of random numbers, handed to sound instances; nothing here draws one.
package net.minecraft.util;

public final class RandomSource {
    private RandomSource() {
    }

    public static RandomSource create() {
        return new RandomSource();
    }
}
