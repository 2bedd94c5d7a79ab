/*
 * Checks that starting the client wires up the mod. A settings payload sent from the client
 * reaches the server's per-player store, and each of the five keys acts: B toggles placement, P
 * toggles the preview, period and comma step the depth, and H opens the shape screen. Chat lines
 * are checked only after client ticks.
 */
package dev.drasadex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import dev.drasadex.client.PlacementShapeScreen;
import dev.drasadex.config.PlacementSettings;
import dev.drasadex.config.ServerPlacementSettings;
import dev.drasadex.network.UpdatePlacementPayload;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.GameHost;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class DrasaDexLoadTest {
    @Test
    void loadingRegistersThePayloadHandlerAndTheFiveKeys() throws Exception {
        GameHost host = GameFixture.start();
        ServerPlayer player = GameFixture.join(host, new ItemStack(Items.STONE));

        // The server holds depth 3 at once, with no server tick between sending and reading.
        ClientPacketDistributor.sendToServer(new UpdatePlacementPayload(PlacementSettings.defaults().withDepth(3)));
        assertEquals(3, ServerPlacementSettings.get(player.getUUID()).depth());

        host.press(GLFW.GLFW_KEY_B);
        host.press(GLFW.GLFW_KEY_P);
        host.press(GLFW.GLFW_KEY_PERIOD);
        host.tickClient();
        host.press(GLFW.GLFW_KEY_COMMA);
        host.press(GLFW.GLFW_KEY_H);
        host.tickClient();
        // The payload changed only the server copy, so period raises the client's own depth to 2
        // and comma lowers it back to 1.
        assertEquals(List.of("Shape placement disabled", "Placement preview disabled", "Depth: 2", "Depth: 1"),
                host.minecraft.player.chatLines());
        // H leaves the shape screen open.
        assertInstanceOf(PlacementShapeScreen.class, host.minecraft.screen);
    }
}
