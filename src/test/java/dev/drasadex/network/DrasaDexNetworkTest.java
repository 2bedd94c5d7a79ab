/*
 * Tests the path of settings from client to server. A client tick sends the client config, and the
 * server then places by it. The payload codec carries out-of-range values unchanged, and the
 * server clamps them when storing. Settings are sent once per connection and again after
 * reconnecting.
 */
package dev.drasadex.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.drasadex.GameFixture;
import dev.drasadex.client.ClientPlaceConfig;
import dev.drasadex.config.PlacementSettings;
import dev.drasadex.config.ServerPlacementSettings;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.GameHost;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.junit.jupiter.api.Test;

class DrasaDexNetworkTest {
    @Test
    void theServerPlacesByTheSettingsTheClientSent() throws Exception {
        GameHost host = GameFixture.start();
        ItemStack stone = new ItemStack(Items.STONE, 64);
        ServerPlayer player = GameFixture.join(host, stone);
        ClientPlaceConfig.set(ClientPlaceConfig.get().withMask(PlacementSettings.square3Mask()).withPreview(false));

        host.tickClient();
        host.use(player, new BlockPos(0, 0, 0), Direction.UP);
        host.tickServer();

        // A filled 3x3 shape at one layer uses 9 stones.
        assertEquals(64 - 9, stone.getCount());
        // The preview flag is not sent, so the server's copy has preview true while the client's
        // is false.
        assertEquals(ClientPlaceConfig.get().withPreview(true), ServerPlacementSettings.get(player.getUUID()));
    }

    @Test
    void outOfRangeValuesSurviveTheWireAndAreClampedWhenStored() throws Exception {
        UpdatePlacementPayload payload = new UpdatePlacementPayload(false, 12, 40, -3, -1L, -1);
        ByteBuf buffer = Unpooled.buffer();
        UpdatePlacementPayload.STREAM_CODEC.encode(buffer, payload);
        // The codec round-trips the raw values, so clamping happens only when the settings are
        // stored.
        assertEquals(payload, UpdatePlacementPayload.STREAM_CODEC.decode(buffer));

        GameHost host = GameFixture.start();
        ServerPlayer player = GameFixture.join(host, ItemStack.EMPTY);
        ClientPacketDistributor.sendToServer(payload);
        // Grid size 12 becomes 9, depth 40 becomes 16 and frontDepth -3 becomes 0. maskLow keeps
        // all 64 bits, while maskHigh keeps only its low 17, so 64 + 17 = 81 cells, 9 x 9. Preview
        // comes out true because the payload has no preview value.
        assertEquals(new PlacementSettings(false, 9, 16, 0, true, -1L, (1 << 17) - 1), ServerPlacementSettings.get(player.getUUID()));
    }

    @Test
    void settingsAreSentOnceAConnectionAndAgainAfterReconnecting() throws Exception {
        GameHost host = GameFixture.start();
        ServerPlayer player = GameFixture.join(host, ItemStack.EMPTY);
        PlacementSettings client = ClientPlaceConfig.get().withDepth(7);
        ClientPlaceConfig.set(client);
        PlacementSettings other = PlacementSettings.defaults().withDepth(3);

        host.tickClient();
        assertEquals(client, ServerPlacementSettings.get(player.getUUID()));
        ServerPlacementSettings.set(player.getUUID(), other);
        // No second send on this connection, so the server keeps the value it was given directly.
        host.tickClient();
        assertEquals(other, ServerPlacementSettings.get(player.getUUID()));

        host.disconnect();
        host.tickClient();
        host.connect(player);
        // After reconnecting, the next tick sends the client settings again.
        host.tickClient();
        assertEquals(client, ServerPlacementSettings.get(player.getUUID()));
    }
}
