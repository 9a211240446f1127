// Stand-in for Minecraft: one posable part of an entity model, in pixels and radians.
package net.minecraft.client.model.geom;

public class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public float xScale = 1.0F;
    public float yScale = 1.0F;
    public float zScale = 1.0F;
    private final float initialX;
    private final float initialY;
    private final float initialZ;

    public ModelPart(float x, float y, float z) {
        this.initialX = x;
        this.initialY = y;
        this.initialZ = z;
        resetPose();
    }

    /**
     * Takes the other part's position and rotation.
     */
    public void copyFrom(ModelPart other) {
        x = other.x;
        y = other.y;
        z = other.z;
        xRot = other.xRot;
        yRot = other.yRot;
        zRot = other.zRot;
    }

    /**
     * Puts the part back at its rest position with no rotation and unit scale.
     */
    public void resetPose() {
        x = initialX;
        y = initialY;
        z = initialZ;
        xRot = 0.0F;
        yRot = 0.0F;
        zRot = 0.0F;
        xScale = 1.0F;
        yScale = 1.0F;
        zScale = 1.0F;
    }
}
