// Stand-in for Minecraft's ItemStack: an item and a count.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        // Gives null for EMPTY, where Minecraft's getItem gives air for any empty stack.
        return this.item;
    }

    public boolean isEmpty() {
        return this.item == null || this.count <= 0;
    }

    public int getCount() {
        return this.count;
    }

    public void shrink(int amount) {
        this.count -= amount;
    }

    @Override
    public String toString() {
        return this.count + " " + this.item;
    }
}
