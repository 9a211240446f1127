package com.bellemex.taczmovement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellemex.taczmovement.hitbox.HitboxRaytrace;
import com.bellemex.taczmovement.hitbox.HitboxType;
import com.bellemex.taczmovement.network.LeanPayload;
import com.bellemex.taczmovement.network.PronePayload;
import com.bellemex.taczmovement.network.SlidePayload;
import com.tacz.guns.item.ModernKineticGunItem;

import java.util.Set;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class PlayerModelTest {
    /**
     * The model the other player was last drawn with; the local player is not drawn in first
     * person.
     */
    static PlayerModel<?> model() {
        return (PlayerModel<?>) ((LivingEntityRenderer<?, ?>) Game.mc.getEntityRenderDispatcher()
                .getRenderer(Game.otherClient())).getModel();
    }

    /**
     * The other player sends the payload, then the game runs for the given ticks.
     */
    static void otherSends(CustomPacketPayload payload, int ticks) {
        PacketDistributor.sendToServerAs(Game.other(), payload);
        Game.ticks(ticks);
    }

    static void assertDeg(double expected, float rad, double tolerance) {
        assertEquals(expected, Math.toDegrees(rad), tolerance);
    }

    @Test
    void otherPlayerIsDrawnWalkingLeaningSlidingAndProne() {
        Game.start();
        PlayerModel<?> m = model();
        for (int i = 0; i < 20; i++) {
            Game.other().setPos(3, 0, i * 0.2);
            Game.ticks(1);
        }
        // Walking swings the legs against each other, upright.
        assertTrue(m.rightLeg.xRot * m.leftLeg.xRot < 0 && Math.abs(m.rightLeg.xRot - m.leftLeg.xRot) > 0.3);
        assertDeg(0, m.body.zRot, 3);
        Game.other().setPos(3, 0, 0);

        otherSends(new LeanPayload(15.0f), 10);
        assertDeg(-15, m.body.zRot, 1);
        assertDeg(-15, m.head.zRot, 1);
        otherSends(new LeanPayload(0.0f), 10);

        // Issue 4: body tilted back, legs forward, fading with the slide progress.
        otherSends(new SlidePayload(true), 100);
        assertTrue(Math.toDegrees(m.body.xRot) <= -39.5 && Math.toDegrees(m.body.xRot) >= -45.5, "body " + m.body.xRot);
        assertDeg(-75, m.rightLeg.xRot, 2);
        assertDeg(-65, m.leftLeg.xRot, 2);
        // A bullet crossing where the slid torso is drawn, low and ahead of the feet.
        HitboxType hit = HitboxRaytrace.raytracePlayer(Game.other(), new Vec3(1, 0.5, 0.42), new Vec3(5, 0.5, 0.42)).type();
        assertTrue(Set.of(HitboxType.CHEST, HitboxType.PELVIS).contains(hit), "hit " + hit);
        // The view turns; the client copy's own tick keeps its body on the slide yaw.
        Game.other().setYRot(80.0f);
        Game.ticks(5);
        assertEquals(80.0f, Game.otherClient().getYRot(), 0.01f);
        assertEquals(0.0f, Game.otherClient().yBodyRot, 0.01f);
        otherSends(new SlidePayload(false), 0);
        boolean between = false;
        for (int i = 0; i < 100 && m.body.xRot < -0.02f; i++) {
            Game.ticks(1);
            between |= Math.toDegrees(m.body.xRot) > -35 && Math.toDegrees(m.body.xRot) < -5;
        }
        assertTrue(between);
        assertDeg(0, m.body.xRot, 1.2);

        otherSends(new PronePayload(true), 100);
        assertDeg(90, m.body.xRot, 3);
        assertDeg(90, m.rightLeg.xRot, 3);
        assertDeg(-90, m.rightArm.xRot, 3);
    }

    @Test
    void crouchingGunHolderKeepsTheArmsAtTheShoulders() {
        Game.start();
        Game.otherClient().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModernKineticGunItem.INSTANCE));
        Game.other().setShiftKeyDown(true);
        Game.ticks(100);
        float armY = model().rightArm.y;
        Game.other().setShiftKeyDown(false);
        Game.otherClient().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        assertEquals(5.2f, armY, 0.1f);
    }
}
