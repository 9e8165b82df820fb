// Stand-in for Minecraft's screen manager: holds the open screen; the stand-in game shows no overlay.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) { this.minecraft = minecraft; }

    public Screen screen() { return screen; }
    public Object overlay() { return null; }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(minecraft, minecraft.width, minecraft.height);
        minecraft.log("Screen: " + (screen == null ? "none" : screen.getTitle().getString()));
    }
}
