/*
 * A settings screen that edits lean, stance and slide options as pending copies in fields, leaving
 * the stored configuration untouched until the save button is pressed. The constructor fills the
 * pending fields from ModConfig, and crouch mode comes from the game's own toggle-crouch option
 * when it is available. init builds the widgets from the pending fields, and each widget writes
 * its changes back to them. The save button copies every pending value into ModConfig, saves both
 * ModConfig and the game options, then returns to the previous screen. Closing any other way
 * discards the edits.
 */
package com.bellemex.taczmovement.client;

import com.bellemex.taczmovement.config.ModConfig;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ModConfigScreen extends Screen {
    /**
     * The screen to go back to, both after saving and on a plain close.
     */
    private final Screen lastScreen;
    /**
     * Pending values stay in fields instead of widgets, so init can rebuild every widget on resize
     * without losing unsaved edits.
     */
    private ModConfig.LeanMode pendingMode;
    private boolean pendingLeanSounds;
    private ModConfig.CrouchMode pendingCrouchMode;
    private ModConfig.ProneMode pendingProneMode;
    private boolean pendingProneSounds;
    private ModConfig.SlideReleaseMode pendingSlideReleaseMode;
    private boolean pendingSlideSounds;
    private double pendingSpeed;
    private double pendingAngle;
    /**
     * Header and title heights are set in init and read in render, so they follow the layout after
     * each resize.
     */
    private int leanHeaderY;
    private int stanceHeaderY;
    private int slideHeaderY;
    private int titleY;

    public ModConfigScreen(Screen lastScreen) {
        super(Component.translatable("gui.tacz_lean_crawl.config.title"));
        this.lastScreen = lastScreen;
        this.pendingMode = ModConfig.LEAN_MODE.get();
        this.pendingLeanSounds = ModConfig.LEAN_SOUNDS_ENABLED.get();
        Minecraft mc = Minecraft.getInstance();
        // Crouch mode starts from the game's toggle-crouch option, which save also writes, so the
        // screen shows what the game really uses. ModConfig is only the fallback when the client
        // or its options are absent.
        if (mc != null && mc.options != null) {
            this.pendingCrouchMode = mc.options.toggleCrouch().get() ? ModConfig.CrouchMode.TOGGLE : ModConfig.CrouchMode.HOLD;
        } else {
            this.pendingCrouchMode = ModConfig.CROUCH_MODE.get();
        }
        this.pendingProneMode = ModConfig.PRONE_MODE.get();
        this.pendingProneSounds = ModConfig.PRONE_SOUNDS_ENABLED.get();
        this.pendingSlideReleaseMode = ModConfig.SLIDE_RELEASE_MODE.get();
        this.pendingSlideSounds = ModConfig.SLIDE_SOUNDS_ENABLED.get();
        this.pendingSpeed = ModConfig.LEAN_SPEED.get();
        this.pendingAngle = ModConfig.MAX_LEAN_ANGLE.get();
    }

    @Override
    protected void init() {
        // The main width of 176 plus a 4-pixel gap plus the mute width of 40 equals the full width
        // of 220, and so do two half widths of 108 with a 4-pixel gap. This keeps each row flush
        // on both edges.
        int mainButtonWidth = 176;
        int muteButtonWidth = 40;
        int fullWidth = 220;
        int halfWidth = 108;
        int buttonHeight = 20;
        int totalHeight = 180;
        int startX = this.width / 2 - fullWidth / 2;
        // The 180-pixel block is centred vertically but never starts above 26. On a 240-high
        // window it starts at 120 - 90 = 30, and the title goes at max(10, 15) = 15.
        int startY = Math.max(26, this.height / 2 - totalHeight / 2);
        this.titleY = Math.max(10, startY - 15);
        // Each of the three sections is 60 pixels tall. Its header sits 12 pixels above its first
        // row of widgets, and render draws the headers at these heights.
        this.leanHeaderY = startY;
        this.stanceHeaderY = startY + 60;
        this.slideHeaderY = startY + 120;

        // The label shows the hold text for HOLD and the toggle text for any other value. Cycling
        // only updates pendingMode.
        this.addRenderableWidget(CycleButton.builder((ModConfig.LeanMode mode) -> Component.translatable(
                                mode == ModConfig.LeanMode.HOLD ? "gui.tacz_lean_crawl.config.mode.hold" : "gui.tacz_lean_crawl.config.mode.toggle"))
                        .withValues(ModConfig.LeanMode.values())
                        .withInitialValue(this.pendingMode)
                        .withTooltip((mode) -> Tooltip.create(Component.translatable("gui.tacz_lean_crawl.config.tooltip.lean_mode")))
                        .create(startX, startY + 12, mainButtonWidth, buttonHeight,
                                Component.translatable("gui.tacz_lean_crawl.config.lean_mode"),
                                (button, value) -> this.pendingMode = value));

        // The label is one of two literal glyph strings chosen by the flag. A click flips the flag
        // and then refreshes both the label and the on/off tooltip, because neither updates by
        // itself.
        this.addRenderableWidget(Button.builder(Component.literal(this.pendingLeanSounds ? "\uD83D\uDD0A" : "\uD83D\uDD07"), (button) -> {
                    this.pendingLeanSounds = !this.pendingLeanSounds;
                    button.setMessage(Component.literal(this.pendingLeanSounds ? "\uD83D\uDD0A" : "\uD83D\uDD07"));
                    button.setTooltip(Tooltip.create(Component.translatable(this.pendingLeanSounds ? "gui.tacz_lean_crawl.config.sound.on" : "gui.tacz_lean_crawl.config.sound.off")));
                }).bounds(startX + 180, startY + 12, muteButtonWidth, buttonHeight)
                .tooltip(Tooltip.create(Component.translatable(this.pendingLeanSounds ? "gui.tacz_lean_crawl.config.sound.on" : "gui.tacz_lean_crawl.config.sound.off")))
                .build());

        this.addRenderableWidget(Button.builder(getLeanSpeedComponent(), (button) -> {
                    this.pendingSpeed += 0.05D;
                    // Speed steps by 0.05 and wraps back to 0.05 once it passes 0.50: 0.50 + 0.05
                    // = 0.55 > 0.501 gives 0.05. The 0.001 slack keeps a sum like
                    // 0.5000000000000001, left by repeated float addition, from wrapping before
                    // 0.50 is shown.
                    if (this.pendingSpeed > 0.501D) this.pendingSpeed = 0.05D;
                    button.setMessage(getLeanSpeedComponent());
                }).bounds(startX, startY + 35, halfWidth, buttonHeight)
                .tooltip(Tooltip.create(Component.translatable("gui.tacz_lean_crawl.config.tooltip.lean_speed")))
                .build());

        this.addRenderableWidget(Button.builder(getMaxAngleComponent(), (button) -> {
                    this.pendingAngle += 5.0D;
                    // Angle steps by 5 and wraps to 5 after 45. A stored value off the 5-step grid
                    // stays off it until the wrap: 12 goes 17, 22 ... 42, 47, and 47 exceeds 45.1,
                    // so it becomes 5.
                    if (this.pendingAngle > 45.1D) this.pendingAngle = 5.0D;
                    button.setMessage(getMaxAngleComponent());
                }).bounds(startX + 112, startY + 35, halfWidth, buttonHeight)
                .tooltip(Tooltip.create(Component.translatable("gui.tacz_lean_crawl.config.tooltip.max_angle")))
                .build());

        // Crouch mode has no mute button, so it spans the full width.
        this.addRenderableWidget(CycleButton.builder((ModConfig.CrouchMode mode) -> Component.translatable(
                                mode == ModConfig.CrouchMode.HOLD ? "gui.tacz_lean_crawl.config.mode.hold" : "gui.tacz_lean_crawl.config.mode.toggle"))
                        .withValues(ModConfig.CrouchMode.values())
                        .withInitialValue(this.pendingCrouchMode)
                        .withTooltip((mode) -> Tooltip.create(Component.translatable("gui.tacz_lean_crawl.config.tooltip.crouch_mode")))
                        .create(startX, startY + 72, fullWidth, buttonHeight,
                                Component.translatable("gui.tacz_lean_crawl.config.crouch_mode"),
                                (button, value) -> this.pendingCrouchMode = value));

        this.addRenderableWidget(CycleButton.builder((ModConfig.ProneMode mode) -> Component.translatable(
                                mode == ModConfig.ProneMode.HOLD ? "gui.tacz_lean_crawl.config.mode.hold" : "gui.tacz_lean_crawl.config.mode.toggle"))
                        .withValues(ModConfig.ProneMode.values())
                        .withInitialValue(this.pendingProneMode)
                        .withTooltip((mode) -> Tooltip.create(Component.translatable("gui.tacz_lean_crawl.config.tooltip.prone_mode")))
                        .create(startX, startY + 95, mainButtonWidth, buttonHeight,
                                Component.translatable("gui.tacz_lean_crawl.config.prone_mode"),
                                (button, value) -> this.pendingProneMode = value));

        this.addRenderableWidget(Button.builder(Component.literal(this.pendingProneSounds ? "\uD83D\uDD0A" : "\uD83D\uDD07"), (button) -> {
                    this.pendingProneSounds = !this.pendingProneSounds;
                    button.setMessage(Component.literal(this.pendingProneSounds ? "\uD83D\uDD0A" : "\uD83D\uDD07"));
                    button.setTooltip(Tooltip.create(Component.translatable(this.pendingProneSounds ? "gui.tacz_lean_crawl.config.sound.on" : "gui.tacz_lean_crawl.config.sound.off")));
                }).bounds(startX + 180, startY + 95, muteButtonWidth, buttonHeight)
                .tooltip(Tooltip.create(Component.translatable(this.pendingProneSounds ? "gui.tacz_lean_crawl.config.sound.on" : "gui.tacz_lean_crawl.config.sound.off")))
                .build());

        // CONTINUE and PRONE have their own labels, and every other value falls to the stand
        // label.
        this.addRenderableWidget(CycleButton.builder((ModConfig.SlideReleaseMode mode) -> switch (mode) {
                            case CONTINUE -> Component.translatable("gui.tacz_lean_crawl.config.slide_release.continue");
                            case PRONE -> Component.translatable("gui.tacz_lean_crawl.config.slide_release.prone");
                            default -> Component.translatable("gui.tacz_lean_crawl.config.slide_release.stand");
                        })
                        .withValues(ModConfig.SlideReleaseMode.values())
                        .withInitialValue(this.pendingSlideReleaseMode)
                        .withTooltip((mode) -> Tooltip.create(Component.translatable("gui.tacz_lean_crawl.config.tooltip.slide_release")))
                        .create(startX, startY + 132, mainButtonWidth, buttonHeight,
                                Component.translatable("gui.tacz_lean_crawl.config.slide_release"),
                                (button, value) -> this.pendingSlideReleaseMode = value));

        this.addRenderableWidget(Button.builder(Component.literal(this.pendingSlideSounds ? "\uD83D\uDD0A" : "\uD83D\uDD07"), (button) -> {
                    this.pendingSlideSounds = !this.pendingSlideSounds;
                    button.setMessage(Component.literal(this.pendingSlideSounds ? "\uD83D\uDD0A" : "\uD83D\uDD07"));
                    button.setTooltip(Tooltip.create(Component.translatable(this.pendingSlideSounds ? "gui.tacz_lean_crawl.config.sound.on" : "gui.tacz_lean_crawl.config.sound.off")));
                }).bounds(startX + 180, startY + 132, muteButtonWidth, buttonHeight)
                .tooltip(Tooltip.create(Component.translatable(this.pendingSlideSounds ? "gui.tacz_lean_crawl.config.sound.on" : "gui.tacz_lean_crawl.config.sound.off")))
                .build());

        // The only path that keeps edits. Every pending value is written into ModConfig before
        // SPEC.save(), so all of them are saved together.
        this.addRenderableWidget(Button.builder(Component.translatable("gui.tacz_lean_crawl.config.save_close"), (button) -> {
            ModConfig.LEAN_MODE.set(this.pendingMode);
            ModConfig.LEAN_SOUNDS_ENABLED.set(this.pendingLeanSounds);
            ModConfig.CROUCH_MODE.set(this.pendingCrouchMode);
            ModConfig.PRONE_MODE.set(this.pendingProneMode);
            ModConfig.PRONE_SOUNDS_ENABLED.set(this.pendingProneSounds);
            ModConfig.SLIDE_RELEASE_MODE.set(this.pendingSlideReleaseMode);
            ModConfig.SLIDE_SOUNDS_ENABLED.set(this.pendingSlideSounds);
            ModConfig.LEAN_SPEED.set(this.pendingSpeed);
            ModConfig.MAX_LEAN_ANGLE.set(this.pendingAngle);
            ModConfig.SPEC.save();

            // Crouch mode is also mirrored into the game's toggle-crouch option and saved there,
            // so the constructor reads it back on the next open.
            if (this.minecraft != null && this.minecraft.options != null) {
                this.minecraft.options.toggleCrouch().set(this.pendingCrouchMode == ModConfig.CrouchMode.TOGGLE);
                this.minecraft.options.save();
            }

            this.minecraft.setScreen(this.lastScreen);
        }).bounds(startX, startY + 160, fullWidth, buttonHeight).build());
    }

    /**
     * Locale.ROOT makes the separator a dot in every locale, and two decimals turn 0.15 into
     * "0.15". The formatted string fills the translation's argument.
     */
    private Component getLeanSpeedComponent() {
        return Component.translatable("gui.tacz_lean_crawl.config.lean_speed", String.format(Locale.ROOT, "%.2f", this.pendingSpeed));
    }

    /**
     * The cast truncates, so a stored 12.7 shows as 12, while the saved value keeps its fraction.
     */
    private Component getMaxAngleComponent() {
        return Component.translatable("gui.tacz_lean_crawl.config.max_angle", (int) this.pendingAngle);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The headers and title are drawn after super.render, which puts them on top of whatever
        // it draws.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, this.titleY, 0xFFFFFF);

        // The gold bold style is applied on every frame, and the colour passed to
        // drawCenteredString below is then overridden by the GOLD formatting on these components.
        Component leanHeader = Component.translatable("gui.tacz_lean_crawl.config.section.lean").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
        Component stanceHeader = Component.translatable("gui.tacz_lean_crawl.config.section.stance").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
        Component slideHeader = Component.translatable("gui.tacz_lean_crawl.config.section.slide").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
        guiGraphics.drawCenteredString(this.font, leanHeader, this.width / 2, this.leanHeaderY, 0xFFFFAA);
        guiGraphics.drawCenteredString(this.font, stanceHeader, this.width / 2, this.stanceHeaderY, 0xFFFFAA);
        guiGraphics.drawCenteredString(this.font, slideHeader, this.width / 2, this.slideHeaderY, 0xFFFFAA);
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(this.lastScreen);
    }
}
