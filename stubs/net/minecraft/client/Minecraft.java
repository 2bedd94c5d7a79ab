// Stand-in for Minecraft's client: the player, world, aim, open screen, font and connection.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    /**
     * A fixed size here; in Minecraft the screen size follows the window and GUI scale.
     */
    public static final int SCREEN_WIDTH = 427;
    public static final int SCREEN_HEIGHT = 240;
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public Player player;
    public Level level;
    public HitResult hitResult;
    public Screen screen;
    private ClientPacketListener connection;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ClientPacketListener getConnection() {
        return this.connection;
    }

    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
    }

    /**
     * Closes the open screen, then sizes and initialises the new one; null leaves none open.
     */
    public void setScreen(Screen screen) {
        Screen old = this.screen;
        this.screen = screen;
        if (old != null) {
            old.removed();
        }
        if (screen != null) {
            screen.init(SCREEN_WIDTH, SCREEN_HEIGHT);
        }
    }
}
