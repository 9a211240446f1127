// Stand-in for Minecraft: the game's start, which plays the example session.
package net.minecraft.client.main;

import static org.lwjgl.glfw.GLFW.*;

import com.tacz.guns.compat.playeranimator.animation.AdjustmentYRotModifier;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.item.ModernKineticGunItem;
import com.tacz.guns.util.EntityUtil;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.FixedPoseAnimation;
import dev.kosmx.playerAnim.core.util.Vec3f;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import io.netty.buffer.Unpooled;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.MultiBufferSource.Vertex;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.PlayerRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundLog;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

// Plays the mod's jobs in a small world as a player would, reaching the mod only through the host.
public class Main {
    private static final Path OPTIONS = Path.of("options.txt");
    private static final Path CONFIG = Path.of("config", "tacz_lean_crawl-client.toml");
    private static final int CTRL = GLFW_KEY_LEFT_CONTROL;
    private static Minecraft mc;
    private static ServerLevel level;
    private static ServerPlayer self;
    private static ServerPlayer other;
    private static RemotePlayer otherClient;

    /**
     * Unlike Minecraft's Main, which reads its launch arguments and opens the game window, this
     * stub ignores args, plays one fixed scripted session and then ends the process itself.
     */
    public static void main(String[] args) throws Exception {
        // Each run starts afresh: sprint moves off Left Ctrl (the prone key) to R, and the config
        // file is edited by hand so that a slide lasts 20 ticks.
        Files.writeString(OPTIONS, "key_key.sprint:" + GLFW_KEY_R + "\n");
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, "[\"Slide System\"]\nslideDurationTicks = 20\n");
        mc = Minecraft.boot();
        level = mc.getSingleplayerServer().level;
        self = mc.getSingleplayerServer().getSingleplayerPlayer();
        other = mc.getSingleplayerServer().getPlayerList().get(1);
        otherClient = (RemotePlayer) mc.level.getEntity(other.getId());
        // A stone floor, and a tunnel one block high at x 20 to 22, z 0 to 6.
        for (int x = -10; x <= 30; x++) {
            for (int z = -10; z <= 30; z++) {
                mc.setBlock(new BlockPos(x, -1, z), Blocks.STONE);
                if (x >= 20 && x <= 22 && z >= 0 && z <= 6) {
                    mc.setBlock(new BlockPos(x, 1, z), Blocks.STONE);
                }
            }
        }
        other.setPos(3, 0, 0);

        mc.options.save();
        print("Start: attachments " + NeoForgeRegistries.ATTACHMENT_TYPES.keySet() + ", sounds " + BuiltInRegistries.SOUND_EVENT.keySet()
                + ", keys " + Files.readAllLines(OPTIONS).stream().filter(l -> l.contains("tacz")).toList()
                + ", payloads to server " + PayloadRegistrar.TO_SERVER.keySet() + ", to client " + PayloadRegistrar.TO_CLIENT.keySet()
                + ", subscribers " + ModLoader.getSubscribers().stream().map(Class::getSimpleName).toList());
        // Mixin's audit loads the targets not loaded yet; then each mod file is asked if it is an applied mixin.
        MixinEnvironment.getCurrentEnvironment().audit();
        Path mod = Path.of(Main.class.getClassLoader().getResource("META-INF/neoforge.mods.toml").toURI().resolve(".."));
        List<String> mixins = Files.walk(mod).flatMap(f -> Mixins.getMixinsForClass(mod.relativize(f).toString().replace(".class", ""))
                .stream()).map(m -> m.getName()).toList();
        print("Start: " + mixins.size() + " mixins applied " + mixins);
        print("Start: mod " + ModLoader.getMods().get(0).getModId() + " constructed, config file written with its defaults"
                + " and the hand-edited slideDurationTicks: " + Files.readAllLines(CONFIG).stream().filter(l -> l.contains(" = ")).toList());

