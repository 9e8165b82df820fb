/*
 * Paints a Button in the colors of a Season that it reads from a Supplier on every draw, so the
 * button re-themes as soon as the supplier returns another season. Instances come only through
 * themed(...), then bounds(...), then build(), because the constructor is private. extractContents
 * layers a dark surface, a hover tint, an outline in the accent color, a small season icon on wide
 * buttons, and finally the label trimmed to the space that is left.
 */
package com.jalterio.seasonalstudio;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public final class SeasonButton extends Button {
    /**
     * Queried on every draw; a null result would make surface and theme.color throw.
     */
    private final Supplier<Season> season;

    private SeasonButton(int x, int y, int w, int h, Component label, Button.OnPress press, Supplier<Season> season) {
        super(x, y, w, h, label, press, DEFAULT_NARRATION);
        this.season = season;
    }

    /**
     * Maps each season to an opaque dark fill. It is a switch expression, so a null season throws
     * NullPointerException.
     */
    public static int surface(Season season) {
        return switch (season) {
            case SPRING -> 0xff182e29;
            case SUMMER -> 0xff18303b;
            case AUTUMN -> 0xff302332;
            case WINTER -> 0xff192b3d;
            case VANILLA -> 0xff202b30;
        };
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor g, int mx, int my, float delta) {
        Season theme = season.get();
        int x = getX(), y = getY(), w = getWidth(), h = getHeight();
        // Inactive buttons use the grey accent for both the outline and the icons.
        int accent = active ? theme.color : 0xff65727d;
        g.fill(x, y, x + w, y + h, surface(theme));
        // Translucent white over the surface; the outline drawn afterwards stays on top of it.
        if (active && isHoveredOrFocused()) {
            g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0x30ffffff);
        }
        g.outline(x, y, w, h, accent);
        // Icons appear only on buttons wider than 60, anchored 5 px in from the top-left. Some of
        // them reach one pixel above py, at y+4.
        if (w > 60) {
            int px = x + 5, py = y + 5;
            switch (theme) {
                case SPRING -> {
                    g.fill(px, py, px + 4, py + 2, 0xffe9a7c5);
                    g.fill(px + 1, py - 1, px + 3, py + 3, 0xffe9a7c5);
                    g.fill(px + 1, py, px + 2, py + 1, accent);
                }
                case SUMMER -> {
                    g.fill(px, py, px + 4, py + 4, accent);
                    g.fill(x + w - 12, y + h - 4, x + w - 5, y + h - 3, 0xff75c9df);
                }
                case AUTUMN -> {
                    g.fill(px, py + 1, px + 4, py + 4, accent);
                    g.fill(px + 1, py, px + 3, py + 5, accent);
                }
                case WINTER -> {
                    g.fill(px, py + 1, px + 5, py + 2, accent);
                    g.fill(px + 2, py - 1, px + 3, py + 4, accent);
                    g.fill(x + w - 10, y + h - 3, x + w - 3, y + h - 2, accent);
                }
                case VANILLA -> g.fill(px, py, px + 3, py + 3, accent);
            }
        }
        Font font = Minecraft.getInstance().font;
        // Reserves 26 px for the icon on wide buttons and 4 px otherwise; w=100 leaves 74 px.
        // Math.max keeps the limit at least 1 on tiny buttons.
        String text = font.plainSubstrByWidth(getMessage().getString(), Math.max(1, w - (w > 60 ? 26 : 4)));
        // Vertical centring assumes an 8 px text height, so h=20 places the text at y+6.
        g.centeredText(font, text, x + w / 2, y + (h - 8) / 2, active ? 0xfff2f5f7 : 0xff89949e);
    }

    public static ThemedBuilder themed(Supplier<Season> season, Component label, Button.OnPress press) {
        return new ThemedBuilder(season, label, press);
    }

    public static final class ThemedBuilder {
        private final Supplier<Season> season;
        private final Component label;
        private final Button.OnPress press;
        /**
         * These stay 0 until bounds is called, so build() before bounds gives a zero-sized button.
         */
        private int x, y, w, h;

        private ThemedBuilder(Supplier<Season> season, Component label, Button.OnPress press) {
            this.season = season;
            this.label = label;
            this.press = press;
        }

        public ThemedBuilder bounds(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            return this;
        }

        public Button build() {
            return new SeasonButton(x, y, w, h, label, press, season);
        }
    }
}
