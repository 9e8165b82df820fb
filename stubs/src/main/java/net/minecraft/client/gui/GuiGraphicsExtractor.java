// Stand-in for Minecraft's GUI drawing: draws with Java2D onto an image and keeps the texts that it draws.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    private final Graphics2D graphics;
    private final List<String> texts = new ArrayList<>();

    public GuiGraphicsExtractor(BufferedImage image) {
        graphics = image.createGraphics();
        // Text is drawn in Java's monospaced font, not in Minecraft's own font, so saved images
        // only approximate the game's text.
        graphics.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9));
    }

    public List<String> texts() { return texts; }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void outline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public void text(Font font, String text, int x, int y, int color) {
        texts.add(text);
        graphics.setColor(new Color(color, true));
        graphics.drawString(text, x, y + 8);
    }

    public void text(Font font, Component text, int x, int y, int color) { text(font, text.getString(), x, y, color); }

    public void centeredText(Font font, String text, int x, int y, int color) { text(font, text, x - font.width(text) / 2, y, color); }

    public void textWithWordWrap(Font font, Component text, int x, int y, int width, int color) {
        String line = "";
        for (String word : text.getString().split(" ")) {
            if (!line.isEmpty() && font.width(line + " " + word) > width) {
                text(font, line, x, y, color);
                y += 9;
                line = word;
            } else line = line.isEmpty() ? word : line + " " + word;
        }
        text(font, line, x, y, color);
    }

    /**
     * Each call replaces the clip, unlike Minecraft, which keeps a stack of nested scissor areas
     * and narrows each one to the area around it.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) { graphics.setClip(x1, y1, x2 - x1, y2 - y1); }
    public void disableScissor() { graphics.setClip(null); }
}
