/*
 * Mod entry point: the loader builds it with the mod event bus, and it registers the network
 * payload handler on that bus before the mod loads further.
 */
package dev.drasadex;

import com.mojang.logging.LogUtils;

import dev.drasadex.network.DrasaDexNetwork;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

@Mod(DrasaDex.MOD_ID)
public final class DrasaDex {
    public static final String MOD_ID = "drasadex";
    public static final Logger LOGGER = LogUtils.getLogger();

    public DrasaDex(IEventBus modEventBus) {
        modEventBus.addListener(DrasaDexNetwork::registerPayloads);
    }
}
