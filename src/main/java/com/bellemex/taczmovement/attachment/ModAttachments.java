/*
 * Declares three per-entity data slots held on players through NeoForge attachments: a float lean
 * angle defaulting to 0 and prone and sliding flags defaulting to false. The Suppliers resolve
 * only after the register is attached to the mod bus, and with no serializer given none of these
 * values is written to save data.
 */
package com.bellemex.taczmovement.attachment;

import com.bellemex.taczmovement.TaczMovement;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class ModAttachments {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, TaczMovement.MODID);

    public static final Supplier<AttachmentType<Float>> LEAN_ANGLE = ATTACHMENT_TYPES.register(
            "lean_angle",
            () -> AttachmentType.builder(() -> 0.0f).build()
    );

    public static final Supplier<AttachmentType<Boolean>> IS_PRONE = ATTACHMENT_TYPES.register(
            "is_prone",
            () -> AttachmentType.builder(() -> false).build()
    );

    public static final Supplier<AttachmentType<Boolean>> IS_SLIDING = ATTACHMENT_TYPES.register(
            "is_sliding",
            () -> AttachmentType.builder(() -> false).build()
    );
}
