/*
 * Declares the mod's six movement sound events in a deferred register under the tacz_lean_crawl
 * namespace. The holders only resolve once SOUND_EVENTS has been registered with the mod event bus
 * and registration has run, so calling get() on any of them earlier fails.
 */
package com.bellemex.taczmovement.sound;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModSounds {

    /**
     * Bound to the vanilla sound-event registry, so every entry below gets a
     * tacz_lean_crawl-namespaced registry name.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, "tacz_lean_crawl");

    /**
     * Each registry name repeats the id given to createVariableRangeEvent, so the holder key and
     * the event's own location are the same. With a variable-range event, hearing distance follows
     * the volume it is played at.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SLIDE_START =
            SOUND_EVENTS.register("movement.slide_start", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("tacz_lean_crawl", "movement.slide_start")));
    public static final DeferredHolder<SoundEvent, SoundEvent> SLIDE_END =
            SOUND_EVENTS.register("movement.slide_end", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("tacz_lean_crawl", "movement.slide_end")));
    /**
     * SlideSoundInstance plays this event as its repeating loop, so it is the only entry here that
     * must loop cleanly.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SLIDE_LOOP =
            SOUND_EVENTS.register("movement.slide_loop", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("tacz_lean_crawl", "movement.slide_loop")));
    public static final DeferredHolder<SoundEvent, SoundEvent> SLIDE_CRUNCH =
            SOUND_EVENTS.register("movement.slide_crunch", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("tacz_lean_crawl", "movement.slide_crunch")));
    public static final DeferredHolder<SoundEvent, SoundEvent> LEAN =
            SOUND_EVENTS.register("movement.lean", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("tacz_lean_crawl", "movement.lean")));
    public static final DeferredHolder<SoundEvent, SoundEvent> PRONE_DOWN =
            SOUND_EVENTS.register("movement.prone_down", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("tacz_lean_crawl", "movement.prone_down")));
}
