// Stand-in for the NeoForge loader and the Minecraft game around this mod, on one side: it finds
// the mod's classes by their annotations, builds them with a mod bus, registers their listeners
// on a game bus (both the real NeoForge bus), and drives one server world and, on the client, the
// client that plays in it.
package net.neoforged.fml.loading;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class GameHost {
    public final IEventBus modBus = BusBuilder.builder().build();
    public final IEventBus gameBus = BusBuilder.builder().build();
    public final ServerLevel level = new ServerLevel(new MinecraftServer());
    public final Minecraft minecraft = Minecraft.getInstance();
    private final Dist dist;
    private final Map<Identifier, PayloadRegistrar.Registration<?>> payloads = new HashMap<>();
    private final Map<Integer, KeyMapping> keys = new HashMap<>();

    /**
     * Loads the mod on the given side, as the loader does at start, and on the client runs one
     * tick with no world or screen open, as the title screen does.
     */
    public GameHost(Dist dist) throws ReflectiveOperationException {
        this.dist = dist;
        if (dist == Dist.CLIENT) {
            this.minecraft.screen = null;
            this.disconnect();
        }
        List<Class<?>> classes = modClasses();
        // Mods for every side are built before those for this side alone.
        classes.stream()
                .filter(type -> type.isAnnotationPresent(Mod.class) && onThisSide(type.getAnnotation(Mod.class).dist()))
                .sorted(Comparator.comparingInt(type -> type.getAnnotation(Mod.class).dist().length))
                .forEach(this::construct);
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(dist)) {
                this.gameBus.register(type);
            }
        }
        this.modBus.post(new RegisterPayloadHandlersEvent(this.payloads));
        if (dist == Dist.CLIENT) {
            List<KeyMapping> mappings = new ArrayList<>();
            this.modBus.post(new RegisterKeyMappingsEvent(new ArrayList<>(), mappings));
            mappings.forEach(mapping -> this.keys.put(mapping.getKey(), mapping));
            this.tickClient();
        }
    }

    private boolean onThisSide(Dist[] sides) {
        return sides.length == 0 || Arrays.asList(sides).contains(this.dist);
    }

    private void construct(Class<?> type) {
        try {
            // Only a constructor taking just the mod bus is looked up, and a class without one
            // fails here, where NeoForge also accepts constructors that take the mod container or
            // the side.
            Constructor<?> constructor = type.getConstructor(IEventBus.class);
            Language.load(type.getAnnotation(Mod.class).value());
            constructor.newInstance(this.modBus);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Cannot build mod class " + type.getName(), exception);
        }
    }

    /**
     * Every class in the folder that holds META-INF/neoforge.mods.toml, loaded without running it.
     */
    private static List<Class<?>> modClasses() throws ReflectiveOperationException {
        URL modsToml = GameHost.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (modsToml == null) {
            throw new IllegalStateException("No META-INF/neoforge.mods.toml on the class path");
        }
        Path root = Path.of(URI.create(modsToml.toString())).getParent().getParent();
        List<String> names;
        try (Stream<Path> files = Files.walk(root)) {
            names = files.map(file -> root.relativize(file).toString())
                    .filter(name -> name.endsWith(".class"))
                    .map(name -> name.substring(0, name.length() - ".class".length()).replace(File.separatorChar, '.'))
                    .toList();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            classes.add(Class.forName(name, false, GameHost.class.getClassLoader()));
        }
        return classes;
    }

    /**
     * Puts a player in the world; on the client, the first one is the client's own, connected.
     */
    public ServerPlayer join(UUID id, Direction facing, boolean creative, ItemStack mainHand, ItemStack offHand, ItemStack... inventory) {
        ServerPlayer player = new ServerPlayer(this.level, id, facing, mainHand, offHand, new Inventory(inventory), creative);
        // No PlayerLoggedInEvent is posted on joining, though NeoForge posts one when a player
        // logs in.
        this.level.getServer().getPlayerList().getPlayers().add(player);
        if (this.dist == Dist.CLIENT && this.minecraft.getConnection() == null) {
            this.connect(player);
        }
        return player;
    }

    /**
     * Connects the client to a server player: its own player holds the same stacks.
     */
    public void connect(ServerPlayer player) {
        this.minecraft.player = new Player(this.level, player.getUUID(), player.getDirection(), player.getMainHandItem(),
                player.getOffhandItem(), player.getInventory(), player.isCreative());
        this.minecraft.level = this.level;
        this.minecraft.setConnection(new ClientPacketListener(player, this.payloads));
    }

    public void disconnect() {
        this.minecraft.player = null;
        this.minecraft.level = null;
        this.minecraft.hitResult = null;
        this.minecraft.setConnection(null);
    }

    public void logout(ServerPlayer player) {
        this.gameBus.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        this.level.getServer().getPlayerList().getPlayers().remove(player);
        ClientPacketListener connection = this.minecraft.getConnection();
        if (connection != null && connection.getServerPlayer() == player) {
            this.disconnect();
        }
    }

    /**
     * Replaces the player's entity with a new one, as a respawn does.
     */
    public ServerPlayer respawn(ServerPlayer player) {
        ServerPlayer respawned = new ServerPlayer(this.level, player.getUUID(), player.getDirection(), player.getMainHandItem(),
                player.getOffhandItem(), player.getInventory(), player.isCreative());
        List<ServerPlayer> players = this.level.getServer().getPlayerList().getPlayers();
        players.set(players.indexOf(player), respawned);
        // No respawn or clone events are posted here, unlike the game's respawn, which posts both.
        player.discard();
        return respawned;
    }

    public void tickServer() {
        // Only the Post tick event is sent, where the game also posts ServerTickEvent.Pre before
        // it ticks the world.
        this.level.tickTime();
        this.gameBus.post(new ServerTickEvent.Post());
    }

    public void tickClient() {
        // ClientTickEvent.Pre is never posted here, unlike in the game.
        this.gameBus.post(new ClientTickEvent.Post());
    }

    /**
     * Uses the main hand's item on the middle of a block face.
     */
    public InteractionResult use(ServerPlayer player, BlockPos pos, Direction face) {
        return this.use(player, InteractionHand.MAIN_HAND, BlockHitResult.onFace(pos, face));
    }

    /**
     * As the game does: the right-click event, then, unless it is cancelled, the held block item
     * placed at the hit, then the place event for the block placed.
     */
    public InteractionResult use(ServerPlayer player, InteractionHand hand, BlockHitResult hit) {
        if (this.gameBus.post(new PlayerInteractEvent.RightClickBlock(player, hand, hit)).isCanceled()) {
            return InteractionResult.FAIL;
        }
        // A use that the event lets through goes straight to the held item here, where the game
        // first lets the clicked block react, as a chest opens.
        ItemStack stack = player.getItemInHand(hand);
        if (!(stack.getItem() instanceof BlockItem blockItem)) {
            return InteractionResult.FAIL;
        }
        BlockPlaceContext context = new BlockPlaceContext(this.level, player, hand, stack, hit);
        BlockPos placedAt = context.getClickedPos();
        InteractionResult result = blockItem.place(context);
        if (result.consumesAction()) {
            // Posted after the block is set, and a cancellation is ignored, where in NeoForge
            // cancelling this event undoes the placement.
            this.gameBus.post(new BlockEvent.EntityPlaceEvent(this.level, placedAt, this.level.getBlockState(placedAt), player));
        }
        return result;
    }

    /**
     * One press of the key with this GLFW code.
     */
    public void press(int key) {
        KeyMapping mapping = this.keys.get(key);
        if (mapping == null) {
            throw new IllegalArgumentException("No key mapping on key " + key);
        }
        mapping.click();
    }

    public void aim(BlockPos pos, Direction face) {
        this.minecraft.hitResult = BlockHitResult.onFace(pos, face);
    }

    /**
     * Renders one frame from the camera position: each geometry submitted is one list of the
     * vertices it drew.
     */
    public List<List<Vertex>> renderFrame(Vec3 camera) {
        List<List<Vertex>> submitted = new ArrayList<>();
        LevelRenderState state = new LevelRenderState();
        state.cameraRenderState.pos = camera;
        this.gameBus.post(new SubmitCustomGeometryEvent(state, new PoseStack(), (poseStack, renderType, renderer) -> {
            List<Vertex> vertices = new ArrayList<>();
            submitted.add(vertices);
            renderer.render(poseStack.last(), new VertexRecorder(vertices));
        }));
        return submitted;
    }

    public boolean clickScreen(double x, double y) {
        return this.minecraft.screen.mouseClicked(x, y);
    }

    public List<GuiGraphicsExtractor.Text> drawScreen() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        this.minecraft.screen.extractBackground(graphics, 0, 0, 0.0F);
        this.minecraft.screen.extractRenderState(graphics, 0, 0, 0.0F);
        return graphics.texts();
    }

    /**
     * A vertex as drawn: its position moved by the pose, colour, normal and line width.
     */
    public static final class Vertex {
        public double x;
        public double y;
        public double z;
        public int red;
        public int green;
        public int blue;
        public int alpha;
        public float normalX;
        public float normalY;
        public float normalZ;
        public float lineWidth;
    }

    private record VertexRecorder(List<Vertex> vertices) implements VertexConsumer {
        @Override
        public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
            Vertex vertex = new Vertex();
            vertex.x = pose.x + x;
            vertex.y = pose.y + y;
            vertex.z = pose.z + z;
            this.vertices.add(vertex);
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            Vertex vertex = this.last();
            vertex.red = red;
            vertex.green = green;
            vertex.blue = blue;
            vertex.alpha = alpha;
            return this;
        }

        @Override
        public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
            Vertex vertex = this.last();
            vertex.normalX = x;
            vertex.normalY = y;
            vertex.normalZ = z;
            return this;
        }

        @Override
        public VertexConsumer setLineWidth(float width) {
            this.last().lineWidth = width;
            return this;
        }

        private Vertex last() {
            return this.vertices.get(this.vertices.size() - 1);
        }
    }
}
