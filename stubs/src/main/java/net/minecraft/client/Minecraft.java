// Stand-in for Minecraft: the game client, running a singleplayer world with its integrated server.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    /**
     * How long runTick sleeps after each frame, in milliseconds.
     */
    public static int frameMillis = 10;
    private static final int GUI_WIDTH = 427;
    private static final int GUI_HEIGHT = 240;
    private static final int FULL_BRIGHT = 0xF000F0;
    private static Minecraft instance;

    public final Options options = new Options(Path.of("options.txt"));
    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final GameRenderer gameRenderer = new GameRenderer();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    /**
     * What the open screen drew in the last frame, or null when no screen was open.
     */
    public GuiGraphics screenGraphics;
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final DeltaTracker timer = new DeltaTracker();
    private final SoundManager soundManager = new SoundManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private MinecraftServer server;

    public static Minecraft getInstance() {
        return instance;
    }

    /**
     * Starts the client: loads the mods, lets them register key mappings, reads options.txt, then
     * opens a singleplayer world of air. On the server the local player's twin joins first, then
     * a player named "Other"; the client level holds the local player and a remote copy of
     * Other, with the same ids; the two server players track each other.
     */
    public static Minecraft boot() {
        KeyMapping.HELD_KEYS.clear();
        KeyMapping.hitboxTogglePresses = 0;
        instance = new Minecraft();
        ModLoader.loadMods();
        ModLoader.postModBusEvent(new RegisterKeyMappingsEvent(instance.options));
        instance.options.load();

        instance.server = new MinecraftServer();
        ServerLevel serverLevel = instance.server.level;
        ServerPlayer twin = new ServerPlayer(serverLevel, "Player");
        ServerPlayer other = new ServerPlayer(serverLevel, "Other");
        serverLevel.addFreshEntity(twin);
        serverLevel.addFreshEntity(other);

        instance.level = new ClientLevel();
        instance.player = new LocalPlayer(instance, instance.level, "Player");
        instance.player.setId(twin.getId());
        RemotePlayer remote = new RemotePlayer(instance.level, "Other");
        remote.setId(other.getId());
        instance.level.addFreshEntity(instance.player);
        instance.level.addFreshEntity(remote);

        serverLevel.startTracking(twin, other);
        serverLevel.startTracking(other, twin);
        return instance;
    }

    /**
     * Host side: places the block in the server and the client level alike.
     */
    public void setBlock(BlockPos pos, BlockState state) {
        server.level.setBlock(pos, state);
        level.setBlock(pos, state);
    }

    /**
     * Host side: puts the local player and its server twin at the position.
     */
    public void placePlayer(double x, double y, double z) {
        player.setPos(x, y, z);
        player.setOldPosAndRot();
        server.getSingleplayerPlayer().setPos(x, y, z);
    }

    public MinecraftServer getSingleplayerServer() {
        return server;
    }

    /**
     * One game step: the client tick, the server tick, the sync between them, one frame, then a
     * pause of frameMillis.
     */
    public void runTick() {
        tick();
        server.tickServer();
        sync();
        renderFrame(1.0F);
        try {
            Thread.sleep(frameMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Queues a task for the start of the next client tick.
     */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /**
     * The client tick: queued tasks, ClientTickEvent.Pre, the F3+B hitbox switch, every entity of
     * the client level, ClientTickEvent.Post, then the sounds.
     */
    public void tick() {
        for (int count = tasks.size(); count > 0; count--) {
            tasks.poll().run();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        for (; KeyMapping.hitboxTogglePresses > 0; KeyMapping.hitboxTogglePresses--) {
            entityRenderDispatcher.setRenderHitBoxes(!entityRenderDispatcher.shouldRenderHitBoxes());
        }
        for (Entity entity : List.copyOf(level.entities())) {
            level.tickEntity(entity);
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        soundManager.tick();
    }

    /**
     * Copies the local player's movement to its server twin, and every other server player's
     * state to its client copy. A client copy's body yaw is not sent: its own client tick works
     * it out.
     */
    private void sync() {
        ServerPlayer twin = server.getSingleplayerPlayer();
        twin.setPos(player.getX(), player.getY(), player.getZ());
        twin.setYRot(player.getYRot());
        twin.setXRot(player.getXRot());
        twin.yBodyRot = player.yBodyRot;
        twin.yHeadRot = player.yHeadRot;
        twin.setDeltaMovement(player.getDeltaMovement());
        twin.setShiftKeyDown(player.isShiftKeyDown());
        twin.setSprinting(player.isSprinting());
        for (ServerPlayer other : server.getPlayerList()) {
            if (other != twin && level.getEntity(other.getId()) instanceof RemotePlayer remote) {
                remote.lerpTo(other.getX(), other.getY(), other.getZ(), other.getYRot(), other.getXRot());
                remote.yHeadRot = other.yHeadRot;
                remote.setDeltaMovement(other.getDeltaMovement());
                remote.setPose(other.getPose());
                remote.setSprinting(other.isSprinting());
                remote.setShiftKeyDown(other.isShiftKeyDown());
            }
        }
    }

    /**
     * One frame: the mouse turn, the camera, every player but the local one in first person, the
     * AFTER_ENTITIES stage event, then the open screen.
     */
    public void renderFrame(float partialTick) {
        timer.partialTick = partialTick;
        mouseHandler.handleAccumulatedMovement();
        CameraType cameraType = options.getCameraType();
        Camera camera = gameRenderer.getMainCamera();
        camera.setup(level, player, !cameraType.isFirstPerson(), cameraType.isMirrored(), partialTick);
        Vec3 cameraPos = camera.getPosition();
        PoseStack poseStack = new PoseStack();
        renderBuffers.bufferSource().clear();
        for (Player shown : level.players()) {
            if (shown != player || !cameraType.isFirstPerson()) {
                entityRenderDispatcher.render(shown, Mth.lerp(partialTick, shown.xo, shown.getX()) - cameraPos.x,
                        Mth.lerp(partialTick, shown.yo, shown.getY()) - cameraPos.y,
                        Mth.lerp(partialTick, shown.zo, shown.getZ()) - cameraPos.z,
                        partialTick, poseStack, renderBuffers.bufferSource(), FULL_BRIGHT);
            }
        }
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, poseStack, camera));
        screenGraphics = null;
        if (screen != null) {
            screenGraphics = new GuiGraphics();
            screen.render(screenGraphics, 0, 0, partialTick);
        }
    }

    /**
     * Opens the screen, sized to the window, or closes the open one with null.
     */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public DeltaTracker getTimer() {
        return timer;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }
}
