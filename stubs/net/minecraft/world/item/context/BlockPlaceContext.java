// Stand-in for Minecraft's BlockPlaceContext: where a block item used on a hit would go. The hit
// block itself when it can be replaced, else its neighbour on the hit face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class BlockPlaceContext {
    private final Level level;
    private final Player player;
    private final InteractionHand hand;
    private final ItemStack stack;
    private final BlockHitResult hit;
    private final boolean replaceClicked;

    public BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this.level = level;
        this.player = player;
        this.hand = hand;
        this.stack = stack;
        this.hit = hit;
        this.replaceClicked = level.getBlockState(hit.getBlockPos()).canBeReplaced(this);
    }

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this(player.level(), player, hand, stack, hit);
    }

    /**
     * The same use, aimed at the middle of the given face of pos.
     */
    public static BlockPlaceContext at(BlockPlaceContext context, BlockPos pos, Direction direction) {
        return new BlockPlaceContext(context.level, context.player, context.hand, context.stack, BlockHitResult.onFace(pos, direction));
    }

    public BlockPos getClickedPos() {
        return this.replaceClicked ? this.hit.getBlockPos() : this.hit.getBlockPos().relative(this.hit.getDirection());
    }

    public boolean canPlace() {
        BlockPos pos = this.getClickedPos();
        // The loaded check is this stub's own; Minecraft's canPlace only asks whether the block
        // can be replaced.
        return this.level.isLoaded(pos) && this.level.getBlockState(pos).canBeReplaced(this);
    }

    public Level getLevel() {
        return this.level;
    }

    public Player getPlayer() {
        return this.player;
    }

    public ItemStack getItemInHand() {
        return this.stack;
    }

    public Vec3 getClickLocation() {
        return this.hit.getLocation();
    }
}
