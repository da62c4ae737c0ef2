/*
 * Builds an in-game settings screen that moves, resizes and fades a HUD panel whose values are
 * held in VelneVikClient's static state. Arrow, corner and preset buttons, mouse dragging and
 * hold-to-repeat ticks all turn a stepped or absolute target into offset changes through
 * VelneVikClient. Every change also rewrites a disabled button used as a status label. Hold and
 * drag state lives in fields that mouseClicked sets, tick and the drag handlers use, and
 * mouseReleased or onClose clear, and those last two decide when saveConfig runs.
 */
package com.velnevik;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Pantalla de configuración del HUD: flechas para mover (mantener presionado acelera),
 * esquinas y posición por defecto, pasos de tamaño "-5%/-1%/+1%/+5%", slider de opacidad
 * y restablecer todo. El HUD también se puede arrastrar con el mouse.
 */
public final class VelneVikConfigScreen extends Screen {
    /**
     * Pixels moved per arrow click, and the step used for the first repeats while an arrow is
     * held.
     */
    private static final int MOVE_STEP = 1;
    private static final float SCALE_STEP = 0.01F;
    private static final float SCALE_FAST_STEP = 0.05F;
    /**
     * Opacity range that opacityToSlider and sliderToOpacity map onto the slider's 0..1 value.
     */
    private static final float MIN_OPACITY = 0.10F;
    private static final float MAX_OPACITY = 1.00F;
    private static final int OPACITY_WIDTH = 208;
    private static final int OPACITY_HEIGHT = 20;
    /**
     * Unscaled HUD panel size, multiplied by the current scale for hit testing, clamping and
     * corner placement.
     */
    private static final int PREVIEW_PANEL_WIDTH = 140;
    private static final int PREVIEW_PANEL_HEIGHT = 28;
    /**
     * Gap in pixels kept between the HUD and the screen edges when dragging or snapping.
     */
    private static final int EDGE_MARGIN = 3;

    private final Screen parent;
    private Button statusButton;
    private OpacitySlider opacitySlider;
    /**
     * Layout origin saved by init so moveDirectionAt can hit test the same rectangles as the arrow
     * buttons.
     */
    private int moveCenterX;
    private int moveTop;
    /**
     * Direction of the held arrow (-1, 0 or 1 per axis) and how many ticks it has been held; both
     * zero means nothing is held.
     */
    private int heldDx;
    private int heldDy;
    private int holdTicks;
    /**
     * Set when repeats or drags changed offsets without saving, so mouseReleased saves once.
     */
    private boolean repeatedMoveDirty;
    private boolean draggingHud;
    /**
     * Cursor offset from the HUD's top-left at grab time, kept so the panel does not jump under
     * the cursor.
     */
    private int dragGrabX;
    private int dragGrabY;
    private boolean dragDirty;

    public VelneVikConfigScreen(Screen parent) {
        super(Component.literal("CherryCap"));
        this.parent = parent;
        System.out.println("[CherryCap] Pantalla de configuraci\u00f3n creada.");
    }

