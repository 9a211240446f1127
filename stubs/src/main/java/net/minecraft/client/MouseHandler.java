// Stand-in for Minecraft: gathers mouse movement and turns the player by it once per frame.
package net.minecraft.client;

public class MouseHandler {
    private final Minecraft minecraft;
    private double accumulatedDX;
    private double accumulatedDY;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Host side: the mouse moved by this many pixels.
     */
    public void onMove(double dx, double dy) {
        accumulatedDX += dx;
        accumulatedDY += dy;
    }

    public void handleAccumulatedMovement() {
        turnPlayer(0.0);
    }

    /**
     * Turns the player by the gathered movement scaled by the sensitivity, then clears it. The
     * movement is read only here, after anything that rewrote it at the start of this method.
     */
    private void turnPlayer(double movementTime) {
        double d = minecraft.options.sensitivity().get() * 0.6 + 0.2;
        double factor = d * d * d * 8.0;
        if (minecraft.player != null && minecraft.screen == null) {
            minecraft.player.turn(accumulatedDX * factor, accumulatedDY * factor);
        }
        accumulatedDX = 0.0;
        accumulatedDY = 0.0;
    }
}
