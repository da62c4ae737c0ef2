// Stand-in for the game's key binding (Minecraft): the host sets its key down or up.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private final int keyCode;
    private boolean down;
    private int clicks;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.keyCode = keyCode;
    }

    public boolean isDown() {
        return down;
    }

    /** True once for each press not yet consumed. */
    public boolean consumeClick() {
        if (clicks == 0) {
            return false;
        }
        clicks--;
        return true;
    }

    void set(int keyCode, boolean down) {
        if (keyCode != this.keyCode) {
            return;
        }
        if (down && !this.down) {
            clicks++;
        }
        this.down = down;
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
