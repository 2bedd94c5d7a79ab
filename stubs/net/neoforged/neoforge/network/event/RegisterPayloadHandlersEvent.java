// Stand-in for NeoForge's RegisterPayloadHandlersEvent: hands out registrars that fill one table
// of payload types.
package net.neoforged.neoforge.network.event;

import java.util.Map;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event {
    private final Map<Identifier, PayloadRegistrar.Registration<?>> registrations;

    public RegisterPayloadHandlersEvent(Map<Identifier, PayloadRegistrar.Registration<?>> registrations) {
        this.registrations = registrations;
    }

    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar(version, this.registrations);
    }
}
