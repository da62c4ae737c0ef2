// Stand-in for the game's GUI renderer (Minecraft): draws onto a BufferedImage through Graphics2D.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.joml.Matrix3x2fStack;

/**
 * Each fill or text paints at once, copying the current pose matrix into an AffineTransform first,
 * so a pose change affects only draws made after it.
 */
public class GuiGraphicsExtractor {
    private final BufferedImage image;
    private final Graphics2D graphics;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public GuiGraphicsExtractor(BufferedImage image) {
        this.image = image;
        this.graphics = image.createGraphics();
    }

    public int guiWidth() {
        return image.getWidth();
    }

    public int guiHeight() {
        return image.getHeight();
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        use(argb);
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        graphics.setFont(font.awtFont);
        int baseline = y + font.ascent();
        if (shadow) {
            // A quarter-bright copy, 1 px down and right.
            use((argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2));
            graphics.drawString(text, x + 1, baseline + 1);
        }
        use(argb);
        graphics.drawString(text, x, baseline);
    }

    private void use(int argb) {
        graphics.setTransform(new AffineTransform(pose.m00(), pose.m01(), pose.m10(), pose.m11(), pose.m20(), pose.m21()));
        graphics.setColor(new Color(argb, true));
    }
}
