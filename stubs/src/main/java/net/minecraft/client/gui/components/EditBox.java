// Stand-in for Minecraft's text box: typed text is added to its value and handed to its responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private Component hint = Component.empty();
    private int maxLength = 32;
    private Consumer<String> responder = value -> { };

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
    public void setHint(Component hint) { this.hint = hint; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setValue(String value) {
        this.value = value.substring(0, Math.min(value.length(), maxLength));
        responder.accept(this.value);
    }

    /**
     * Text is always appended at the end, unlike Minecraft, which inserts at the cursor, replaces
     * any selection and drops disallowed characters.
     */
    public void insertText(String text) { setValue(value + text); }

    @Override protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(getX(), getY(), getRight(), getBottom(), 0xFF000000);
        graphics.outline(getX(), getY(), getWidth(), getHeight(), 0xFFA0A0A0);
        graphics.text(font, value.isEmpty() ? hint.getString() : value, getX() + 4, getY() + (getHeight() - 8) / 2, value.isEmpty() ? 0xFF707070 : 0xFFE0E0E0);
    }
}
