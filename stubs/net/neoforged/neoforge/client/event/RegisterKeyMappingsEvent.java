// Stand-in for NeoForge's RegisterKeyMappingsEvent: collects the mod's key mappings.
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping.Category> categories;
    private final List<KeyMapping> mappings;

    public RegisterKeyMappingsEvent(List<KeyMapping.Category> categories, List<KeyMapping> mappings) {
        this.categories = categories;
        this.mappings = mappings;
    }

    public void registerCategory(KeyMapping.Category category) {
        this.categories.add(category);
    }

    public void register(KeyMapping mapping) {
        this.mappings.add(mapping);
    }
}
