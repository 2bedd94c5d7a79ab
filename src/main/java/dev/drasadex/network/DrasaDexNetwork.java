/*
 * Registers one client-to-server payload under protocol version "1" and stores each received
 * settings update for the player who sent it.
 */
package dev.drasadex.network;

import dev.drasadex.config.ServerPlacementSettings;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class DrasaDexNetwork {
    private DrasaDexNetwork() {
    }

    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(
                UpdatePlacementPayload.TYPE,
                UpdatePlacementPayload.STREAM_CODEC,
                DrasaDexNetwork::handleUpdatePlacement
        );
    }

    private static void handleUpdatePlacement(UpdatePlacementPayload payload, IPayloadContext context) {
        // Only contexts whose player is a ServerPlayer are handled. The raw payload values are
        // re-normalized by validatedSettings before they replace that player's entry.
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }

        ServerPlacementSettings.set(player.getUUID(), payload.validatedSettings());
    }
}
