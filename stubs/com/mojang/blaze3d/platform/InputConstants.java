// Stand-in for the game's input constants (Minecraft); only the keyboard input type.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {
    }

    public enum Type {
        KEYBOARD
    }
}
