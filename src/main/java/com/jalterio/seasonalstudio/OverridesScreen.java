/*
 * Lets the player switch each piece of one season's theme content between its seasonal and
 * original Minecraft look; for songs, the switch excludes or enables them instead. The constructor
 * loads that season's entries once. init lays out category tabs, a search box, a fixed page of
 * toggle rows, two bulk buttons and paging buttons. refreshRows re-filters the entries by the
 * current category and query, clamps the page and relabels the rows. Every click writes straight
 * into the draft object passed in, and closing returns to the parent screen.
 */
package com.jalterio.seasonalstudio;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class OverridesScreen extends Screen {
    /**
     * CATEGORIES and LABELS are matched by index: tab i filters on CATEGORIES[i] and shows
     * LABELS[i], so both arrays must keep the same length and order.
     */
    private static final String[] CATEGORIES = {"mobs", "items", "scenery", "music"};
    private static final String[] LABELS = {"Mobs", "Items", "Scenery", "Songs"};
    private final Screen parent;
    private final SeasonSettings draft;
    private final List<ThemeCatalog.Entry> entries;
    private final List<Button> rows = new ArrayList<>();
    /**
     * Holds every entry that matches across all pages, sorted by label; row buttons find their
     * entry as page * capacity + row.
     */
    private List<ThemeCatalog.Entry> filtered = List.of();
    private String category = "mobs";
    private String query = "";
    private String error = "";
    /**
     * page is zero-based; capacity is how many row buttons fit in the panel.
     */
    private int page, left, top, panelWidth, panelHeight, capacity;
    private EditBox search;
    private Button previous, next;

    public OverridesScreen(Screen parent, SeasonSettings selectedDraft) {
        super(Component.literal("Customize " + selectedDraft.season.label()));
        this.parent = parent;
        this.draft = selectedDraft;
        List<ThemeCatalog.Entry> loaded;
        // If loading fails, the screen still opens with no entries, and the error text replaces
        // the usual empty-list hint when rendering.
        try { loaded = SeasonClient.get().themes().entries(selectedDraft.season); }
        catch (IOException | RuntimeException exception) {
            loaded = List.of();
            error = "Could not read this theme's content.";
            SeasonClient.LOGGER.error(error, exception);
        }
        this.entries = loaded;
    }

    @Override protected void init() {
        // The panel is at most 520 by 350 and otherwise leaves 8 px per side horizontally and 6 px
        // vertically; left and top centre it.
        panelWidth = Math.min(520, this.width - 16); panelHeight = Math.min(350, this.height - 12);
        left = (this.width - panelWidth) / 2; top = (this.height - panelHeight) / 2;
        // rebuildWidgets runs init again, so the old row buttons must be dropped before new ones
        // are added.
        rows.clear();
        // Four tabs share the width minus 24 px of margins and three 2 px gaps, e.g. width 520
        // gives tabs 122 px wide.
        final int tabWidth = (panelWidth - 30) / 4;
        for (int i = 0; i < CATEGORIES.length; i++) {
            final String id = CATEGORIES[i];
            // The active tab is bracketed. Clicking a tab resets to the first page and rebuilds
            // the whole layout, so the brackets, search hint and bulk labels follow the new
            // category.
            addRenderableWidget(SeasonButton.themed(() -> draft.season,
                            Component.literal((id.equals(category) ? "[" : "") + LABELS[i] + (id.equals(category) ? "]" : "")),
                            button -> { category = id; page = 0; rebuildWidgets(); })
                    .bounds(left + 12 + i * (tabWidth + 2), top + 29, tabWidth, 20).build());
        }
        search = new EditBox(this.font, left + 12, top + 55, panelWidth - 24, 20, Component.literal("Search content"));
        search.setMaxLength(100); search.setHint(Component.literal("Search " + category + "..."));
        // Restores the query after a rebuild; the responder is attached only afterwards, so this
        // restore does not reset the page.
        search.setValue(query);
        search.setResponder(value -> { query = value; page = 0; refreshRows(); });
        addRenderableWidget(search);

        // 157 px are reserved for header and footer, with one row per 23 px and at least one row,
        // e.g. height 350 gives 193 / 23 = 8 rows.
        capacity = Math.max(1, (panelHeight - 157) / 23);
        for (int row = 0; row < capacity; row++) {
            final int index = row;
            rows.add(addRenderableWidget(SeasonButton.themed(() -> draft.season,
                            Component.empty(), button -> {
                        final int selected = page * capacity + index;
                        // The same button shows different entries as the page or filter changes; a
                        // row past the last entry does nothing.
                        if (selected >= filtered.size()) return;
                        final var entry = filtered.get(selected);
                        // Flips the flag for this entry under the draft's own season.
                        draft.vanilla(draft.season, entry.key(), !draft.vanilla(draft.season, entry.key()));
                        refreshRows();
                    })
                    .bounds(left + 12, top + 84 + row * 23, panelWidth - 24, 20).build()));
        }
        // The bulk row sits 65 px above the panel bottom, with two halves of the width split by an
        // 8 px gap.
        final int bulk = top + panelHeight - 65, half = (panelWidth - 32) / 2;
        addRenderableWidget(SeasonButton.themed(() -> draft.season,
                        Component.literal(category.equals("music") ? "Enable shown songs" : "Shown: Seasonal"),
                        button -> setShown(false))
                .bounds(left + 12, bulk, half, 20).build());
        addRenderableWidget(SeasonButton.themed(() -> draft.season,
                        Component.literal(category.equals("music") ? "Exclude shown songs" : "Shown: Vanilla"),
                        button -> setShown(true))
                .bounds(left + 20 + half, bulk, half, 20).build());
        final int controls = top + panelHeight - 29;
        previous = addRenderableWidget(SeasonButton.themed(() -> draft.season,
                        Component.literal("<"), button -> { page--; refreshRows(); })
                .bounds(left + 12, controls, 24, 20).build());
        next = addRenderableWidget(SeasonButton.themed(() -> draft.season,
                Component.literal(">"), button -> { page++; refreshRows(); })
                .bounds(left + 42, controls, 24, 20).build());
        addRenderableWidget(SeasonButton.themed(() -> draft.season,
                        Component.literal("Back"), button -> onClose())
                .bounds(left + panelWidth - 112, controls, 100, 20).build());
        refreshRows();
    }

    private void setShown(boolean vanilla) {
        // Acts on every matching entry, including those on pages not currently shown.
        for (var entry : filtered) draft.vanilla(draft.season, entry.key(), vanilla);
        refreshRows();
    }

    private void refreshRows() {
        final String normalized = query.toLowerCase(Locale.ROOT);
        filtered = entries.stream().filter(e -> e.category().equals(category))
                .filter(e -> e.label().toLowerCase(Locale.ROOT).contains(normalized))
                .sorted(Comparator.comparing(ThemeCatalog.Entry::label, String.CASE_INSENSITIVE_ORDER))
                .toList();
        // Ceiling division with at least one page, so an empty list reads "1 / 1"; e.g. 17 entries
        // at capacity 8 gives 3 pages.
        final int pages = Math.max(1, (filtered.size() + capacity - 1) / capacity);
        // Clamps the page after the filter shrinks or a paging button pushes it past either end.
        page = Math.max(0, Math.min(page, pages - 1));
        for (int row = 0; row < rows.size(); row++) {
            final Button button = rows.get(row); final int index = page * capacity + row;
            // Rows past the last entry are hidden and disabled.
            button.visible = index < filtered.size(); button.active = button.visible;
            if (!button.visible) continue;
            final var entry = filtered.get(index);
            final boolean vanilla = draft.vanilla(draft.season, entry.key());
            final String state = category.equals("music")
                    ? (vanilla ? "Excluded" : "Enabled") : (vanilla ? "Vanilla" : "Seasonal");
            // The label is cut to the panel width minus 115 px, leaving room for the state text.
            button.setMessage(Component.literal(font.plainSubstrByWidth(entry.label(), panelWidth - 115) + "  :  " + state));
            // The shulker entry gets its own tip, ahead of the music and general tips.
            final String tip = entry.key().equals("shared/shulkers")
                    ? "Shulker mobs and boxes share Minecraft textures, so these are switched together."
                    : category.equals("music")
                    ? "Exclude individual songs. If all are excluded, Minecraft music plays."
                    : "Switch this entry and its related surfaces back to the original Minecraft appearance.";
            button.setTooltip(Tooltip.create(Component.literal(entry.label() + " \u2014 " + tip)));
        }
        // Each paging button is enabled only when there is a page in its direction.
        if (previous != null) previous.active = page > 0;
        if (next != null) next.active = page + 1 < pages;
    }

    @Override public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // Dims the screen and draws the panel in season colours before the widgets; the text after
        // super draws on top of them.
        g.fill(0, 0, this.width, this.height, 0xEE0A101A);
        g.fill(left, top, left + panelWidth, top + panelHeight, SeasonButton.surface(draft.season));
        g.outline(left, top, panelWidth, panelHeight, draft.season.color);
        g.text(font, title, left + 12, top + 10, -1);
        super.extractRenderState(g, mouseX, mouseY, delta);
        // The empty-list message sits where the first row would be.
        if (filtered.isEmpty()) g.centeredText(font, error.isEmpty() ? "No matching content installed." : error,
                this.width / 2, top + 89, 0xFFACBDD0);
        // Same page count as in refreshRows.
        final int pages = Math.max(1, (filtered.size() + capacity - 1) / capacity);
        g.text(font, (page + 1) + " / " + pages + "   (" + filtered.size() + ")", left + 74, top + panelHeight - 23, 0xFFACBDD0);
        g.text(font, "Changes take effect with Apply.", left + 12, top + panelHeight - 42, 0xFFACBDD0);
    }

    /**
     * Returns to the parent screen; the edits remain in the shared draft.
     */
    @Override public void onClose() { minecraft.gui.setScreen(parent); }
    @Override public boolean isPauseScreen() { return true; }
}
