// Stand-in for the game's screen base class (Minecraft): holds widgets and hands them the mouse.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class Screen {
    private final Component title;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget clicked;
    protected Minecraft minecraft;
    public int width;
    public int height;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Called by the game when the screen opens: sets its size, then rebuilds its widgets. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        widgets.clear();
        init();
    }

    protected void init() {
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public AbstractWidget getChildAt(double mouseX, double mouseY) {
        for (AbstractWidget widget : widgets) {
            if (widget.isMouseOver(mouseX, mouseY)) {
                return widget;
            }
        }
        return null;
    }

    public void tick() {
    }

    /** Presses the active widget under the cursor. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        AbstractWidget widget = getChildAt(mouseX, mouseY);
        if (button != 0 || widget == null || !widget.active) {
            return false;
        }
        clicked = widget;
        widget.onClick(mouseX, mouseY);
        return true;
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        clicked = null;
        return false;
    }

    /** Hands a left drag on to the widget that the click landed on. */
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (button != 0 || clicked == null) {
            return false;
        }
        clicked.onDrag(mouseX, mouseY);
        return true;
    }

    public void mouseMoved(double mouseX, double mouseY) {
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public void render(GuiGraphicsExtractor graphics) {
        for (AbstractWidget widget : widgets) {
            widget.render(graphics, minecraft.font);
        }
    }
}
