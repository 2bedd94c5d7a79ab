/*
 * Client-only entry point that binds this mod's keys and keeps the server's copy of the placement
 * settings in step with the client's. The constructor loads ClientPlaceConfig and hooks key
 * registration on the mod bus, and onClientTick runs every client tick. On each tick it resends
 * the settings once per connection and whenever the shared shape reloads, then drains queued key
 * presses. Each key handler updates ClientPlaceConfig, saves it, and then may send the result to
 * the server and tell the player.
 */
package dev.drasadex.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.drasadex.DrasaDex;
import dev.drasadex.config.PlacementSettings;
import dev.drasadex.network.UpdatePlacementPayload;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.lwjgl.glfw.GLFW;

@Mod(value = DrasaDex.MOD_ID, dist = Dist.CLIENT)
@EventBusSubscriber(modid = DrasaDex.MOD_ID, value = Dist.CLIENT)
public final class DrasaDexClient {
    /**
     * Category that groups all five key mappings; registerKeyMappings registers it before any of
     * them.
     */
    private static final KeyMapping.Category CATEGORY = new KeyMapping.Category(
            Identifier.fromNamespaceAndPath(DrasaDex.MOD_ID, "main"));
    private static final KeyMapping OPEN_SCREEN = new KeyMapping(
            "key.drasadex.open_screen", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_H, CATEGORY);
    private static final KeyMapping TOGGLE_ENABLED = new KeyMapping(
            "key.drasadex.toggle_enabled", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_B, CATEGORY);
    private static final KeyMapping TOGGLE_PREVIEW = new KeyMapping(
            "key.drasadex.toggle_preview", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_P, CATEGORY);
    private static final KeyMapping DECREASE_DEPTH = new KeyMapping(
            "key.drasadex.decrease_depth", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_COMMA, CATEGORY);
    private static final KeyMapping INCREASE_DEPTH = new KeyMapping(
            "key.drasadex.increase_depth", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_PERIOD, CATEGORY);
    /**
     * True once the settings have been sent for the current connection; onClientTick clears it on
     * every tick without a connection, so joining again triggers one fresh send.
     */
    private static boolean syncedToCurrentConnection;

    /**
     * Settings are loaded before any tick can read or send them; key registration is added to the
     * mod bus by hand rather than through the class annotation.
     */
    public DrasaDexClient(IEventBus modEventBus) {
        ClientPlaceConfig.load();
        modEventBus.addListener(DrasaDexClient::registerKeyMappings);
    }

    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.registerCategory(CATEGORY);
        event.register(OPEN_SCREEN);
        event.register(TOGGLE_ENABLED);
        event.register(TOGGLE_PREVIEW);
        event.register(DECREASE_DEPTH);
        event.register(INCREASE_DEPTH);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // A connection without a player (or the reverse) counts as disconnected, so nothing is
        // sent until both exist.
        boolean connected = minecraft.getConnection() != null && minecraft.player != null;
        if (!connected) {
            syncedToCurrentConnection = false;
            return;
        }
        // Runs on the first connected tick after a disconnect, so the server receives the saved
        // settings without waiting for a key press.
        if (!syncedToCurrentConnection) {
            sendCurrentSettings();
            syncedToCurrentConnection = true;
        }
        // When reloadSharedShapeIfChanged reports true, the server also receives the reloaded
        // values.
        if (ClientPlaceConfig.reloadSharedShapeIfChanged()) {
            sendCurrentSettings();
        }

        // consumeClick is looped until it returns false, so every press queued since the last tick
        // is handled; two presses of the toggle key in one tick cancel each other out.
        while (TOGGLE_ENABLED.consumeClick()) {
            toggleEnabled(minecraft);
        }
        while (TOGGLE_PREVIEW.consumeClick()) {
            togglePreview(minecraft);
        }
        // Depth keys are ignored while any screen is open, but the toggle and open-screen keys
        // still work.
        if (minecraft.screen == null) {
            while (DECREASE_DEPTH.consumeClick()) {
                changeDepth(minecraft, -1);
            }
            while (INCREASE_DEPTH.consumeClick()) {
                changeDepth(minecraft, 1);
            }
        }
        while (OPEN_SCREEN.consumeClick()) {
            minecraft.setScreen(new PlacementShapeScreen(ClientPlaceConfig.get()));
        }
    }

    private static void toggleEnabled(Minecraft minecraft) {
        // Flipping enabled changes server behaviour, so it is saved and sent before the chat
        // message; the message is skipped if the player is gone.
        PlacementSettings updated = ClientPlaceConfig.get().withEnabled(!ClientPlaceConfig.get().enabled());
        ClientPlaceConfig.set(updated);
        ClientPlaceConfig.save();
        sendCurrentSettings();
        if (minecraft.player != null) {
            minecraft.player.sendSystemMessage(Component.translatable(updated.enabled()
                    ? "message.drasadex.enabled"
                    : "message.drasadex.disabled"));
        }
    }

    /**
     * Unlike the other handlers, this one sends nothing to the server; preview changes are only
     * saved locally.
     */
    private static void togglePreview(Minecraft minecraft) {
        PlacementSettings updated = ClientPlaceConfig.get().withPreview(!ClientPlaceConfig.get().preview());
        ClientPlaceConfig.set(updated);
        ClientPlaceConfig.save();
        if (minecraft.player != null) {
            minecraft.player.sendSystemMessage(Component.translatable(updated.preview()
                    ? "message.drasadex.preview_enabled"
                    : "message.drasadex.preview_disabled"));
        }
    }

    private static void changeDepth(Minecraft minecraft, int delta) {
        PlacementSettings before = ClientPlaceConfig.get();
        // For example, with depth 3 and delta -1 the request is withDepth(2).
        PlacementSettings updated = before.withDepth(before.depth() + delta);
        // If withDepth returns the same depth as before, the press is dropped with no save, send
        // or message.
        if (updated.depth() == before.depth()) {
            return;
        }
        ClientPlaceConfig.set(updated);
        ClientPlaceConfig.save();
        sendCurrentSettings();
        if (minecraft.player != null) {
            minecraft.player.sendSystemMessage(Component.translatable(
                    "message.drasadex.depth_changed", updated.depth()));
        }
    }

    /**
     * Sends the whole current PlacementSettings, not just the changed field, so the server's copy
     * always matches the client's after each send.
     */
    public static void sendCurrentSettings() {
        ClientPacketDistributor.sendToServer(new UpdatePlacementPayload(ClientPlaceConfig.get()));
    }
}
