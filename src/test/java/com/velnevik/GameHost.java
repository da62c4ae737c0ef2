package com.velnevik;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** What the tests need of the game: the config file it reads and a frame of the HUD. */
final class GameHost {
    static final Path CONFIG = Path.of("config", "durability-hud.properties");

    private GameHost() {
    }

    static String saved(String key) throws IOException {
        Properties properties = new Properties();
        try (InputStream input = Files.newInputStream(CONFIG)) {
            properties.load(input);
        }
        return properties.getProperty(key);
    }

    /** Draws every registered HUD element on a transparent 854 x 480 frame, recording the texts. */
    static BufferedImage drawHud(List<String> texts) {
        BufferedImage image = new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB);
        HudElementRegistry.extractAll(new GuiGraphicsExtractor(image) {
            @Override
            public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
                texts.add(text);
                super.text(font, text, x, y, argb, shadow);
            }
        }, new DeltaTracker());
        return image;
    }
}
