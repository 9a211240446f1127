// Stand-in for Minecraft: the hand that holds or uses an item.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
