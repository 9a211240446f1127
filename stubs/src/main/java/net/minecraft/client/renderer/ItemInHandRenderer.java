// Stand-in for Minecraft: the first-person held item renderer, present as a mixin target only.
package net.minecraft.client.renderer;

public class ItemInHandRenderer {
}
