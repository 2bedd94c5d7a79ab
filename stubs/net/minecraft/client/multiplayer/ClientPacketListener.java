// Stand-in for Minecraft's client connection: joined to one server player in the same process. A
// payload sent is written with its type's codec into a buffer, read back with the same codec, and
// handed to the handler registered for that type, under the version both sides registered.
package net.minecraft.client.multiplayer;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Map;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ClientPacketListener {
    private final ServerPlayer serverPlayer;
    private final Map<Identifier, PayloadRegistrar.Registration<?>> registrations;

    public ClientPacketListener(ServerPlayer serverPlayer, Map<Identifier, PayloadRegistrar.Registration<?>> registrations) {
        this.serverPlayer = serverPlayer;
        this.registrations = registrations;
    }

    public ServerPlayer getServerPlayer() {
        return this.serverPlayer;
    }

    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> void send(T payload) {
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) this.registrations.get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("No handler registered for payload " + payload.type().id());
        }
        ByteBuf buffer = Unpooled.buffer();
        ((StreamCodec<ByteBuf, T>) registration.codec()).encode(buffer, payload);
        T received = registration.codec().decode(buffer);
        IPayloadHandler<T> handler = registration.handler();
        // The handler runs at once, before send returns; over a real connection it runs later, on
        // the server.
        handler.handle(received, () -> this.serverPlayer);
    }
}
