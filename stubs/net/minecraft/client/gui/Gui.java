// Stand-in for the game's in-game HUD overlay (Minecraft): only the GUI size it draws at.
package net.minecraft.client.gui;

public final class Gui {
    public static final int WIDTH = 854;
    public static final int HEIGHT = 480;
}
