// Stand-in for Minecraft: the entity stats the host uses.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    /**
     * How high a living entity walks up without jumping, in blocks.
     */
    public static final Attribute STEP_HEIGHT = new Attribute(0.6);
    public static final Attribute MOVEMENT_SPEED = new Attribute(0.1);

    private Attributes() {
    }
}
