// Stand-in for the game's widget base class (Minecraft): a labelled box that takes clicks.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    private Component message;
    public boolean active = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    /**
     * The active flag is ignored here; in Minecraft isMouseOver also requires the widget to be
     * active and visible.
     */
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    public abstract void onClick(double mouseX, double mouseY);

    public void onDrag(double mouseX, double mouseY) {
    }

    public void render(GuiGraphicsExtractor graphics, Font font) {
        renderBox(graphics);
        renderLabel(graphics, font);
    }

    /** Dimmed while inactive. */
    protected void renderBox(GuiGraphicsExtractor graphics) {
        graphics.fill(x, y, x + width, y + height, 0xFF000000);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, active ? 0xFF6F6F6F : 0xFF3A3A3A);
    }

    protected void renderLabel(GuiGraphicsExtractor graphics, Font font) {
        String text = message.getString();
        graphics.text(font, text, x + (width - font.width(text)) / 2, y + (height - 9) / 2, active ? 0xFFFFFFFF : 0xFFA0A0A0, true);
    }
}
