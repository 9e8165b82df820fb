/*
 * Shows a pause-screen panel where the player picks a season from a row of cards, toggles mob,
 * item and scenery theming, cycles the music mode, then applies or cancels. All controls edit one
 * draft settings object, and Apply hands a copy of it to the client asynchronously, returning to
 * the parent screen on success. init lays out the widgets and runs again through rebuildWidgets
 * whenever the selected season or the busy flag changes, so enabled states follow the draft. Each
 * frame, the render pass works out which season to preview from the hovered card and tints the
 * panel and buttons with it.
 */
package com.jalterio.seasonalstudio;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;

public final class SeasonsScreen extends Screen {
    private final Screen parent;
    private final SeasonClient client = SeasonClient.get();
    private final SeasonSettings draft;
    /**
     * Filled in init: true when any theme category has content for that season. The render pass
     * reads it to pick the status message.
     */
    private final Map<Season, Boolean> installed = new EnumMap<>(Season.class);
    /**
     * Season whose colours the panel and themed buttons use this frame. Buttons get a supplier of
     * it, so they see per-frame changes.
     */
    private Season previewSeason = Season.VANILLA;
    /**
     * True from the start of an apply until its completion runs. It disables every control, Cancel
     * and Escape.
     */
    private boolean busy;
    private String error = "";
    /**
     * Layout values set in init and reused by the render pass; rowY is the top of the first toggle
     * row.
     */
    private int left, top, panelWidth, panelHeight, rowY;

    public SeasonsScreen(Screen parent) { super(Component.literal("Seasons")); this.parent = parent; draft = client.settings(); }

    @Override protected void init() {
        // The panel is capped at 520 by 320, with a small margin on smaller windows. Below 280
        // pixels tall, the compact layout shrinks the cards and drops the subtitle.
        panelWidth = Math.min(520, width - 16); panelHeight = Math.min(320, height - 12);
        left = (width - panelWidth) / 2; top = (height - panelHeight) / 2;
        boolean compact = panelHeight < 280;
        int contentTop = top + (compact ? 30 : 42);
        int cardHeight = compact ? 45 : 64;
        int gap = 4;
        // Five equal columns inside 12-pixel side insets. For a 520-wide panel, each card is (520
        // - 24 - 16) / 5 = 96 wide, the grid is 496 wide, and cardsX = left + 12.
        int cardWidth = (panelWidth - 24 - gap * 4) / 5;
        int gridWidth = cardWidth * 5 + gap * 4;
        int cardsX = left + (panelWidth - gridWidth) / 2;
        for (Season season : Season.values()) {
            installed.put(season, ThemePacks.CATEGORIES.stream().anyMatch(category -> client.themes().hasContent(season, category)));
            // The card's column comes from the season's ordinal, so enum order fixes the
            // left-to-right order.
            addRenderableWidget(new SeasonCard(cardsX + season.ordinal() * (cardWidth + gap), contentTop, cardWidth, cardHeight, season));
        }
        rowY = contentTop + cardHeight + (compact ? 23 : 28);
        int toggleWidth = (panelWidth - 32) / 2;
        toggle(left + 12, rowY, toggleWidth, "Mob skins", () -> draft.mobs, value -> draft.mobs = value);
        toggle(left + 20 + toggleWidth, rowY, toggleWidth, "Items", () -> draft.items, value -> draft.items = value);
        toggle(left + 12, rowY + 24, toggleWidth, "Scenery", () -> draft.scenery, value -> draft.scenery = value);
        addRenderableWidget(SeasonButton.themed(() -> previewSeason, musicLabel(), button -> {
            // Moves to the next Music constant by ordinal, wrapping from the last back to the
            // first, then relabels the same button in place.
            draft.music = SeasonSettings.Music.values()[(draft.music.ordinal() + 1) % SeasonSettings.Music.values().length];
            button.setMessage(musicLabel());
        }).bounds(left + 20 + toggleWidth, rowY + 24, toggleWidth, 20).build()).setTooltip(Tooltip.create(Component.literal("Seasonal uses the selected theme's soundtrack. Missing tracks use vanilla music. Off mutes background music; music discs still play.")));
        Button customize = addRenderableWidget(SeasonButton.themed(() -> previewSeason, Component.literal("Customize textures & songs"), button -> minecraft.gui.setScreen(new OverridesScreen(this, draft))).bounds(left + 12, rowY + 50, toggleWidth, 20).build());
        // Only enabled for a non-vanilla season. Card presses rebuild the widgets, so this is
        // checked again after each selection.
        customize.active = draft.season != Season.VANILLA;
        Button skip = addRenderableWidget(SeasonButton.themed(() -> previewSeason, Component.literal("Skip song"), button -> client.skipSong()).bounds(left + 20 + toggleWidth, rowY + 50, toggleWidth, 20).build());
        // Reads the client's live music state rather than the draft's music mode.
        skip.active = !client.musicOff();
        skip.setTooltip(Tooltip.create(Component.literal("Play the next song in the current soundtrack.")));
        int footerY = top + panelHeight - 30;
        addRenderableWidget(SeasonButton.themed(() -> previewSeason, Component.literal("Cancel"), button -> onClose()).bounds(left + 12, footerY, toggleWidth, 20).build());
        addRenderableWidget(SeasonButton.themed(() -> previewSeason, Component.literal("Apply"), button -> apply()).bounds(left + 20 + toggleWidth, footerY, toggleWidth, 20).build());
        // While an apply is running, every control stays disabled.
        if (busy) children().forEach(widget -> { if (widget instanceof AbstractWidget aw) aw.active = false; });
    }

