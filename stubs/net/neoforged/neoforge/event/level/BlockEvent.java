// Stand-in for NeoForge's BlockEvent: a block placed into a level by an entity.
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class BlockEvent extends Event {
    private final Level level;
    private final BlockPos pos;

    public BlockEvent(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public Level getLevel() {
        return this.level;
    }

    public BlockPos getPos() {
        return this.pos;
    }

    public static class EntityPlaceEvent extends BlockEvent implements ICancellableEvent {
        private final BlockState placedBlock;
        private final Player entity;

        public EntityPlaceEvent(Level level, BlockPos pos, BlockState placedBlock, Player entity) {
            super(level, pos);
            this.placedBlock = placedBlock;
            this.entity = entity;
        }

        /**
         * This stub returns a Player; NeoForge's returns an Entity, which may be null or not a
         * player.
         */
        public Player getEntity() {
            return this.entity;
        }

        public BlockState getPlacedBlock() {
            return this.placedBlock;
        }
    }

    /**
     * One placement that set more than one block, such as a door or a bed.
     */
    public static class EntityMultiPlaceEvent extends EntityPlaceEvent {
        public EntityMultiPlaceEvent(Level level, BlockPos pos, BlockState placedBlock, Player entity) {
            super(level, pos, placedBlock, entity);
        }
    }
}
