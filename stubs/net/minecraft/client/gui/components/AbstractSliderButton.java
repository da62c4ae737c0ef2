// Stand-in for the game's slider widget (Minecraft): a click or a drag sets value from the mouse x.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    /** From 0 to 1. */
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    public void setValue(double value) {
        this.value = Math.max(0.0D, Math.min(1.0D, value));
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        onDrag(mouseX, mouseY);
    }

    @Override
    public void onDrag(double mouseX, double mouseY) {
        // Maps x to x + width - 1 onto 0..1; Minecraft's slider uses (mouseX - (x + 4)) / (width -
        // 8) instead.
        setValue((mouseX - x) / (width - 1));
        applyValue();
        updateMessage();
    }

    @Override
    public void render(GuiGraphicsExtractor graphics, Font font) {
        renderBox(graphics);
        int knobX = x + (int) Math.round(value * (width - 8));
        graphics.fill(knobX, y, knobX + 8, y + height, 0xFFC6C6C6);
        renderLabel(graphics, font);
    }
}
