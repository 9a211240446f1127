package com.bellemex.taczmovement;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bellemex.taczmovement.attachment.ModAttachments;

import net.minecraft.client.KeyMapping;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ProjectileTest {
    /**
     * Where an arrow the player shoots starts once it has joined the server level.
     */
    static Vec3 shoot(ServerPlayer shooter) {
        Arrow arrow = new Arrow(shooter.level(), shooter, 1.0f);
        shooter.level().addFreshEntity(arrow);
        return arrow.position();
    }

    static void assertAt(double x, double y, double z, Vec3 actual) {
        assertEquals(x, actual.x, 1e-6);
        assertEquals(y, actual.y, 1e-6);
        assertEquals(z, actual.z, 1e-6);
    }

    @Test
    void leaningShooterFiresFromTheShiftedEyeAndAnUprightOneFromTheSpawn() {
        Game.start();
        ServerPlayer self = Game.self();
        // The arrow's own spawn is 0.1 below the eyes.
        assertAt(0, self.getEyeY() - 0.1, 0, shoot(self));
        KeyMapping.press(GLFW.GLFW_KEY_E);
        Game.ticks(40);
        assertEquals(15.0f, self.getData(ModAttachments.LEAN_ANGLE));
        // Facing +Z, a right lean of 15 degrees moves the eye 0.015 per degree to -X.
        assertAt(-0.225, self.getEyeY(), 0, shoot(self));
        // An arrow saved earlier comes back with its chunk, at tick 0, where it was.
        Arrow saved = new Arrow(self.level(), self, 1.0f);
        saved.setPos(5, 2, 5);
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(saved, self.level(), true));
        assertAt(5, 2, 5, saved.position());
        KeyMapping.release(GLFW.GLFW_KEY_E);
    }

    @Test
    void proneAndSlidingShootersFireFromTheirLowEyes() {
        Game.start();
        ServerPlayer other = Game.other();
        other.setYRot(90.0f);
        other.setData(ModAttachments.IS_PRONE, true);
        // Facing -X, the prone eye is 0.6 ahead at 0.42.
        assertAt(2.4, 0.42, 0, shoot(other));
        other.setData(ModAttachments.IS_PRONE, false);
        other.setData(ModAttachments.IS_SLIDING, true);
        assertAt(3, 0.875, 0, shoot(other));
    }
}
