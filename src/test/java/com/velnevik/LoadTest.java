/*
 * Deletes the config, runs the client entrypoint and checks that it writes defaults, makes the
 * config key open the screen and draws the held item's durability. It then loads hand-written
 * files to check fallbacks and clamping.
 */
package com.velnevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

/** Job 1: the loader calls the client entrypoint, which reads or writes the config. */
class LoadTest {
    @Test
    void job1LoadWritesDefaultsRegistersAndFallsBack() throws Exception {
        // Deleted so the defaults must be written, whatever earlier runs left.
        Files.deleteIfExists(GameHost.CONFIG);
        new VelneVikClient().onInitializeClient();

        assertEquals("0", GameHost.saved("x_offset"));
        assertEquals("0", GameHost.saved("y_offset"));
        assertEquals("1.0", GameHost.saved("scale"));
        assertEquals("1.0", GameHost.saved("opacity"));

        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setKey(27, true);
        minecraft.tick();
        assertInstanceOf(VelneVikConfigScreen.class, minecraft.getScreen());
        minecraft.getScreen().onClose();

        minecraft.player.setMainHandItem(new ItemStack(250, 40));
        List<String> texts = new ArrayList<>();
        GameHost.drawHud(texts);
        assertEquals(List.of("84%", " | ", "210/250"), texts);

        // Loaded again: what is not a number falls back, scale and opacity are clamped.
        Files.writeString(GameHost.CONFIG, "x_offset=abc\ny_offset= 7 \nscale=9\nopacity=0.01\n");
        // Properties.load drops the space before 7 but keeps the one after, so y 7 means the value
        // is trimmed before parsing.
        new VelneVikClient().onInitializeClient();
        assertEquals(0, VelneVikClient.getXOffset());
        assertEquals(7, VelneVikClient.getYOffset());
        assertEquals(2.0F, VelneVikClient.getScale());
        assertEquals(0.1F, VelneVikClient.getOpacity());

        Files.writeString(GameHost.CONFIG, "scale=big\nopacity=0.0.5\n");
        new VelneVikClient().onInitializeClient();
        // Bad numbers give the defaults, not the 2.0 and 0.1 loaded before.
        assertEquals(1.0F, VelneVikClient.getScale());
        assertEquals(1.0F, VelneVikClient.getOpacity());
    }
}
