// Stand-in for Minecraft's screen: a titled set of widgets that is built on init and rebuilt on resize.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() { }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        repositionElements();
    }

    protected void repositionElements() { rebuildWidgets(); }

    protected void rebuildWidgets() {
        widgets.clear();
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<? extends GuiEventListener> children() { return widgets; }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        for (AbstractWidget widget : widgets) widget.extractRenderState(graphics, mouseX, mouseY, delta);
    }

    /**
     * Only escape does anything here, unlike Minecraft, where a screen also moves focus with tab
     * and the arrow keys and reports whether the key was handled.
     */
    public void keyPressed(int key) { if (key == 256 && shouldCloseOnEsc()) onClose(); }
    public boolean shouldCloseOnEsc() { return true; }
    public void onClose() { minecraft.gui.setScreen(null); }
    public boolean isPauseScreen() { return true; }
}