    private Component musicLabel() {
        String mode = switch (draft.music) { case SEASONAL -> "Seasonal"; case VANILLA -> "Vanilla"; case OFF -> "Off"; };
        return Component.literal("Music: " + mode);
    }

    /**
     * Builds an On/Off button bound to one draft flag through a getter and setter. Each press
     * flips the flag and relabels from the value read back.
     */
    private void toggle(int x, int y, int width, String label, BooleanSupplier getter, Consumer<Boolean> setter) {
        addRenderableWidget(SeasonButton.themed(() -> previewSeason, toggleLabel(label, getter.getAsBoolean()), button -> {
            setter.accept(!getter.getAsBoolean()); button.setMessage(toggleLabel(label, getter.getAsBoolean()));
        }).bounds(x, y, width, 20).build());
    }

    private Component toggleLabel(String label, boolean enabled) { return Component.literal(label + ": " + (enabled ? "On" : "Off")); }

    /**
     * Sets busy and rebuilds first, so every control is disabled while the client works. The
     * client receives draft.copy() rather than the draft itself.
     */
    private void apply() {
        if (busy || client.applying()) return;
        busy = true; error = ""; rebuildWidgets();
        // The completion runs on the Minecraft executor, so screen changes happen on the client
        // thread. On failure, the screen is shown again and rebuilt with busy cleared, which
        // re-enables the controls and shows the error in the footer.
        client.apply(draft.copy()).whenCompleteAsync((ignored, failure) -> {
            busy = false;
            if (failure == null) minecraft.gui.setScreen(parent);
            else { SeasonClient.LOGGER.error("Could not apply season", failure); error = "Could not apply. Previous settings restored."; minecraft.gui.setScreen(this); rebuildWidgets(); }
        }, minecraft);
    }

