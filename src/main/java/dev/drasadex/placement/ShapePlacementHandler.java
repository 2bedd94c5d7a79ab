/*
 * Extends a single block placement into a whole shape, placed over later server ticks. A right
 * click with a block item records a pending entry holding a settings snapshot. The same player's
 * next placement event, if it comes within three ticks, consumes that entry, checks the placed
 * block, computes the remaining positions and queues a job. Each server tick gives queued jobs
 * turns from a shared candidate budget, and each job places blocks through the item's own
 * placement logic, using the player's stock. Logging out discards all per-player state.
 */
package dev.drasadex.placement;

import dev.drasadex.DrasaDex;
import dev.drasadex.config.PlacementSettings;
import dev.drasadex.config.ServerPlacementSettings;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = DrasaDex.MOD_ID)
public final class ShapePlacementHandler {
    /**
     * Each tick examines at most 128 candidate positions across all jobs and at most 64 per job
     * turn; skipped positions count as well.
     */
    private static final int MAX_CANDIDATES_PER_TICK = 128;
    private static final int MAX_CANDIDATES_PER_JOB_PER_TICK = 64;
    private static final long PENDING_MAX_AGE_TICKS = 3L;

    /**
     * Holds each player's latest block-item right click until a matching placement event arrives.
     */
    private static final Map<UUID, PendingPlacement> PENDING = new HashMap<>();
    /**
     * A first-in, first-out queue; an unfinished job goes back to the tail after its turn.
     */
    private static final Deque<PlacementJob> JOBS = new ArrayDeque<>();
    private static final Set<UUID> ACTIVE_PLAYERS = new HashSet<>();

    private ShapePlacementHandler() {
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        ItemStack stack = event.getItemStack();
        if (!(stack.getItem() instanceof BlockItem blockItem)) {
            return;
        }

        // The settings are captured at click time, so an update that arrives before the placement
        // event does not change this shape.
        PlacementSettings settingsSnapshot = ServerPlacementSettings.get(player.getUUID());

        if (!settingsSnapshot.enabled()) {
            // A click while the feature is disabled also clears any earlier pending click, so that
            // click can no longer be matched.
            PENDING.remove(player.getUUID());
            return;
        }

        BlockHitResult hit = event.getHitVec();
        PENDING.put(
                player.getUUID(),
                new PendingPlacement(
                        event.getHand(),
                        stack.getItem(),
                        blockItem,
                        hit,
                        hit.getDirection(),
                        level.getGameTime(),
                        settingsSnapshot
                )
        );
    }

