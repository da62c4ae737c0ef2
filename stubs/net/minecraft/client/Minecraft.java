// Stand-in for the game client (Minecraft): its player, screens, font, key list and tick.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;

public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final LocalPlayer player = new LocalPlayer();
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    private Screen screen;

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Opens the screen at the GUI size; null goes back to the game. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, Gui.WIDTH, Gui.HEIGHT);
        }
    }

    public Screen getScreen() {
        return screen;
    }

    public void setKey(int keyCode, boolean down) {
        for (KeyMapping mapping : keyMappings) {
            mapping.set(keyCode, down);
        }
    }

    /** One client tick: the open screen's tick(), then the END_CLIENT_TICK listeners. */
    public void tick() {
        if (screen != null) {
            screen.tick();
        }
        ClientTickEvents.END_CLIENT_TICK.invoke(this);
    }
}
