/*
 * Builds one NeoForge ModConfigSpec in a static initializer, grouping settings for lean, crouch,
 * prone, slide and movement animations into named sections. Each public static field holds a typed
 * handle whose current value is read from the loaded config. A push names the section for every
 * define that follows it, so each push must be closed by a pop before the next section opens. SPEC
 * is built last, after every value is defined.
 */
package com.bellemex.taczmovement.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    /**
     * Final and assigned only at the end of the static block, so it is complete before any other
     * class can read it.
     */
    public static final ModConfigSpec SPEC;

    /**
     * Stored in the config by constant name, so renaming a constant makes existing files hold an
     * unknown value.
     */
    public enum LeanMode { HOLD, TOGGLE }

    public static final ModConfigSpec.EnumValue<LeanMode> LEAN_MODE;
    public static final ModConfigSpec.BooleanValue LEAN_SOUNDS_ENABLED;
    /**
     * Accepted range 0.05 to 0.5; the comment text here is also written into the config file.
     */
    public static final ModConfigSpec.DoubleValue LEAN_SPEED;
    public static final ModConfigSpec.DoubleValue MAX_LEAN_ANGLE;

    // Crouch / Prone / Slide
    public enum CrouchMode { HOLD, TOGGLE }
    public enum ProneMode { HOLD, TOGGLE }

    public static final ModConfigSpec.EnumValue<CrouchMode> CROUCH_MODE;
    public static final ModConfigSpec.EnumValue<ProneMode> PRONE_MODE;
    public static final ModConfigSpec.BooleanValue PRONE_SOUNDS_ENABLED;

    public static final ModConfigSpec.BooleanValue SLIDE_ENABLED;
    public static final ModConfigSpec.BooleanValue SLIDE_SOUNDS_ENABLED;

    /**
     * Chooses what happens when the slide key is released before the slide ends; the default below
     * is STAND.
     */
    public enum SlideReleaseMode { CONTINUE, PRONE, STAND }

    public static final ModConfigSpec.EnumValue<SlideReleaseMode> SLIDE_RELEASE_MODE;
    public static final ModConfigSpec.DoubleValue SLIDE_MIN_SPEED;
    /**
     * Measured in game ticks at 20 per second, so the default 28 is 1.4 seconds and the range 5 to
     * 60 is 0.25 to 3 seconds.
     */
    public static final ModConfigSpec.IntValue SLIDE_DURATION_TICKS;
    public static final ModConfigSpec.DoubleValue SLIDE_SPEED_BOOST;

    // Walking animations
    public static final ModConfigSpec.BooleanValue ENABLE_CUSTOM_WALK_ANIMATIONS;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // Keys defined until the matching pop are nested under this section name, giving paths
        // such as "Lean System.leanMode".
        builder.push("Lean System");
        LEAN_MODE = builder
            .comment("Mode for leaning: HOLD (keep pressing key) or TOGGLE (press once to lean, press again to stop)")
            .defineEnum("leanMode", LeanMode.HOLD);
            
        LEAN_SOUNDS_ENABLED = builder
            .comment("Enable or disable sound effects for leaning")
            .define("leanSoundsEnabled", true);

        LEAN_SPEED = builder
            .comment("Speed of leaning interpolation (0.05 to 0.5)")
            .defineInRange("leanSpeed", 0.15d, 0.05d, 0.5d);
        MAX_LEAN_ANGLE = builder
            .comment("Maximum lean angle in degrees (5 to 45)")
            .defineInRange("maxLeanAngle", 15.0d, 5.0d, 45.0d);
        // Without this pop the next push would nest "Crouch System" inside "Lean System" and
        // change every later key path.
        builder.pop();

        // Crouch System
        builder.push("Crouch System");
        CROUCH_MODE = builder
            .comment("Crouch mode: HOLD or TOGGLE")
            .defineEnum("crouchMode", CrouchMode.HOLD);
        builder.pop();

        // Prone System
        builder.push("Prone System");
        PRONE_MODE = builder
            .comment("Prone mode: HOLD or TOGGLE")
            .defineEnum("proneMode", ProneMode.TOGGLE);
        PRONE_SOUNDS_ENABLED = builder
            .comment("Enable or disable sound effects for prone position")
            .define("proneSoundsEnabled", true);
        builder.pop();

        // Slide System
        builder.push("Slide System");
        SLIDE_ENABLED = builder
            .comment("Enable or disable sliding mechanic")
            .define("slideEnabled", true);
        SLIDE_SOUNDS_ENABLED = builder
            .comment("Enable or disable sound effects for sliding")
            .define("slideSoundsEnabled", true);
        SLIDE_RELEASE_MODE = builder
            .comment("Action when releasing the slide key early: CONTINUE (finish slide momentum and then go prone), PRONE (interrupt slide immediately and go prone), STAND (interrupt slide and stand up)")
            .defineEnum("slideReleaseMode", SlideReleaseMode.STAND);
        // Range 0.05 to 1.0; values written outside it are not accepted as they stand.
        SLIDE_MIN_SPEED = builder
            .comment("Minimum speed threshold to trigger sliding (requires sprinting)")
            .defineInRange("slideMinSpeed", 0.15d, 0.05d, 1.0d);
        SLIDE_DURATION_TICKS = builder
            .comment("Duration of sliding in ticks")
            .defineInRange("slideDurationTicks", 28, 5, 60);
        SLIDE_SPEED_BOOST = builder
            .comment("Initial speed impulse boost for sliding")
            .defineInRange("slideSpeedBoost", 1.45d, 1.0d, 3.0d);
        builder.pop();

        // Movement Animations
        builder.push("Movement Animations");
        ENABLE_CUSTOM_WALK_ANIMATIONS = builder
            .comment("Enable custom realistic walk, sprint, idle and crouch animations replacing vanilla movement")
            .define("enableCustomWalkAnimations", true);
        builder.pop();

        // Any define placed after this call would not be part of SPEC.
        SPEC = builder.build();
    }
}
