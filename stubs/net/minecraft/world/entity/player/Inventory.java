// Stand-in for Minecraft's Inventory: numbered slots of stacks.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final List<ItemStack> slots;

    public Inventory(ItemStack... slots) {
        // A fixed slot list, unlike Minecraft's settable inventory.
        this.slots = List.of(slots);
    }

    public int getContainerSize() {
        return this.slots.size();
    }

    public ItemStack getItem(int slot) {
        return this.slots.get(slot);
    }
}
