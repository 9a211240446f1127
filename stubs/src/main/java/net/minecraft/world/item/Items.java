// Stand-in for Minecraft: the items the host uses, registered under minecraft ids.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = register("air", new Item());

    private Items() {
    }

    private static Item register(String path, Item item) {
        BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("minecraft", path), item);
        return item;
    }
}
