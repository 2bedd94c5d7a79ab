// Stand-in for Minecraft's Player: who they are, where they face, what they hold and carry, and
// the chat lines sent to them.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player {
    private final Level level;
    private final UUID id;
    private final Direction facing;
    private final ItemStack mainHand;
    private final ItemStack offHand;
    private final Inventory inventory;
    private final boolean creative;
    private final List<Component> chat = new ArrayList<>();
    private boolean removed;

    public Player(Level level, UUID id, Direction facing, ItemStack mainHand, ItemStack offHand, Inventory inventory, boolean creative) {
        this.level = level;
        this.id = id;
        this.facing = facing;
        this.mainHand = mainHand;
        this.offHand = offHand;
        this.inventory = inventory;
        this.creative = creative;
    }

    public Level level() {
        return this.level;
    }

    public UUID getUUID() {
        return this.id;
    }

    /**
     * The horizontal direction the player faces.
     */
    public Direction getDirection() {
        // Fixed when the player is built, whereas Minecraft's player derives its facing from its
        // current yaw.
        return this.facing;
    }

    public ItemStack getMainHandItem() {
        return this.mainHand;
    }

    public ItemStack getOffhandItem() {
        return this.offHand;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? this.mainHand : this.offHand;
    }

    public Inventory getInventory() {
        return this.inventory;
    }

    public boolean isCreative() {
        return this.creative;
    }

    public void sendSystemMessage(Component message) {
        // Only stored for chatLines, whereas Minecraft's server player sends the message to its
        // client.
        this.chat.add(message);
    }

    /**
     * The chat lines sent to this player, as text.
     */
    public List<String> chatLines() {
        return this.chat.stream().map(Component::getString).toList();
    }

    public boolean isRemoved() {
        return this.removed;
    }

    public void discard() {
        this.removed = true;
    }
}
