package com.bellemex.taczmovement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellemex.taczmovement.attachment.ModAttachments;
import com.bellemex.taczmovement.hitbox.HitboxCalculator;
import com.bellemex.taczmovement.hitbox.HitboxRaytrace;
import com.bellemex.taczmovement.hitbox.HitboxType;
import com.bellemex.taczmovement.hitbox.PlayerHitbox;
import com.bellemex.taczmovement.hitbox.PlayerModelPose;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.util.EntityUtil;

import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class HitboxTest {
    static final AABB UNIT = new AABB(0, 0, 0, 1, 1, 1);

    /**
     * A TACZ bullet traced along +Z at the given height and side offset from the entity.
     */
    static EntityKineticBullet.EntityResult shoot(Entity target, double dx, double y) {
        return EntityUtil.getHitResult(new EntityKineticBullet(target.level()), target,
                new Vec3(target.getX() + dx, y, -5), new Vec3(target.getX() + dx, y, 5));
    }

    /**
     * Stores a fresh live pose for the other player: head and chest at the origin, unturned, the
     * rest far away.
     */
    static void livePose() {
        Map<HitboxType, Matrix4f> matrices = new EnumMap<>(HitboxType.class);
        for (HitboxType type : HitboxType.values()) {
            matrices.put(type, new Matrix4f().translation(100, 100, 100));
        }
        matrices.put(HitboxType.HEAD, new Matrix4f());
        matrices.put(HitboxType.CHEST, new Matrix4f());
        PlayerModelPose.POSES.put(Game.other().getUUID(), new PlayerModelPose(matrices));
    }

    static HitboxType trace(Vec3 start, Vec3 end) {
        var result = HitboxRaytrace.raytracePlayer(Game.other(), start, end);
        return result == null ? null : result.type();
    }

    @Test
    void bulletsHitThePlayerPerPartAndOtherEntitiesByTheirBox() {
        Game.start();
        assertTrue(shoot(Game.other(), 0, 1.7).isHeadshot());
        // Just under the neck: TACZ's box would call it a headshot; the torso does not.
        assertFalse(shoot(Game.other(), 0, 1.38).isHeadshot());
        assertEquals(HitboxType.CHEST, trace(new Vec3(3, 1.38, -5), new Vec3(3, 1.38, 5)));
        // Inside the plain 0.6-wide box, but beside the 0.47-wide head.
        assertNull(shoot(Game.other(), 0.28, 1.7));
        Arrow arrow = new Arrow(Game.other().level(), Game.other(), 0.0f);
        EntityKineticBullet.EntityResult own = shoot(arrow, 0, arrow.getY() + 0.1);
        assertEquals(arrow, own.getEntity());
        assertEquals(arrow.getBoundingBox().clip(new Vec3(3, arrow.getY() + 0.1, -5), new Vec3(3, arrow.getY() + 0.1, 5)).get(),
                own.getHitVec());
    }

    @Test
    void clipReturnsTheStartInsideAndMissesParallelAndAside() {
        PlayerHitbox box = new PlayerHitbox(HitboxType.CHEST, UNIT, new Matrix4f().translation(10, 0, 0));
        Vec3 inside = new Vec3(10.5, 0.5, 0.5);
        assertEquals(Optional.of(inside), box.clip(inside, new Vec3(20, 0.5, 0.5)));
        assertEquals(Optional.of(new Vec3(10, 0.5, 0.5)), box.clip(new Vec3(5, 0.5, 0.5), new Vec3(15, 0.5, 0.5)));
        assertTrue(box.clip(new Vec3(5, 1.5, 0.5), new Vec3(15, 1.5, 0.5)).isEmpty());
        assertTrue(box.clip(new Vec3(5, 0.5, 0.5), new Vec3(9, 5, 0.5)).isEmpty());
    }

    @Test
    void nearestPartWinsTiesKeepTypeOrderAndOnlyAFreshLivePoseCounts() throws Exception {
        Game.start();
        livePose();
        // Down through both: the chest (0 to 0.45) is met before the head (-0.5 to 0).
        assertEquals(HitboxType.CHEST, trace(new Vec3(0, 5, 0), new Vec3(0, -5, 0)));
        // Along their shared face both are entered at x -0.25: HEAD is declared first.
        assertEquals(HitboxType.HEAD, trace(new Vec3(-5, 0, 0), new Vec3(5, 0, 0)));
        // The real body is empty while the live pose is fresh, and hit once it is stale.
        Vec3 start = new Vec3(3, 1.2, -5);
        Vec3 end = new Vec3(3, 1.2, 5);
        assertNull(trace(start, end));
        Thread.sleep(70);
        assertEquals(HitboxType.CHEST, trace(start, end));
    }

    @Test
    void proneArmsReachForwardSideBySide() {
        Game.start();
        Game.other().setData(ModAttachments.IS_PRONE, true);
        PlayerModelPose.POSES.remove(Game.other().getUUID());
        Map<HitboxType, Matrix4f> bones = HitboxCalculator.computeBoneMatrices(Game.other());
        assertEquals(bones.get(HitboxType.RIGHT_ARM).getTranslation(new Vector3f()).y,
                bones.get(HitboxType.LEFT_ARM).getTranslation(new Vector3f()).y, 1e-4);
    }

    @Test
    void slimSkinsHaveNarrowerArms() {
        Game.start();
        Game.otherClient().setSkin(new PlayerSkin(PlayerSkin.Model.SLIM));
        for (HitboxType arm : new HitboxType[] {HitboxType.LEFT_ARM, HitboxType.RIGHT_ARM}) {
            assertEquals(0.1875, HitboxCalculator.getLocalBox(arm, Game.otherClient()).getXsize(), 1e-6);
            assertEquals(0.25, HitboxCalculator.getLocalBox(arm, Game.other()).getXsize(), 1e-6);
        }
        Game.otherClient().setSkin(new PlayerSkin(PlayerSkin.Model.WIDE));
    }
}