    @Override
    protected void init() {
        // Tells VelneVikClient the screen is open; onClose reverses this.
        VelneVikClient.setConfigScreenOpen(true);
        int centerX = this.width / 2;
        // Keeps the controls at least 24px from the top: height 240 gives max(24, -5) = 24, height
        // 400 gives 75.
        int top = Math.max(24, this.height / 2 - 125);

        this.moveCenterX = centerX;
        this.moveTop = top;

        // Corner buttons snap and save at once; they are not in moveDirectionAt, so holding them
        // does not repeat.
        this.addRenderableWidget(Button.builder(Component.literal("\u2196"), button -> {
            placeCorner(false, false);
            refreshStatus();
        }).bounds(centerX - 84, top, 44, 20).build());

        // Arrow buttons move one step per click, and holding them repeats via mouseClicked and
        // tick; their bounds must match moveDirectionAt.
        this.addRenderableWidget(Button.builder(Component.literal("\u2191"), button -> {
            VelneVikClient.moveHud(0, -MOVE_STEP);
            refreshStatus();
        }).bounds(centerX - 20, top, 40, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("\u2197"), button -> {
            placeCorner(true, false);
            refreshStatus();
        }).bounds(centerX + 40, top, 44, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("\u2190"), button -> {
            VelneVikClient.moveHud(-MOVE_STEP, 0);
            refreshStatus();
        }).bounds(centerX - 84, top + 24, 44, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("HUD"), button -> {
            placeHudPreset();
            refreshStatus();
        }).bounds(centerX - 36, top + 24, 72, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("\u2192"), button -> {
            VelneVikClient.moveHud(MOVE_STEP, 0);
            refreshStatus();
        }).bounds(centerX + 40, top + 24, 44, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("\u2199"), button -> {
            placeCorner(false, true);
            refreshStatus();
        }).bounds(centerX - 84, top + 48, 44, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("\u2193"), button -> {
            VelneVikClient.moveHud(0, MOVE_STEP);
            refreshStatus();
        }).bounds(centerX - 20, top + 48, 40, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("\u2198"), button -> {
            placeCorner(true, true);
            refreshStatus();
        }).bounds(centerX + 40, top + 48, 44, 20).build());

        // Tamaño en pasos de 1% y 5%.
        this.addRenderableWidget(Button.builder(Component.literal("-5%"), button -> {
            VelneVikClient.changeScale(-SCALE_FAST_STEP);
            refreshStatus();
        }).bounds(centerX - 104, top + 78, 48, 20).build());
        this.addRenderableWidget(Button.builder(Component.literal("-1%"), button -> {
            VelneVikClient.changeScale(-SCALE_STEP);
            refreshStatus();
        }).bounds(centerX - 52, top + 78, 48, 20).build());
        this.addRenderableWidget(Button.builder(Component.literal("+1%"), button -> {
            VelneVikClient.changeScale(SCALE_STEP);
            refreshStatus();
        }).bounds(centerX + 4, top + 78, 48, 20).build());
        this.addRenderableWidget(Button.builder(Component.literal("+5%"), button -> {
            VelneVikClient.changeScale(SCALE_FAST_STEP);
            refreshStatus();
        }).bounds(centerX + 56, top + 78, 48, 20).build());

        this.opacitySlider = new OpacitySlider(centerX - OPACITY_WIDTH / 2, top + 104, OPACITY_WIDTH, OPACITY_HEIGHT);
        this.addRenderableWidget(opacitySlider);

        // Disabled button used only as a status label; refreshStatus rewrites its text.
        this.statusButton = Button.builder(Component.literal(statusText()), button -> { })
                .bounds(centerX - OPACITY_WIDTH / 2, top + 130, OPACITY_WIDTH, 20)
                .build();
        statusButton.active = false;
        this.addRenderableWidget(statusButton);

        this.addRenderableWidget(Button.builder(Component.literal("Restablecer todo"), button -> {
            VelneVikClient.resetAll();
            // The slider keeps its own value, so it is moved back to the reset opacity.
            if (opacitySlider != null) opacitySlider.syncFromConfig();
            refreshStatus();
        }).bounds(centerX - OPACITY_WIDTH / 2, top + 156, 100, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("Listo"), button -> onClose())
                .bounds(centerX + 4, top + 156, 100, 20)
                .build());
    }