        clear();
        KeyMapping.press(GLFW_KEY_E);
        String angles = "";
        for (int i = 1; i <= 40; i++) {
            ticks(1);
            angles += i % 4 == 0 ? " " + f((Float) data(mc.player, "lean_angle")) : "";
        }
        print("Lean: hold E, lean every 4 ticks:" + angles + "; camera x " + f(camera().x) + ", server " + state(self) + ", Other got "
                + received(other) + ", sounds " + sounds());
        KeyMapping.release(GLFW_KEY_E);
        ticks(40);
        print("Lean: release E: " + state(mc.player) + ", server " + state(self) + ", Other got " + received(other) + ", sounds " + sounds());
        send("lean_payload", 15.0F);
        ticks(30);
        pose("Lean: Other leans 15: on the client " + state(otherClient) + ", eye "
                + v(otherClient.getEyePosition(1.0F).subtract(otherClient.position())) + ", model", 0);
        received(self);
        send("lean_payload", Float.NaN);
        ticks(2);
        print("Lean: Other sends LeanPayload(NaN): server keeps " + state(other) + ", sent " + received(self));
        send("lean_payload", 0.0F);

        double standing = hold(GLFW_KEY_W, 10).z;
        ticks(10);
        clear();
        hold(CTRL, 50);
        print("Prone: Left Ctrl: server " + state(self) + ", height " + f(self.getBoundingBox().getYsize()) + ", eye " + mc.player.getEyeHeight()
                + ", camera " + f(camera().y) + " up " + f(camera().z) + " ahead, sounds " + sounds());
        print("Prone: W for 10 ticks: " + f(hold(GLFW_KEY_W, 10).z) + " blocks (standing " + f(standing) + "); Space: rose "
                + f(hold(GLFW_KEY_SPACE, 2).y));
        for (int i = 0; i < 20; i++) {
            mc.mouseHandler.onMove(150, 1000);
            ticks(1);
        }
        print("Prone: mouse 150 right, 1000 down, 20 frames: turned " + f(mc.player.getYRot()) + " (upright 450), pitch "
                + f(mc.player.getXRot()));
        mc.player.setYRot(0.0F);
        mc.player.setXRot(0.0F);
        mc.placePlayer(21, 0, 3);
        ticks(3);
        clear();
        hold(CTRL, 4);
        print("Prone: stand up in the tunnel: server " + state(self) + ", client " + state(mc.player) + ", sent " + received(self)
                + ", sounds " + sounds());
        mc.placePlayer(0, 0, 0);
        hold(CTRL, 40);
        print("Prone: stand up in the open: server " + state(self) + ", sounds " + sounds());

        // An upright player stops at the tunnel's mouth, so it is nudged 0.1 under the ceiling's edge.
        clear();
        mc.placePlayer(21, 0, -0.2);
        ticks(1);
        print("Auto-prone: 0.1 under the edge: client " + state(mc.player) + ", server " + state(self) + ", Other told " + received(other));
        mc.placePlayer(0, 0, 0);
        // The prone limit on mouse turns fades by the clock, so the game runs on for about 1.5 s.
        hold(CTRL, 150);

        clear();
        double run = startSlide();
        print("Slide: sprint " + f(run) + ", Left Shift: client " + state(mc.player) + ", server " + state(self) + ", speed "
                + f(mc.player.getDeltaMovement().horizontalDistance()) + ", height " + f(self.getBoundingBox().getYsize())
                + ", sounds " + sounds());
        mc.mouseHandler.onMove(1000, 0);
        print("Slide: Space: rose " + f(hold(GLFW_KEY_SPACE, 2).y) + "; mouse 1000 right: yaw " + f(mc.player.getYRot()) + ", body "
                + f(mc.player.yBodyRot));
        int length = 3;
        for (; (Boolean) data(mc.player, "is_sliding"); length++) {
            ticks(1);
        }
        releaseKeys();
        print("Slide: the slide ended after " + length + " ticks, sounds " + sounds());
        mc.player.setYRot(0.0F);
        for (int i = 0; i < 3; i++) {
            // Each pass moves the release mode on by one in the settings.
            String mode = settings(7);
            startSlide();
            ticks(2);
            releaseKeys();
            ticks(1);
            String released = state(mc.player);
            ticks(25);
            print("Slide: " + mode + ", released after 3 ticks: " + released + "; 25 ticks on: " + state(mc.player));
            if ((Boolean) data(mc.player, "is_prone")) {
                hold(CTRL, 1);
            }
        }
        startSlide();
        received(self);
        self.kill();
        ticks(2);
        print("Slide: killed mid-slide: server " + state(self) + ", client " + state(mc.player) + ", sent " + received(self));
        releaseKeys();
        level.respawn(self);
        ticks(20);

