// Stand-in for Minecraft's button: a plain grey box with a centred label that runs its action when pressed.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;

public class Button extends AbstractButton {
    protected static final CreateNarration DEFAULT_NARRATION = new CreateNarration() { };
    private final OnPress onPress;

    /**
     * The narration argument is dropped, unlike Minecraft, which keeps it to build the button's
     * narration text.
     */
    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    @Override public void onPress(InputWithModifiers input) { onPress.onPress(this); }

    @Override protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Flat grey fills stand in for Minecraft's textured button sprites.
        graphics.fill(getX(), getY(), getRight(), getBottom(), !active ? 0xFF2A2A2A : isHoveredOrFocused() ? 0xFF6A6A6A : 0xFF4A4A4A);
        graphics.outline(getX(), getY(), getWidth(), getHeight(), 0xFF000000);
        graphics.centeredText(Minecraft.getInstance().font, getMessage().getString(), getX() + getWidth() / 2, getY() + (getHeight() - 8) / 2, active ? -1 : 0xFFA0A0A0);
    }

    public interface OnPress { void onPress(Button button); }

    public interface CreateNarration { }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        private Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x; this.y = y; this.width = width; this.height = height;
            return this;
        }

        public Button build() { return new Button(x, y, width, height, message, onPress, DEFAULT_NARRATION); }
    }
}
