// Stand-in for Minecraft: the partial tick of the frame being rendered.
package net.minecraft.client;

public class DeltaTracker {
    float partialTick = 1.0F;

    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return partialTick;
    }
}
