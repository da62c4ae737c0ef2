/*
 * Drives the mod's HUD and config screen through the stub client, checking drawn pixels and texts,
 * widget labels and the saved properties file. All tests share one Minecraft instance, the mod's
 * static settings and the file on disk, so startClean closes screens, empties the hand and calls
 * resetAll before each test. Screens are driven by clicks at fixed points: a 3 x 3 grid at x 365,
 * 427 and 489 and y 125, 149 and 173, size buttons on y 203, the slider on y 229, the status line
 * on y 255 and the bottom buttons on y 281.
 */
package com.velnevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Jobs 2-14 of shared/jobs.md, on an 854 x 480 GUI: the screen's centre x is 427, its first row y 115. */
class JobsTest {
    private static final Minecraft MINECRAFT = Minecraft.getInstance();
    private final List<String> texts = new ArrayList<>();

    /**
     * Runs once so the mod's HUD element and config key exist for every test.
     */
    @BeforeAll
    static void load() {
        new VelneVikClient().onInitializeClient();
    }

    @BeforeEach
    void startClean() {
        // Loops because closing can bring back a parent screen, as job5 shows.
        while (MINECRAFT.getScreen() != null) {
            MINECRAFT.getScreen().onClose();
        }
        // An item with max 0 draws no HUD text outside the config screen (job2).
        MINECRAFT.player.setMainHandItem(new ItemStack(0, 0));
        VelneVikClient.resetAll();
    }

    private Screen openConfig() {
        MINECRAFT.setScreen(new VelneVikConfigScreen(null));
        return MINECRAFT.getScreen();
    }

    /**
     * The release matters where the mod saves only then, as with held arrows and the HUD drag.
     */
    private static void click(Screen screen, int x, int y) {
        screen.mouseClicked(x, y, 0);
        screen.mouseReleased(x, y, 0);
    }

    /**
     * Reads the slider on y 229 or the status line on y 255.
     */
    private static String label(Screen screen, int x, int y) {
        return screen.getChildAt(x, y).getMessage().getString();
    }

    private BufferedImage hold(int max, int damage) {
        MINECRAFT.player.setMainHandItem(new ItemStack(max, damage));
        texts.clear();
        return GameHost.drawHud(texts);
    }

    /** The colour band of the bar at x, on the row y 427 of the panel's default spot. */
    private static String barBand(BufferedImage image, int x) {
        int rgb = image.getRGB(x, 427);
        int red = (rgb >> 16) & 0xFF;
        int green = (rgb >> 8) & 0xFF;
        // Sorts by channels, not exact colours: green needs green above 150 and more than 60 over
        // red; otherwise red under 150, a clear pixel included, is empty, and green above 128
        // splits yellow from red, so red 255 with green 239 is yellow and with green 100 is red.
        if (green > 150 && green > red + 60) {
            return "green";
        }
        return red < 150 ? "empty" : green > 128 ? "yellow" : "red";
    }

