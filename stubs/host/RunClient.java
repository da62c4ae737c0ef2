// Stand-in for the game and its loader: loads the mod from fabric.mod.json, then plays the host's
// part from commands on standard input, printing the open screen's title (or "none") after each.
package host;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class RunClient {
    public static void main(String[] args) throws Exception {
        JsonObject entrypoints;
        try (Reader reader = new InputStreamReader(RunClient.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        ((ClientModInitializer) create(entrypoints, "client")).onInitializeClient();
        ModMenuApi modMenu = (ModMenuApi) create(entrypoints, "modmenu");

        Minecraft minecraft = Minecraft.getInstance();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        double lastX = 0;
        double lastY = 0;
        String line;
        while ((line = input.readLine()) != null && !line.trim().equals("quit")) {
            String[] words = line.trim().split("\\s+");
            Screen screen = minecraft.getScreen();
            switch (words[0]) {
                case "hold" -> minecraft.player.setMainHandItem(new ItemStack(Integer.parseInt(words[1]), Integer.parseInt(words[2])));
                case "key" -> minecraft.setKey(Integer.parseInt(words[1]), words[2].equals("down"));
                case "tick" -> {
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                        minecraft.tick();
                    }
                }
                case "click", "release", "move", "drag" -> {
                    double x = Double.parseDouble(words[1]);
                    double y = Double.parseDouble(words[2]);
                    if (screen != null) {
                        switch (words[0]) {
                            case "click" -> screen.mouseClicked(x, y, 0);
                            case "release" -> screen.mouseReleased(x, y, 0);
                            default -> {
                                screen.mouseMoved(x, y);
                                if (words[0].equals("drag")) {
                                    screen.mouseDragged(x, y, 0, x - lastX, y - lastY);
                                }
                            }
                        }
                    }
                    lastX = x;
                    lastY = y;
                }
                case "modmenu" -> {
                    minecraft.setScreen(new Screen(Component.literal("Mods")) { });
                    minecraft.setScreen(modMenu.getModConfigScreenFactory().create(minecraft.getScreen()));
                }
                case "frame" -> {
                    BufferedImage image = new BufferedImage(Gui.WIDTH, Gui.HEIGHT, BufferedImage.TYPE_INT_ARGB);
                    GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(image);
                    graphics.fill(0, 0, Gui.WIDTH, Gui.HEIGHT, 0xFF5B7F4A);
                    HudElementRegistry.extractAll(graphics, new DeltaTracker());
                    if (screen != null) {
                        screen.render(graphics);
                    }
                    ImageIO.write(image, "png", new File(words[1]));
                }
                default -> System.err.println("Unknown command: " + line);
            }
            Screen open = minecraft.getScreen();
            System.out.println(open == null ? "none" : open.getTitle().getString());
        }
    }

    private static Object create(JsonObject entrypoints, String name) throws ReflectiveOperationException {
        // Only the first class listed under the name is created, and it must be a plain string;
        // Fabric Loader also takes object entries and runs every listed entrypoint.
        String className = entrypoints.getAsJsonArray(name).get(0).getAsString();
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }
}
