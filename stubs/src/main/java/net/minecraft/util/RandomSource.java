// Stand-in for Minecraft: a source of random numbers.
package net.minecraft.util;

import java.util.Random;

public final class RandomSource {
    private final Random random = new Random();

    private RandomSource() {
    }

    public static RandomSource create() {
        return new RandomSource();
    }

    public float nextFloat() {
        return random.nextFloat();
    }

    public double nextDouble() {
        return random.nextDouble();
    }
}
