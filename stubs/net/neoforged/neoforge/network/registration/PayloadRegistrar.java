// Stand-in for NeoForge's PayloadRegistrar: records, under one protocol version, how each payload
// type is written and who handles it.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;

import java.util.Map;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private final String version;
    private final Map<Identifier, Registration<?>> registrations;

    public PayloadRegistrar(String version, Map<Identifier, Registration<?>> registrations) {
        this.version = version;
        this.registrations = registrations;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(
            CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec,
            IPayloadHandler<T> handler
    ) {
        if (this.registrations.putIfAbsent(type.id(), new Registration<>(this.version, codec, handler)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " is registered twice");
        }
        return this;
    }

    public record Registration<T extends CustomPacketPayload>(
            String version,
            StreamCodec<? super ByteBuf, T> codec,
            IPayloadHandler<T> handler
    ) {
    }
}
