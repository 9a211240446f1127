/*
 * Registers the key mappings and adjusts the local player's movement input each update: toggle
 * crouch mode replaces the sneak input with a toggled flag, and prone forces sneaking and
 * sprinting off.
 */
package com.bellemex.taczmovement.client;

import com.bellemex.taczmovement.TaczMovement;
import com.bellemex.taczmovement.attachment.ModAttachments;
import com.bellemex.taczmovement.config.ModConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

@EventBusSubscriber(modid = TaczMovement.MODID, value = Dist.CLIENT)
public class ClientEvents {

    public static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(KeyMappings.LEAN_LEFT);
        event.register(KeyMappings.LEAN_RIGHT);
        event.register(KeyMappings.PRONE);
        event.register(KeyMappings.OPEN_CONFIG);
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        // The pattern match both filters and casts; input for anything other than a LocalPlayer is
        // left untouched.
        if (!(event.getEntity() instanceof LocalPlayer player)) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();

        // Toggle crouch logic
        if (ModConfig.CROUCH_MODE.get() == ModConfig.CrouchMode.TOGGLE) {
             // In toggle mode the physical sneak key is ignored on every update and the toggled
             // state replaces it.
             event.getInput().shiftKeyDown = ClientLeanHandler.crouchToggled;
        }

        // Prone movement handling
        // Check if player is prone
        boolean isProne = player.getData(ModAttachments.IS_PRONE);
        
        // This runs after the toggle step, so prone wins even when crouch is toggled on.
        if (isProne) {
             // Prone overrides crouch
             event.getInput().shiftKeyDown = false;
             
             // Disable sprinting if prone
             player.setSprinting(false);
             // Releasing the sprint key mapping too stops a held sprint key from turning sprint
             // back on at the next update.
             mc.options.keySprint.setDown(false);
        }
    }
}
