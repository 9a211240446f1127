// Stand-in for Minecraft: another player as this client sees it, placed where the server says.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;

public class RemotePlayer extends AbstractClientPlayer {
    private double lerpX;
    private double lerpY;
    private double lerpZ;
    private float lerpYRot;
    private float lerpXRot;
    private boolean lerping;

    public RemotePlayer(ClientLevel level, String name) {
        super(level, name);
    }

    /**
     * Sets where the player goes on its next tick.
     */
    public void lerpTo(double x, double y, double z, float yRot, float xRot) {
        lerpX = x;
        lerpY = y;
        lerpZ = z;
        lerpYRot = yRot;
        lerpXRot = xRot;
        lerping = true;
    }

    /**
     * Moves to the position and view last sent by the server instead of running physics.
     */
    @Override
    public void aiStep() {
        if (lerping) {
            setPos(lerpX, lerpY, lerpZ);
            setYRot(lerpYRot);
            setXRot(lerpXRot);
            lerping = false;
        }
    }
}