        String crouchMode = settings(4);
        hold(GLFW_KEY_LEFT_SHIFT, 11);
        print("Crouch: " + crouchMode + ", Left Shift tapped, 10 ticks on: pose " + mc.player.getPose());
        mc.placePlayer(21, 0, -0.2);
        ticks(1);
        print("Crouch: under the tunnel edge: pose " + mc.player.getPose() + ", " + state(mc.player));
        mc.placePlayer(0, 0, 0);
        hold(GLFW_KEY_LEFT_SHIFT, 1);
        hold(CTRL, 20);

        List<String> before = Files.readAllLines(CONFIG);
        hold(GLFW_KEY_O, 1);
        print("Settings: O opens: " + String.join(" | ", mc.screenGraphics.strings.stream().map(s -> s.text()).toList()));
        List<AbstractWidget> buttons = mc.screen.children();
        print("Settings: lean speed pressed:" + presses(buttons.get(2), 8) + "; max angle:" + presses(buttons.get(3), 7) + "; lean mode:"
                + presses(buttons.get(0), 1));
        buttons.get(9).onPress();
        List<String> after = Files.readAllLines(CONFIG);
        print("Settings: Save and Close: screen open " + (mc.screen != null) + ", config lines now "
                + after.stream().filter(l -> !before.contains(l)).map(String::trim).toList() + ", options.txt "
                + Files.readAllLines(OPTIONS).get(0));
        hold(GLFW_KEY_O, 1);
        String pressed = presses(mc.screen.children().get(2), 1);
        hold(GLFW_KEY_ESCAPE, 1);
        print("Settings: opened again, lean speed pressed:" + pressed + ", Esc: screen open " + (mc.screen != null) + ", file unchanged "
                + after.equals(Files.readAllLines(CONFIG)));
        // The mod list's Config button: the screen comes from the factory the mod handed its container.
        Screen modList = new Screen(Component.literal("Mods")) {};
        mc.setScreen(modList);
        ModContainer container = ModLoader.getMods().get(0);
        mc.setScreen(container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, modList));
        pressed = presses(mc.screen.children().get(2), 1);
        mc.screen.children().get(9).onPress();
        print("Settings: mod list's Config, lean speed pressed:" + pressed + ", Save and Close: mod-list screen shown again "
                + (mc.screen == modList) + ", config lines now "
                + Files.readAllLines(CONFIG).stream().filter(l -> !after.contains(l)).map(String::trim).toList());
        mc.setScreen(null);

        send("prone", true);
        send("lean_payload", 10.0F);
        ticks(2);
        ServerPlayer third = new ServerPlayer(level, "Third");
        level.addFreshEntity(third);
        level.startTracking(third, other);
        print("Sync: Third starts tracking Other, prone and leaning: sent " + received(third));
        received(self);
        level.respawn(other);
        print("Sync: Other respawns: trackers sent " + received(self));
        third.discard();

        send("prone", false);
        for (float angle : new float[] {15.0F, 0.0F}) {
            send("lean_payload", angle);
            ticks(5);
            Arrow arrow = new Arrow(level, other, 1.5F);
            level.addFreshEntity(arrow);
            arrow.discard();
            print("Projectile: Other, leaning " + angle + ", shoots: the arrow starts at " + v(arrow.position()) + ", eye "
                    + v(other.position().add(0, 1.62, 0)));
        }

        Arrow arrow = new Arrow(level, other, 0.0F);
        arrow.setPos(6, 0, 0);
        print("Hitboxes: TACZ bullet at Other's head: " + shot(other, 1.7, 0.0) + "; at the chest: " + shot(other, 1.2, 0.0) + "; beside: "
                + shot(other, 1.2, 0.8) + "; at an arrow: " + shot(arrow, 0.2, 0.0));

        KeyMapping.press(GLFW_KEY_F3);
        hold(GLFW_KEY_B, 1);
        KeyMapping.release(GLFW_KEY_F3);
        var colours = lines().stream()
                .collect(Collectors.groupingBy(p -> String.format("%06X", p.color() & 0xFFFFFF), TreeMap::new, Collectors.counting()));
        print("Hitbox view: F3+B: " + lines().size() / 2 + " lines for " + mc.level.players().size() + " players, vertices per colour " + colours);

        other.zza = 1.0F;
        pose("Player model: Other walking", 20);
        other.setSprinting(true);
        pose("Player model: Other sprinting", 20);
        other.setSprinting(false);
        other.zza = 0.0F;
        other.setShiftKeyDown(true);
        pose("Player model: Other crouching", 20);
        other.setShiftKeyDown(false);
        send("lean_payload", 15.0F);
        pose("Player model: Other leaning", 30);
        send("lean_payload", 0.0F);
        send("prone", true);
        pose("Player model: Other prone", 40);
        send("prone", false);
        send("slide", true);
        pose("Player model: Other sliding", 40);
        send("slide", false);
        ticks(80);

        // Other nods its head by a TACZ animation and carries a gun in the off hand.
        PlayerAnimationAccess.getPlayerAssociatedData(otherClient).set(ResourceLocation.fromNamespaceAndPath("example", "nod"),
                new FixedPoseAnimation(10000).set("head", TransformType.ROTATION, new Vec3f(0.5F, 0.0F, 0.0F)));
        otherClient.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModernKineticGunItem.INSTANCE));
        ticks(2);
        print("TACZ: both upright: " + tacz());
        send("prone", true);
        hold(CTRL, 40);
        print("TACZ: both prone: " + tacz());
        System.exit(0);
    }

    private static void print(String line) {
        System.out.println(line);
    }

    private static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            mc.runTick();
        }
    }

    // Holds the key for the ticks and returns how far the local player moved meanwhile.
    private static Vec3 hold(int key, int count) {
        Vec3 start = mc.player.position();
        KeyMapping.press(key);
        ticks(count);
        KeyMapping.release(key);
        return mc.player.position().subtract(start);
    }

    private static void releaseKeys() {
        for (int key : new int[] {GLFW_KEY_W, GLFW_KEY_R, GLFW_KEY_LEFT_SHIFT}) {
            KeyMapping.release(key);
        }
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("tacz_lean_crawl", path);
    }

    private static Object data(Entity entity, String attachment) {
        return entity.getData(NeoForgeRegistries.ATTACHMENT_TYPES.get(id(attachment)));
    }

    private static String state(Entity player) {
        return "lean " + data(player, "lean_angle") + " prone " + data(player, "is_prone") + " sliding " + data(player, "is_sliding");
    }

    // Sends a payload of one float or boolean from Other's client through the mod's codec.
    private static void send(String type, Object value) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        PacketDistributor.sendToServerAs(other, PayloadRegistrar.TO_SERVER.get(new CustomPacketPayload.Type<>(id(type))).codec()
                .decode(value instanceof Float angle ? buf.writeFloat(angle) : buf.writeBoolean((Boolean) value)));
    }

    private static void clear() {
        SoundLog.RECORDS.clear();
        received(self);
        received(other);
    }

    // What the player was sent, or the sounds played, since the last look.
    private static String received(ServerPlayer player) {
        List<CustomPacketPayload> list = player.receivedPayloads;
        String text = list.size() <= 3 ? list.toString() : list.size() + " payloads, last " + list.get(list.size() - 1);
        list.clear();
        return text;
    }

    private static String sounds() {
        String text = SoundLog.RECORDS.stream().map(s -> s.sound().getPath() + " " + s.side() + " " + s.pitch() + " " + s.hearers())
                .toList().toString();
        SoundLog.RECORDS.clear();
        return text;
    }

    private static Vec3 camera() {
        return mc.gameRenderer.getMainCamera().getPosition().subtract(mc.player.position());
    }

    // Sprints for 10 ticks, then holds Left Shift; returns the sprint speed.
    private static double startSlide() {
        mc.placePlayer(0, 0, -8);
        KeyMapping.press(GLFW_KEY_W);
        KeyMapping.press(GLFW_KEY_R);
        ticks(10);
        double speed = mc.player.getDeltaMovement().horizontalDistance();
        KeyMapping.press(GLFW_KEY_LEFT_SHIFT);
        ticks(1);
        return speed;
    }

    // Opens the settings with O, presses the button and Save and Close; returns the button's label.
    private static String settings(int button) {
        hold(GLFW_KEY_O, 1);
        List<AbstractWidget> buttons = mc.screen.children();
        buttons.get(button).onPress();
        buttons.get(9).onPress();
        return buttons.get(button).getMessage().getString();
    }

    private static String presses(AbstractWidget button, int count) {
        String labels = "";
        for (int i = 0; i < count; i++) {
            button.onPress();
            labels += " " + button.getMessage().getString().replaceAll("^[^:]*: |°", "");
        }
        return labels;
    }

    // TACZ's hit test for a bullet flying along +Z through the target.
    private static String shot(Entity target, double up, double side) {
        Vec3 at = target.position().add(side, up, 0.0);
        var hit = EntityUtil.getHitResult(new EntityKineticBullet(level), target, at.add(0, 0, -3), at.add(0, 0, 3));
        return hit == null ? "null" : hit.getEntity().getName().getString() + " hit at " + v(hit.getHitVec().subtract(target.position()))
                + " headshot " + hit.isHeadshot();
    }

    private static List<Vertex> lines() {
        return mc.renderBuffers().bufferSource().getVertices(RenderType.lines());
    }

    // After the ticks: Other's model as last drawn, angles in degrees, the body's height in pixels.
    private static void pose(String name, int count) {
        ticks(count);
        var m = ((PlayerRenderer) mc.getEntityRenderDispatcher().getRenderer(otherClient)).getModel();
        print(name + ": body pitch " + deg(m.body.xRot) + " roll " + deg(m.body.zRot) + " y " + f(m.body.y) + ", right arm "
                + deg(m.rightArm.xRot) + ", legs " + deg(m.rightLeg.xRot) + " " + deg(m.leftLeg.xRot));
    }

    // Other's TACZ head animation, its yaw adjustment with the view 40° off the body, and its drawn off-hand gun.
    private static String tacz() {
        otherClient.setYRot(otherClient.yBodyRot + 40.0F);
        Vertex gun = lines().stream().filter(vertex -> vertex.color() == 0xFF333333).findFirst().orElseThrow();
        Vec3 at = new Vec3(gun.x(), gun.y(), gun.z()).add(mc.gameRenderer.getMainCamera().getPosition()).subtract(otherClient.position());
        float nod = otherClient.playerAnimator_getAnimation().get3DTransform("head", TransformType.ROTATION, Vec3f.ZERO).getX();
        return "head animation pitch " + deg(nod) + ", yaw adjustment "
                + new AdjustmentYRotModifier(otherClient).apply("body").map(r -> deg(r.getY())).orElse("none") + ", off-hand gun at "
                + v(at) + " from the feet";
    }

    private static String f(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static String deg(float radians) {
        return String.format(Locale.ROOT, "%.1f", Math.toDegrees(radians));
    }

    private static String v(Vec3 vec) {
        return "(" + f(vec.x) + ", " + f(vec.y) + ", " + f(vec.z) + ")";
    }
}
