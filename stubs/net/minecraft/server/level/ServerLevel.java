// Stand-in for Minecraft's ServerLevel: the server's world, which knows its server and lets players
// change blocks only inside the world border.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return this.server;
    }

    @Override
    public boolean mayInteract(Player player, BlockPos pos) {
        // World border only; Minecraft also checks spawn protection.
        return this.getWorldBorder().isWithinBounds(pos);
    }
}
