package dev.drasadex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.GameHost;

/**
 * The mod loaded on the client side of the stand-in game with an empty config folder, over a stone
 * floor at y 0 from -5 to 5.
 */
public final class GameFixture {
    /**
     * Relative to the working directory.
     */
    public static final Path CONFIG = Path.of("config");

    private GameFixture() {
    }

    public static GameHost start() throws Exception {
        // Without this, files written by an earlier test would be loaded instead of the defaults.
        deleteConfig();
        GameHost host = new GameHost(Dist.CLIENT);
        // 11 x 11 = 121 floor blocks; tests subtract 121 from the level's block count to find what
        // was placed.
        for (int x = -5; x <= 5; ++x) {
            for (int z = -5; z <= 5; ++z) {
                host.level.setBlockAndUpdate(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState());
            }
        }
        return host;
    }

    public static void deleteConfig() throws IOException {
        if (Files.exists(CONFIG)) {
            try (Stream<Path> files = Files.walk(CONFIG)) {
                // Reverse order lists each file before its folder, so every folder is empty when
                // it is deleted.
                for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(file);
                }
            }
        }
    }

    /**
     * A survival player facing north; on the client the first one joined is the client's own.
     */
    public static ServerPlayer join(GameHost host, ItemStack mainHand, ItemStack... inventory) {
        // false means not creative; the off hand is left empty.
        return host.join(UUID.randomUUID(), Direction.NORTH, false, mainHand, ItemStack.EMPTY, inventory);
    }
}
