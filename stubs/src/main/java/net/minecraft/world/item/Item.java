// Stand-in for Minecraft: a kind of item; its id is its key in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

public class Item {
}