    /**
     * Runs at the lowest priority so every other handler can cancel first; a cancelled placement
     * starts nothing.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        if (event.isCanceled()) {
            return;
        }

        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        UUID playerId = player.getUUID();
        // Placements made by our own jobs must not start new jobs.
        if (ACTIVE_PLAYERS.contains(playerId)) {
            return;
        }

        // The pending entry is removed before any check, so one click starts at most one job.
        PendingPlacement pending = PENDING.remove(playerId);
        // For example, a click at tick 100 followed by a placement at tick 103 is accepted; a
        // placement at tick 104 is ignored.
        if (pending == null || level.getGameTime() - pending.gameTime() > PENDING_MAX_AGE_TICKS) {
            return;
        }

        // Multi-block placements and blocks with a block entity are refused, with a message to the
        // player.
        if (event instanceof BlockEvent.EntityMultiPlaceEvent) {
            player.sendSystemMessage(Component.translatable("message.drasadex.unsupported_block"));
            return;
        }

        if (event.getPlacedBlock().getBlock() instanceof EntityBlock) {
            player.sendSystemMessage(Component.translatable("message.drasadex.unsupported_block"));
            return;
        }

        // Turning a single slab into a double slab spreads nothing and sends no message.
        if (event.getPlacedBlock().getBlock() instanceof SlabBlock
                && event.getPlacedBlock().getValue(BlockStateProperties.SLAB_TYPE) == SlabType.DOUBLE) {
            return;
        }

        Item placedItem = event.getPlacedBlock().getBlock().asItem();
        // The placed block must match the clicked item, either by item or by block.
        if (placedItem != pending.item() && event.getPlacedBlock().getBlock() != pending.blockItem().getBlock()) {
            return;
        }

        PlacementSettings settings = pending.settings();
        if (!settings.enabled()) {
            return;
        }

        PlacementAxes axes = PlacementAxes.fromFace(player, pending.face());
        // The origin is left out because the event's own placement already filled it. With only
        // the centre selected and a single layer the list is empty, so no job is queued.
        List<BlockPos> positions = ShapePlacementCalculator.calculate(event.getPos(), axes, settings, false);
        if (positions.isEmpty()) {
            return;
        }

        // The placed state becomes the anchor that preserveSlabType compares against.
        JOBS.addLast(new PlacementJob(
                player,
                level,
                pending.hand(),
                pending.item(),
                pending.blockItem(),
                event.getPlacedBlock(),
                pending.hit(),
                pending.face(),
                positions
        ));
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        int globalBudget = MAX_CANDIDATES_PER_TICK;
        // The queue size is read before the loop, so each job gets at most one turn per tick and
        // jobs re-queued during this pass wait for the next tick.
        int jobsThisPass = JOBS.size();
        while (globalBudget > 0 && jobsThisPass-- > 0 && !JOBS.isEmpty()) {
            PlacementJob job = JOBS.removeFirst();
            int budget = Math.min(MAX_CANDIDATES_PER_JOB_PER_TICK, globalBudget);
            int processed = processJob(job, budget);
            // A turn costs at least 1 even when nothing was processed. For example, two large jobs
            // take 64 each and use up the 128; a third job stays at the head and goes first next
            // tick.
            globalBudget -= Math.max(1, processed);
            if (!job.finished()) {
                JOBS.addLast(job);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID playerId = event.getEntity().getUUID();
        PENDING.remove(playerId);
        ServerPlacementSettings.remove(playerId);
        // Drops the player's queued jobs; their settings fall back to defaults until the client
        // sends an update.
        JOBS.removeIf(job -> job.player().getUUID().equals(playerId));
        ACTIVE_PLAYERS.remove(playerId);
    }

    private static int processJob(PlacementJob job, int budget) {
        ServerPlayer player = job.player();
        UUID playerId = player.getUUID();
        // The job ends if its player object has been removed or is no longer the object the server
        // lists under that UUID.
        if (player.isRemoved() || job.level().getServer().getPlayerList().getPlayer(playerId) != player) {
            job.finish();
            return 0;
        }

        int processed = 0;
        // While the UUID is marked, onBlockPlaced ignores placement events caused by this job. If
        // the UUID is already marked, the job does nothing this turn and is re-queued.
        if (!ACTIVE_PLAYERS.add(playerId)) {
            return 0;
        }

        try {
            while (processed < budget && !job.finished()) {
                BlockPos target = job.nextPosition();
                ++processed;

                // Unloaded targets, and those the player may not build on, are skipped, not retried.
                if (!job.level().isLoaded(target) || !job.level().mayInteract(player, target)) {
                    continue;
                }

                // Stock is looked up again for every position, because the previous placement may
                // have emptied the stack.
                ItemStack stack = findPlacementStack(player, job.item(), job.hand());
                if (stack.isEmpty()) {
                    // Running out of blocks ends the whole job, and the remaining positions are
                    // never tried.
                    player.sendSystemMessage(Component.translatable("message.drasadex.out_of_blocks"));
                    job.finish();
                    return processed;
                }

                BlockPlaceContext baseContext = new BlockPlaceContext(
                        job.level(),
                        player,
                        job.hand(),
                        stack,
                        job.hit()
                );
                // The context's clicked position can differ from target; such candidates are
                // skipped, so no block lands outside the computed positions.
                BlockPlaceContext targetContext = BlockPlaceContext.at(baseContext, target, job.face());
                if (!targetContext.getClickedPos().equals(target) || !targetContext.canPlace()) {
                    continue;
                }

                // Places through the block item with the player's own stack; a result that
                // consumes no action just skips this candidate.
                InteractionResult result = job.blockItem().place(targetContext);
                if (!result.consumesAction()) {
                    continue;
                }

                preserveSlabType(job, target);
            }
        } finally {
            ACTIVE_PLAYERS.remove(playerId);
        }

        return processed;
    }

    /**
     * Keeps spread slabs on the same half as the anchor slab; for example, with a bottom anchor, a
     * placed top slab of the same block is set back to bottom. It does nothing if the anchor is
     * not a slab, the target holds a different block, or either state lacks the slab type
     * property.
     */
    private static void preserveSlabType(PlacementJob job, BlockPos target) {
        BlockState anchorState = job.anchorState();
        if (!(anchorState.getBlock() instanceof SlabBlock)) {
            return;
        }

        BlockState placedState = job.level().getBlockState(target);
        if (placedState.getBlock() != anchorState.getBlock()) {
            return;
        }

        if (!anchorState.hasProperty(BlockStateProperties.SLAB_TYPE)
                || !placedState.hasProperty(BlockStateProperties.SLAB_TYPE)) {
            return;
        }

        SlabType anchorType = anchorState.getValue(BlockStateProperties.SLAB_TYPE);
        if (anchorType == SlabType.DOUBLE) {
            return;
        }

        // A single slab filled up into a double slab keeps both halves.
        SlabType placedType = placedState.getValue(BlockStateProperties.SLAB_TYPE);
        if (placedType == anchorType || placedType == SlabType.DOUBLE) {
            return;
        }

        job.level().setBlockAndUpdate(
                target,
                placedState.setValue(BlockStateProperties.SLAB_TYPE, anchorType)
        );
    }

