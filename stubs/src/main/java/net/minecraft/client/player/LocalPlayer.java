// Stand-in for Minecraft: the player this client controls, moved by the keyboard.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LocalPlayer extends AbstractClientPlayer {
    public final Input input = new Input();
    private final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, String name) {
        super(level, name);
        this.minecraft = minecraft;
    }

    /**
     * Reads the movement keys into the input, lets MovementInputUpdateEvent listeners change it,
     * sprints while the sprint key is held moving forward without sneaking (and stops when no
     * longer moving forward or sneaking), then moves by the input.
     */
    @Override
    public void aiStep() {
        Options options = minecraft.options;
        input.up = options.keyUp.isDown();
        input.down = options.keyDown.isDown();
        input.left = options.keyLeft.isDown();
        input.right = options.keyRight.isDown();
        input.forwardImpulse = impulse(input.up, input.down);
        input.leftImpulse = impulse(input.left, input.right);
        input.jumping = options.keyJump.isDown();
        input.shiftKeyDown = options.keyShift.isDown();
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, input));

        boolean forward = input.forwardImpulse > 0.0F;
        if (options.keySprint.isDown() && forward && !input.shiftKeyDown) {
            setSprinting(true);
        } else if (!forward || input.shiftKeyDown) {
            setSprinting(false);
        }
        setShiftKeyDown(input.shiftKeyDown);
        xxa = input.leftImpulse;
        zza = input.forwardImpulse;
        jumping = input.jumping;
        super.aiStep();
    }

    private static float impulse(boolean positive, boolean negative) {
        return positive == negative ? 0.0F : positive ? 1.0F : -1.0F;
    }
}
