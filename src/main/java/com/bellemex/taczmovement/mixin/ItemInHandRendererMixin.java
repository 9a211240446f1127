/*
 * Mixin on the held-item renderer that declares no fields, methods or injections.
 */
package com.bellemex.taczmovement.mixin;

import net.minecraft.client.renderer.ItemInHandRenderer;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(ItemInHandRenderer.class)
public class ItemInHandRendererMixin {
}
