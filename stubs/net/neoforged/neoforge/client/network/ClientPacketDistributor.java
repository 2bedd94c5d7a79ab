// Stand-in for NeoForge's ClientPacketDistributor: sends over the client's connection, if any.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    /**
     * NeoForge's version also takes further payloads as varargs; this stub takes one.
     */
    public static void sendToServer(CustomPacketPayload payload) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) {
            throw new IllegalStateException("Cannot send a payload without a connection");
        }
        connection.send(payload);
    }
}
