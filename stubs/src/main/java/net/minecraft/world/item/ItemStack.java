// Stand-in for Minecraft: an item held in a hand or slot.
package net.minecraft.world.item;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR);

    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public boolean isEmpty() {
        return item == Items.AIR;
    }

    public Item getItem() {
        return item;
    }
}