    @Override public void extractRenderState(GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float delta) {
        // Hovering a card previews its theme colours; otherwise the selected season is shown.
        previewSeason = draft.season;
        // Card bounds are half-open on the right and bottom, and the first card under the cursor
        // wins.
        for (GuiEventListener child : children()) {
            if (child instanceof SeasonCard card && mouseX >= card.getX() && mouseX < card.getRight()
                    && mouseY >= card.getY() && mouseY < card.getBottom()) {
                previewSeason = card.season;
                break;
            }
        }
        // Dims the whole screen, then draws the panel in the preview season's surface colour with
        // a 2-pixel accent strip along its top edge.
        graphics.fill(0, 0, width, height, 0xEE0A101A);
        graphics.fill(left, top, left + panelWidth, top + panelHeight, SeasonButton.surface(previewSeason));
        graphics.outline(left, top, panelWidth, panelHeight, 0xFF334458);
        graphics.fill(left, top, left + panelWidth, top + 2, previewSeason.color);
        boolean compact = panelHeight < 280;
        graphics.text(font, "SEASONAL STUDIO", left + 12, top + 10, -1);
        if (!compact) graphics.text(font, "Choose the atmosphere. Keep your world.", left + 12, top + 26, 0xFF9DAFC3);
        // Widgets are drawn after the panel background and before the description and status text.
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.centeredText(font, previewSeason.description, width / 2, rowY - 17, previewSeason.color);
        int infoY = rowY + 92;
        // The now-playing line is drawn only when the layout leaves room above the footer status
        // line, and it is trimmed to the panel width.
        if (rowY + 81 < top + panelHeight - 43) graphics.text(font, "Playing: " + font.plainSubstrByWidth(client.nowPlaying(), panelWidth - 75), left + 12, rowY + 77, 0xFFB6CADD);
        // Status follows the selected season, not the hovered one. It covers three cases: vanilla,
        // a season with some installed content, or a season with none.
        String status = draft.season == Season.VANILLA ? "Original Minecraft visuals and soundtrack."
                : installed.getOrDefault(draft.season, false) ? "Available theme sections will load on Apply."
                : "Theme artwork & music coming later. Vanilla stays active.";
        if (infoY + 19 < top + panelHeight - 34) graphics.textWithWordWrap(font, Component.literal(status), left + 12, infoY, panelWidth - 24, 0xFFACBDD0);
        // While busy, the footer shows progress in the neutral colour, since apply clears error.
        // Otherwise a non-empty error is shown in red.
        String footerStatus = busy ? "Applying..." : error;
        if (!footerStatus.isEmpty()) graphics.centeredText(font, footerStatus, width / 2, top + panelHeight - 43, error.isEmpty() ? 0xFFCCD7E5 : 0xFFFFAAAA);
    }

    /**
     * Closing is blocked during an apply, matching shouldCloseOnEsc, so the screen stays open
     * until the apply completes.
     */
    @Override public void onClose() { if (!busy) minecraft.gui.setScreen(parent); }
    @Override public boolean shouldCloseOnEsc() { return !busy; }
    @Override public boolean isPauseScreen() { return true; }

    private final class SeasonCard extends AbstractButton {
        private final Season season;
        SeasonCard(int x, int y, int width, int height, Season season) {
            super(x, y, width, height, Component.literal(season.label())); this.season = season;
            setTooltip(Tooltip.create(Component.literal(season.description)));
        }
        /**
         * Selecting a card rebuilds the widgets, which reruns init so the Customize button's
         * enabled state follows the new season.
         */
        @Override public void onPress(InputWithModifiers input) { draft.season = season; rebuildWidgets(); }
        @Override protected void extractContents(GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float delta) {
            boolean selected = draft.season == season;
            // The scissor keeps the artwork inside the card. The bottom 17 pixels form a label
            // strip drawn on a darker band.
            graphics.enableScissor(getX(), getY(), getRight(), getBottom());
            SeasonArtwork.draw(graphics, season, getX(), getY(), getWidth(), getHeight() - 17);
            graphics.fill(getX(), getBottom() - 17, getRight(), getBottom(), selected ? 0xFF294357 : 0xFF172535);
            // Outline colour priority: the season colour when selected, then a light colour when
            // hovered or focused, else a muted border.
            graphics.outline(getX(), getY(), getWidth(), getHeight(), selected ? season.color : isHoveredOrFocused() ? 0xFFE5EDF7 : 0xFF3B4C62);
            Font font = Minecraft.getInstance().font;
            graphics.centeredText(font, season.label(), getX() + getWidth() / 2, getBottom() - 12, selected ? season.color : 0xFFE5EDF7);
            graphics.disableScissor();
        }
        @Override protected void updateWidgetNarration(NarrationElementOutput output) { defaultButtonNarrationText(output); }
    }
}