    private static boolean drawsColor(BufferedImage image, int argb) {
        // Scans the 140 x 28 panel at its default spot, x 357-496 and y 406-433, for an exact ARGB
        // match.
        for (int y = 406; y < 434; y++) {
            for (int x = 357; x < 497; x++) {
                if (image.getRGB(x, y) == argb) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    void job2DurabilityHud() {
        BufferedImage image = hold(250, 40);
        // Damage 40 of 250 leaves 210, 84%, drawn in three text calls.
        assertEquals(List.of("84%", " | ", "210/250"), texts);
        assertTrue(drawsColor(image, 0xFF96FF74));
        // The panel's left is 357, so the bar's inside starts at 360 and 210/250 of 134 px is 113.
        assertEquals("green", barBand(image, 360));
        // 210/250 x 134 = 112.56 rounds to 113 columns, 360 to 472.
        assertEquals("green", barBand(image, 472));
        assertEquals("empty", barBand(image, 473));

        hold(0, 0);
        assertEquals(List.of(), texts);
        openConfig();
        hold(0, 0);
        assertEquals(List.of("84%", " | ", "210/250"), texts);
    }

    @Test
    void job2ColourBandsDamageAboveMaxAndExactRatio() {
        // Left over of 100: 61 is green, 60 and 31 are yellow, 30 is red.
        assertEquals("green", barBand(hold(100, 39), 362));
        assertTrue(drawsColor(hold(100, 40), 0xFFFFEF72));
        assertEquals("yellow", barBand(hold(100, 40), 362));
        assertEquals("yellow", barBand(hold(100, 69), 362));
        assertTrue(drawsColor(hold(100, 70), 0xFFFF8585));
        assertEquals("red", barBand(hold(100, 70), 362));

        // Damage above max counts as nothing left.
        assertEquals("empty", barBand(hold(250, 300), 362));
        assertEquals(List.of("0%", " | ", "0/250"), texts);

        // 996/1000 rounds to 100% but fills 133 of 134 px.
        BufferedImage image = hold(1000, 4);
        assertEquals("100%", texts.get(0));
        // 996/1000 x 134 = 133.46 gives 133 columns, 360 to 492, so the width is rounded to
        // nearest, not up.
        assertEquals("green", barBand(image, 492));
        assertEquals("empty", barBand(image, 493));
    }

    @Test
    void job3PlacementSizeAndFade() {
        VelneVikClient.moveHud(10, -20);
        VelneVikClient.changeScale(-0.5F);
        VelneVikClient.setOpacityContinuous(0.5F);
        BufferedImage image = hold(250, 40);
        // 140 px at scale 0.5 is 70 wide: left (854 - 70) / 2 + 10 = 402, top 480 - 74 - 20 = 386,
        // and the outer shade reaches 1 px further out, where it alone lies: alpha 0x10 at half.
        assertEquals(8, image.getRGB(401, 385) >>> 24);
        assertEquals(0, image.getRGB(400, 385));
        assertEquals(0, image.getRGB(401, 384));
        // 402 + 70 = 472 is the first column past the panel, which the shade still reaches.
        assertEquals(8, image.getRGB(472, 385) >>> 24);
        assertEquals(0, image.getRGB(473, 385));
    }

    @Test
    void job4XKeyOpensConfigOncePerPress() {
        MINECRAFT.setKey(27, true);
        MINECRAFT.tick();
        assertInstanceOf(VelneVikConfigScreen.class, MINECRAFT.getScreen());
        // Still held: the stub key counts a click only on a press, so the later ticks don't reopen
        // the screen.
        MINECRAFT.getScreen().onClose();
        MINECRAFT.tick();
        MINECRAFT.tick();
        assertNull(MINECRAFT.getScreen());
        // A new press gives a fresh click for the next tick.
        MINECRAFT.setKey(27, false);
        MINECRAFT.tick();
        MINECRAFT.setKey(27, true);
        MINECRAFT.tick();
        MINECRAFT.setKey(27, false);
        assertInstanceOf(VelneVikConfigScreen.class, MINECRAFT.getScreen());
    }

    @Test
    void job5ModMenuOpensWithItsParent() {
        Screen modMenu = new Screen(Component.literal("Mods")) { };
        MINECRAFT.setScreen(modMenu);
        // Built with the mod menu as parent; the button at (481, 281) goes back to that same
        // object.
        MINECRAFT.setScreen(new VelneVikModMenu().getModConfigScreenFactory().create(modMenu));
        assertInstanceOf(VelneVikConfigScreen.class, MINECRAFT.getScreen());
        click(MINECRAFT.getScreen(), 481, 281);
        assertSame(modMenu, MINECRAFT.getScreen());
    }

    @Test
    void job6ArrowButtonsMoveAndSave() throws Exception {
        Screen screen = openConfig();
        // Arrows at (427, 125) up, (365, 149) left, (489, 149) right and (427, 173) down move 1 px
        // each: x -2 + 1 = -1, y -1 + 2 = 1.
        click(screen, 427, 125);
        click(screen, 365, 149);
        click(screen, 365, 149);
        click(screen, 489, 149);
        click(screen, 427, 173);
        click(screen, 427, 173);
        assertEquals(-1, VelneVikClient.getXOffset());
        assertEquals(1, VelneVikClient.getYOffset());
        assertEquals("-1", GameHost.saved("x_offset"));
        assertEquals("1", GameHost.saved("y_offset"));
    }

    @Test
    void job6HoldingAnArrowRepeatsFasterAndSavesOnRelease() throws Exception {
        Screen screen = openConfig();
        screen.mouseClicked(489, 149, 0);
        // With the file gone, its absence after the ticks shows holding saves nothing; the release
        // writes it again.
        Files.delete(GameHost.CONFIG);
        // The click moved 1 px; ticks 5-19 add 1 px each, 20-39 3 px, then 6 px.
        int[][] ticksToOffsets = {{4, 1}, {1, 2}, {14, 16}, {1, 19}, {19, 76}, {1, 82}};
        for (int[] step : ticksToOffsets) {
            for (int tick = 0; tick < step[0]; tick++) {
                screen.tick();
            }
            assertEquals(step[1], VelneVikClient.getXOffset());
        }
        assertFalse(Files.exists(GameHost.CONFIG));
        screen.mouseReleased(489, 149, 0);
        assertEquals("82", GameHost.saved("x_offset"));
    }

    @Test
    void job7CornerAndHudButtons() throws Exception {
        Screen screen = openConfig();
        // At the default spot the 140 x 28 HUD's top-left is (357, 406).
        int[][] placements = {
            {365, 125, 3 - 357, 3 - 406},
            {489, 125, 711 - 357, 3 - 406},
            {365, 173, 3 - 357, 449 - 406},
            {489, 173, 711 - 357, 449 - 406},
            {427, 149, 433 - 357, 412 - 406},
        };
        // Corners keep 3 px from the edges: 854 - 140 - 3 = 711 and 480 - 28 - 3 = 449, with
        // offsets counted from the default top-left. The last button leaves 76 and 6 saved.
        for (int[] placement : placements) {
            click(screen, placement[0], placement[1]);
            assertEquals(placement[2], VelneVikClient.getXOffset());
            assertEquals(placement[3], VelneVikClient.getYOffset());
        }
        assertEquals("76", GameHost.saved("x_offset"));
        assertEquals("6", GameHost.saved("y_offset"));
    }

    @Test
    void job8SizeButtonsClampAndRound() throws Exception {
        Screen screen = openConfig();
        click(screen, 507, 203);
        click(screen, 507, 203);
        click(screen, 399, 203);
        // assertEquals compares floats exactly, so 1.09F holds only if the scale is rounded after
        // each step.
        assertEquals(1.09F, VelneVikClient.getScale());
        assertEquals("1.09", GameHost.saved("scale"));
        // Twenty presses down stop at the 0.2 floor, forty up at the 2.0 ceiling.
        for (int i = 0; i < 20; i++) {
            click(screen, 347, 203);
        }
        assertEquals(0.2F, VelneVikClient.getScale());
        for (int i = 0; i < 40; i++) {
            click(screen, 507, 203);
        }
        assertEquals(2.0F, VelneVikClient.getScale());
        assertEquals("2.0", GameHost.saved("scale"));
    }

    @Test
    void job9OpacitySliderDragsAndSavesOnClose() throws Exception {
        Screen screen = openConfig();
        screen.mouseClicked(427, 229, 0);
        // Deltas match the moves: 427 - 104 = 323, 323 + 207 = 530, 530 - 103 = 427; the far left
        // gives 10%, the floor LoadTest also shows.
        screen.mouseDragged(323, 229, 0, -104, 0);
        assertEquals("Opacidad: 10%", label(screen, 427, 229));
        assertEquals(0.1F, VelneVikClient.getOpacity());
        screen.mouseDragged(530, 229, 0, 207, 0);
        assertEquals("Opacidad: 100%", label(screen, 427, 229));
        screen.mouseDragged(427, 229, 0, -103, 0);
        screen.mouseReleased(427, 229, 0);
        assertEquals("Opacidad: 55%", label(screen, 427, 229));
        // The release leaves the file at 1.0; the button at (481, 281) saves 0.55.
        assertEquals("1.0", GameHost.saved("opacity"));
        click(screen, 481, 281);
        assertEquals("0.55", GameHost.saved("opacity"));
    }

    @Test
    void job10DraggingTheHudStaysInsideAndSavesOnRelease() throws Exception {
        Screen screen = openConfig();
        screen.mouseClicked(427, 420, 0);
        Files.delete(GameHost.CONFIG);
        screen.mouseDragged(437, 400, 0, 10, -20);
        assertEquals(10, VelneVikClient.getXOffset());
        assertEquals(-20, VelneVikClient.getYOffset());
        // Far past the bottom-left, the panel stops where that corner button puts it.
        screen.mouseDragged(-500, 900, 0, -937, 500);
        assertFalse(Files.exists(GameHost.CONFIG));
        screen.mouseReleased(-500, 900, 0);
        assertEquals(3 - 357, VelneVikClient.getXOffset());
        assertEquals(449 - 406, VelneVikClient.getYOffset());
        assertEquals("-354", GameHost.saved("x_offset"));
    }

    @Test
    void job11StatusLabelFollowsEveryChange() {
        Screen screen = openConfig();
        // Signed offsets and the scale as a percent, three spaces apart.
        assertEquals("X: +0   Y: +0   Tama\u00f1o: 100%", label(screen, 427, 255));
        click(screen, 427, 125);
        click(screen, 489, 149);
        click(screen, 455, 203);
        assertEquals("X: +1   Y: -1   Tama\u00f1o: 101%", label(screen, 427, 255));
    }

    @Test
    void job12RestablecerTodo() throws Exception {
        Screen screen = openConfig();
        // A corner, a size step and 10% opacity, then the button at (373, 281) restores every
        // value, both labels and the file.
        click(screen, 489, 173);
        click(screen, 507, 203);
        click(screen, 323, 229);
        click(screen, 373, 281);
        assertEquals(0, VelneVikClient.getXOffset());
        assertEquals(0, VelneVikClient.getYOffset());
        assertEquals(1.0F, VelneVikClient.getScale());
        assertEquals(1.0F, VelneVikClient.getOpacity());
        assertEquals("Opacidad: 100%", label(screen, 427, 229));
        assertEquals("X: +0   Y: +0   Tama\u00f1o: 100%", label(screen, 427, 255));
        assertEquals("0", GameHost.saved("x_offset"));
        assertEquals("1.0", GameHost.saved("scale"));
    }

    @Test
    void job13ListoSavesEndsPreviewAndReturnsToGame() throws Exception {
        Screen screen = openConfig();
        click(screen, 323, 229);
        // With no parent this returns to the game, and the empty hand then draws nothing, so the
        // preview has ended.
        click(screen, 481, 281);
        assertNull(MINECRAFT.getScreen());
        assertEquals("0.1", GameHost.saved("opacity"));
        hold(0, 0);
        assertEquals(List.of(), texts);
    }

    @Test
    void job14ResetPositionKeepsScaleAndOpacity() throws Exception {
        // Only the offsets reset; the saved scale and opacity keep these changes.
        VelneVikClient.moveHud(5, -5);
        VelneVikClient.changeScale(0.05F);
        VelneVikClient.setOpacityContinuous(0.5F);
        VelneVikClient.resetPosition();
        assertEquals(0, VelneVikClient.getXOffset());
        assertEquals(0, VelneVikClient.getYOffset());
        assertEquals("0", GameHost.saved("y_offset"));
        assertEquals("1.05", GameHost.saved("scale"));
        assertEquals("0.5", GameHost.saved("opacity"));
    }
}