    /**
     * Searches the preferred hand, then the other hand, then inventory slots from 0 upward. A
     * creative player with no match gets a fresh one-item stack, and anyone else gets EMPTY, which
     * ends the job. The hand and inventory stacks returned are the player's own objects, not
     * copies.
     */
    private static ItemStack findPlacementStack(ServerPlayer player, Item item, InteractionHand preferredHand) {
        ItemStack preferred = player.getItemInHand(preferredHand);
        if (preferred.getItem() == item && !preferred.isEmpty()) {
            return preferred;
        }

        InteractionHand otherHand = preferredHand == InteractionHand.MAIN_HAND
                ? InteractionHand.OFF_HAND
                : InteractionHand.MAIN_HAND;
        ItemStack other = player.getItemInHand(otherHand);
        if (other.getItem() == item && !other.isEmpty()) {
            return other;
        }

        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); ++slot) {
            ItemStack candidate = inventory.getItem(slot);
            if (!candidate.isEmpty() && candidate.getItem() == item) {
                return candidate;
            }
        }

        if (player.isCreative()) {
            return new ItemStack(item);
        }

        return ItemStack.EMPTY;
    }

    /**
     * Holds the click details until the matching placement event; gameTime lets onBlockPlaced
     * reject stale clicks.
     */
    private record PendingPlacement(
            InteractionHand hand,
            Item item,
            BlockItem blockItem,
            BlockHitResult hit,
            Direction face,
            long gameTime,
            PlacementSettings settings
    ) {
    }

    /**
     * A mutable cursor over the positions, plus the click context needed to replay placements. The
     * list must not be empty, because nextPosition reads an entry before checking the size;
     * onBlockPlaced never queues an empty list.
     */
    private static final class PlacementJob {
        private final ServerPlayer player;
        private final ServerLevel level;
        private final InteractionHand hand;
        private final Item item;
        private final BlockItem blockItem;
        private final BlockState anchorState;
        private final BlockHitResult hit;
        private final Direction face;
        private final List<BlockPos> positions;
        /**
         * index points at the next position to try; finished is set once the last position has
         * been handed out, or early through finish.
         */
        private int index;
        private boolean finished;

        private PlacementJob(
                ServerPlayer player,
                ServerLevel level,
                InteractionHand hand,
                Item item,
                BlockItem blockItem,
                BlockState anchorState,
                BlockHitResult hit,
                Direction face,
                List<BlockPos> positions
        ) {
            this.player = player;
            this.level = level;
            this.hand = hand;
            this.item = item;
            this.blockItem = blockItem;
            this.anchorState = anchorState;
            this.hit = hit;
            this.face = face;
            this.positions = positions;
        }

        private BlockState anchorState() {
            return this.anchorState;
        }

        private BlockPos nextPosition() {
            BlockPos result = this.positions.get(this.index++);
            if (this.index >= this.positions.size()) {
                this.finished = true;
            }
            return result;
        }

        private void finish() {
            this.finished = true;
        }

        private boolean finished() {
            return this.finished;
        }

        private ServerPlayer player() {
            return this.player;
        }

        private ServerLevel level() {
            return this.level;
        }

        private InteractionHand hand() {
            return this.hand;
        }

        private Item item() {
            return this.item;
        }

        private BlockItem blockItem() {
            return this.blockItem;
        }

        private BlockHitResult hit() {
            return this.hit;
        }

        private Direction face() {
            return this.face;
        }
    }
}
