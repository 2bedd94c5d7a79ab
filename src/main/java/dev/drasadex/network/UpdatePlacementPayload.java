/*
 * Carries a player's placement settings from client to server, leaving out the preview flag. The
 * stream codec writes and reads the six fields in record order. On the server, validatedSettings
 * turns the unchecked numbers back into a PlacementSettings, whose constructor snaps the grid
 * size, clamps both depths, trims maskHigh and sets the centre cell again.
 */
package dev.drasadex.network;

import dev.drasadex.DrasaDex;
import dev.drasadex.config.PlacementSettings;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record UpdatePlacementPayload(
        boolean enabled,
        int gridSize,
        int depth,
        int frontDepth,
        long maskLow,
        int maskHigh
) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<UpdatePlacementPayload> TYPE = new CustomPacketPayload.Type<>(
            Identifier.fromNamespaceAndPath(DrasaDex.MOD_ID, "update_placement")
    );

    /**
     * The codec pairs must stay in the same order as the record components, because the decoded
     * values are passed by position to the canonical constructor.
     */
    public static final StreamCodec<ByteBuf, UpdatePlacementPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL,
            UpdatePlacementPayload::enabled,
            ByteBufCodecs.VAR_INT,
            UpdatePlacementPayload::gridSize,
            ByteBufCodecs.VAR_INT,
            UpdatePlacementPayload::depth,
            ByteBufCodecs.VAR_INT,
            UpdatePlacementPayload::frontDepth,
            ByteBufCodecs.VAR_LONG,
            UpdatePlacementPayload::maskLow,
            ByteBufCodecs.VAR_INT,
            UpdatePlacementPayload::maskHigh,
            UpdatePlacementPayload::new
    );

    public UpdatePlacementPayload(PlacementSettings settings) {
        this(
                settings.enabled(),
                settings.gridSize(),
                settings.depth(),
                settings.frontDepth(),
                settings.maskLow(),
                settings.maskHigh()
        );
    }

    /**
     * Preview is never sent, so it is set to true here; every other field goes through
     * PlacementSettings' normalization.
     */
    public PlacementSettings validatedSettings() {
        return new PlacementSettings(
                this.enabled,
                this.gridSize,
                this.depth,
                this.frontDepth,
                true,
                this.maskLow,
                this.maskHigh
        );
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
