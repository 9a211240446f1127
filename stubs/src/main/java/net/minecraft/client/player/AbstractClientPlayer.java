// Stand-in for Minecraft: a player as the client sees it, with a skin, animations and a walk cycle.
package net.minecraft.client.player;

import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.impl.IAnimatedPlayer;
import dev.kosmx.playerAnim.impl.animation.AnimationApplier;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player implements IAnimatedPlayer {
    private final AnimationApplier animation = new AnimationApplier(new AnimationStack());
    private PlayerSkin skin = new PlayerSkin(PlayerSkin.Model.WIDE);
    private float walkPosition;
    private float walkSpeed;
    private float walkSpeedO;

    protected AbstractClientPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    public PlayerSkin getSkin() {
        return skin;
    }

    /**
     * Host side: gives the player another skin.
     */
    public void setSkin(PlayerSkin skin) {
        this.skin = skin;
    }

    @Override
    public AnimationApplier playerAnimator_getAnimation() {
        return animation;
    }

    /**
     * After the player's own tick, advances its animations and its walk cycle: the walk speed
     * eases toward four times the horizontal distance moved this tick, at most 1.
     */
    @Override
    public void tick() {
        super.tick();
        animation.tick();
        walkSpeedO = walkSpeed;
        float target = Math.min((float) Math.sqrt((getX() - xo) * (getX() - xo) + (getZ() - zo) * (getZ() - zo)) * 4.0F, 1.0F);
        walkSpeed += (target - walkSpeed) * 0.4F;
        walkPosition += walkSpeed;
    }

    /**
     * How far the limbs have swung through the walk cycle at the frame.
     */
    public float getLimbSwing(float partialTick) {
        return walkPosition - walkSpeed * (1.0F - partialTick);
    }

    /**
     * How wide the limbs swing at the frame, from 0 standing to 1 running.
     */
    public float getLimbSwingAmount(float partialTick) {
        return Mth.lerp(partialTick, walkSpeedO, walkSpeed);
    }
}