    @Override
    public void tick() {
        // Holding right for 45 ticks adds 15×1 + 20×3 + 6×6 = 111px on top of the click's single
        // step.
        if (heldDx != 0 || heldDy != 0) {
            holdTicks++;
            if (holdTicks >= 5) { // arranque más suave: 1px, después 3px y al final 6px por tick
                int step = holdTicks >= 40 ? 6 : holdTicks >= 20 ? 3 : MOVE_STEP;
                VelneVikClient.moveHudContinuous(heldDx * step, heldDy * step);
                // No save here; the flag defers saving to mouseReleased.
                repeatedMoveDirty = true;
                refreshStatus();
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Widgets handle the click first, so an arrow button applies its single step before the
        // hold starts.
        boolean handled = super.mouseClicked(mouseX, mouseY, button);
        if (button == 0) {
            // The direction is recorded even when super handled the click, because the arrow hit
            // areas are themselves buttons.
            int[] direction = moveDirectionAt(mouseX, mouseY);
            if (direction != null) {
                heldDx = direction[0];
                heldDy = direction[1];
                holdTicks = 0;
            } else if (!handled && pointInsideHud(mouseX, mouseY)) {
                // Empezar a arrastrar el HUD si el clic no lo consumió ningún widget.
                draggingHud = true;
                // With the HUD at x 130 and a click at x 150, dragGrabX is 20; moving the cursor
                // to 200 later puts the left edge at 180.
                dragGrabX = (int) Math.round(mouseX) - hudScreenX();
                dragGrabY = (int) Math.round(mouseY) - hudScreenY();
                dragDirty = false;
                // Claims the click so the drag owns it.
                return true;
            }
        }
        return handled;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        boolean handled = super.mouseReleased(mouseX, mouseY, button);
        if (button == 0) {
            // Guardar a disco una sola vez al soltar, no en cada tick de mantener presionado.
            if (repeatedMoveDirty || dragDirty) VelneVikClient.saveConfig();
            // Every left release ends any hold or drag, whether or not a save was needed.
            repeatedMoveDirty = false;
            dragDirty = false;
            draggingHud = false;
            heldDx = 0;
            heldDy = 0;
            holdTicks = 0;
        }
        return handled;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Only a left-button drag that started on the HUD is handled here; other drags, such as on
        // the slider, go to the widgets.
        if (button != 0 || !draggingHud) return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
        updateHudDrag(mouseX, mouseY);
        return true;
    }

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        // El arrastre también sigue el movimiento del mouse, no solo mouseDragged.
        if (draggingHud) updateHudDrag(mouseX, mouseY);
    }

    private void updateHudDrag(double mouseX, double mouseY) {
        int hudWidth = scaledHudWidth();
        int hudHeight = scaledHudHeight();
        int left = (int) Math.round(mouseX) - dragGrabX;
        int top = (int) Math.round(mouseY) - dragGrabY;
        // Math.max keeps the upper bound at or above EDGE_MARGIN when the HUD is wider than the
        // screen, so clamp pins it to the margin.
        left = clamp(left, EDGE_MARGIN, Math.max(EDGE_MARGIN, this.width - hudWidth - EDGE_MARGIN));
        top = clamp(top, EDGE_MARGIN, Math.max(EDGE_MARGIN, this.height - hudHeight - EDGE_MARGIN));
        // Not saved here; dragDirty defers saving to mouseReleased.
        moveHudTopLeft(left, top, false);
        dragDirty = true;
        refreshStatus();
    }

    private void placeCorner(boolean right, boolean bottom) {
        int hudWidth = scaledHudWidth();
        int hudHeight = scaledHudHeight();
        // Right edge example: width 400 and HUD width 140 give left 400 - 140 - 3 = 257.
        int left = right ? this.width - hudWidth - EDGE_MARGIN : EDGE_MARGIN;
        int top = bottom ? this.height - hudHeight - EDGE_MARGIN : EDGE_MARGIN;
        moveHudTopLeft(left, top, true);
    }

    private void placeHudPreset() {
        int hudWidth = scaledHudWidth();
        int hudHeight = scaledHudHeight();
        // Default spot is just right of the screen center and 40px above the bottom, then clamped
        // inside the margins.
        int left = this.width / 2 + 6;
        int top = this.height - hudHeight - 40;
        left = clamp(left, EDGE_MARGIN, Math.max(EDGE_MARGIN, this.width - hudWidth - EDGE_MARGIN));
        top = clamp(top, EDGE_MARGIN, Math.max(EDGE_MARGIN, this.height - hudHeight - EDGE_MARGIN));
        moveHudTopLeft(left, top, true);
    }

    /**
     * Offsets are what VelneVikClient holds, so the absolute target becomes a delta from the
     * current computed position: current left 130 and target 3 move by -127.
     */
    private void moveHudTopLeft(int left, int top, boolean save) {
        int currentLeft = hudScreenX();
        int currentTop = hudScreenY();
        VelneVikClient.moveHudContinuous(left - currentLeft, top - currentTop);
        if (save) VelneVikClient.saveConfig();
    }

    /**
     * Half-open bounds, the same as inside.
     */
    private boolean pointInsideHud(double mouseX, double mouseY) {
        int left = hudScreenX();
        int top = hudScreenY();
        return mouseX >= left
                && mouseX < left + scaledHudWidth()
                && mouseY >= top
                && mouseY < top + scaledHudHeight();
    }

    private int hudScreenX() {
        // Centered horizontally, then shifted by the X offset: width 400 at scale 1 gives base
        // 130, and offset +10 puts it at 140.
        float baseLeft = (this.width - scaledHudWidth()) / 2.0F;
        return Math.round(baseLeft + VelneVikClient.getXOffset());
    }

    private int hudScreenY() {
        // A zero Y offset places the top 74px above the bottom edge.
        return Math.round(this.height - 74.0F + VelneVikClient.getYOffset());
    }

    private int scaledHudWidth() {
        // At least 1, so a tiny scale still gives a nonzero box; scale 0.5 gives 70 by 14.
        return Math.max(1, Math.round(PREVIEW_PANEL_WIDTH * VelneVikClient.getScale()));
    }

    private int scaledHudHeight() {
        return Math.max(1, Math.round(PREVIEW_PANEL_HEIGHT * VelneVikClient.getScale()));
    }

    /**
     * Returns a unit direction for the four repeatable arrows, or null; the rectangles copy the
     * arrow buttons' bounds from init.
     */
    private int[] moveDirectionAt(double mouseX, double mouseY) {
        if (inside(mouseX, mouseY, moveCenterX - 20, moveTop, 40, 20)) return new int[] {0, -1};
        if (inside(mouseX, mouseY, moveCenterX - 84, moveTop + 24, 44, 20)) return new int[] {-1, 0};
        if (inside(mouseX, mouseY, moveCenterX + 40, moveTop + 24, 44, 20)) return new int[] {1, 0};
        if (inside(mouseX, mouseY, moveCenterX - 20, moveTop + 48, 40, 20)) return new int[] {0, 1};
        return null;
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private String statusText() {
        // Scale 1.05 shows as 105%, and offsets always carry a sign.
        return "X: " + signed(VelneVikClient.getXOffset())
                + "   Y: " + signed(VelneVikClient.getYOffset())
                + "   Tama\u00f1o: " + Math.round(VelneVikClient.getScale() * 100.0F) + "%";
    }

    private static String signed(int value) {
        // Adds + for zero and positive values; negatives already carry -.
        return value >= 0 ? "+" + value : Integer.toString(value);
    }

    private void refreshStatus() {
        // The null check covers calls made before init creates the status button.
        if (statusButton != null) statusButton.setMessage(Component.literal(statusText()));
    }

    @Override
    public void onClose() {
        // Clears hold and drag state so no repeat or drag continues, then saves unconditionally
        // before returning to the parent screen.
        heldDx = 0;
        heldDy = 0;
        holdTicks = 0;
        repeatedMoveDirty = false;
        draggingHud = false;
        dragDirty = false;
        VelneVikClient.setConfigScreenOpen(false);
        VelneVikClient.saveConfig();
        if (this.minecraft != null) this.minecraft.setScreen(parent);
    }

    /** Slider de opacidad entre 10% y 100%. */
    private final class OpacitySlider extends AbstractSliderButton {
        /**
         * Starts at the configured opacity, mapped to 0..1.
         */
        private OpacitySlider(int x, int y, int width, int height) {
            super(x, y, width, height, Component.literal(""), opacityToSlider(VelneVikClient.getOpacity()));
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.literal("Opacidad: " + Math.round(sliderToOpacity(value) * 100.0F) + "%"));
        }

        @Override
        protected void applyValue() {
            // Pushes each slider change to VelneVikClient; this path does not call saveConfig, so
            // saving is left to onClose.
            VelneVikClient.setOpacityContinuous(sliderToOpacity(value));
        }

        private void syncFromConfig() {
            // Re-reads opacity after resetAll so the knob and label match.
            setValue(opacityToSlider(VelneVikClient.getOpacity()));
            updateMessage();
        }
    }

    private static double opacityToSlider(float opacity) {
        // Maps 10%..100% onto 0..1: opacity 0.55 gives 0.45 / 0.9 = 0.5, and out-of-range values
        // are clamped.
        return Math.max(0.0D, Math.min(1.0D, (opacity - MIN_OPACITY) / (double) (MAX_OPACITY - MIN_OPACITY)));
    }

    private static float sliderToOpacity(double sliderValue) {
        // Inverse of opacityToSlider: 0.5 gives 0.10 + 0.5 × 0.90 = 0.55.
        double clamped = Math.max(0.0D, Math.min(1.0D, sliderValue));
        return (float) (MIN_OPACITY + clamped * (MAX_OPACITY - MIN_OPACITY));
    }
}
