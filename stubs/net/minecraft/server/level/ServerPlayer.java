// Stand-in for Minecraft's ServerPlayer: a player in a server world.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, UUID id, Direction facing, ItemStack mainHand, ItemStack offHand, Inventory inventory, boolean creative) {
        super(level, id, facing, mainHand, offHand, inventory, creative);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }
}
