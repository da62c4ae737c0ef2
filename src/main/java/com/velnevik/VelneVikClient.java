/*
 * Draws a durability panel for the item in the player's main hand on the client HUD, and keeps the
 * panel's placement in a properties file. Initialization sets the file path and loads or creates
 * the file. It then registers a key mapping, which is polled at the end of each client tick to
 * open the configuration screen, and registers the draw callback. Every draw reads the one shared
 * settings object, so offset, scale and opacity changes made through the public static methods
 * show on the next frame. moveHud, changeScale and the reset methods write the file at once, while
 * moveHudContinuous and setOpacityContinuous change memory only until saveConfig runs.
 */
package com.velnevik;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class VelneVikClient implements ClientModInitializer {
	public static final String MOD_ID = "velnevik";

	private static final int MIN_BAR_WIDTH = 170;
	private static final int BAR_HEIGHT = 5;
	private static final float MIN_SCALE = 0.20F;
	private static final float MAX_SCALE = 2.00F;
	private static final float MIN_OPACITY = 0.10F;
	private static final float MAX_OPACITY = 1.00F;

	/**
	 * The single mutable settings instance: the renderer reads it and the public setters change
	 * it. All access is static, so there is one HUD state per client.
	 */
	private static final HudConfig CONFIG = new HudConfig();

	/**
	 * Resolved against the working directory. It stays null until initialization, and loadConfig
	 * and saveConfig touch no file while it is null.
	 */
	private static Path configPath;
	/**
	 * Set from outside through setConfigScreenOpen. While it is true, the renderer shows sample
	 * values when the hand holds nothing damageable, so the panel stays visible for positioning.
	 */
	private static boolean configScreenOpen;
	private static KeyMapping openConfigKey;
	/**
	 * Held state from the previous tick, used to detect a press edge so that holding the key opens
	 * the screen once rather than on every tick.
	 */
	private static boolean openConfigKeyWasDown;
	private static final int KEY_X_SCANCODE = 27;
	// The X key's code under the KEYSYM fallback type.
	private static final int KEY_X_KEYSYM = 88;

	@Override
	public void onInitializeClient() {
		configPath = Path.of("config", "durability-hud.properties");
		// Must run after configPath is set. When no file exists yet, it writes one holding the
		// defaults.
		loadConfig();

		// Any failure here, including the IllegalStateException from resolveKeyboardType, is
		// logged and leaves openConfigKey null, which the tick handler checks before polling. The
		// HUD element below is registered either way.
		try {
			registerKeyMappings();
			System.out.println("[CherryCap] Tecla X registrada correctamente.");
			ClientTickEvents.END_CLIENT_TICK.register(VelneVikClient::onEndClientTick);
			System.out.println("[CherryCap] Listener de tecla registrado correctamente.");
		} catch (Throwable error) {
			System.err.println("[CherryCap] No se pudo registrar la tecla para abrir la configuración: " + error);
			openConfigKey = null;
		}

		HudElementRegistry.addLast(Identifier.fromNamespaceAndPath(MOD_ID, "durability_display"), VelneVikClient::extractRenderState);
	}

	public static int getXOffset() {
		return CONFIG.xOffset;
	}

	public static int getYOffset() {
		return CONFIG.yOffset;
	}

	public static float getScale() {
		return CONFIG.scale;
	}

	public static float getOpacity() {
		return CONFIG.opacity;
	}

	/**
	 * Adds to both offsets and persists at once, so each call rewrites the file.
	 */
	public static void moveHud(int deltaX, int deltaY) {
		CONFIG.xOffset += deltaX;
		CONFIG.yOffset += deltaY;
		saveConfig();
	}

	/**
	 * Same change as moveHud without writing the file, suited to frequent calls; the new offsets
	 * persist only once saveConfig runs.
	 */
	public static void moveHudContinuous(int deltaX, int deltaY) {
		CONFIG.xOffset += deltaX;
		CONFIG.yOffset += deltaY;
	}

	public static void changeScale(float delta) {
		// Clamps to the 0.20 to 2.00 range, then rounds to two decimals so repeated float steps
		// don't drift. For example, 1.95 + 0.1 clamps to 2.0, and 0.95 + 0.1 rounds to 1.05.
		CONFIG.scale = clamp(CONFIG.scale + delta, MIN_SCALE, MAX_SCALE);
		CONFIG.scale = Math.round(CONFIG.scale * 100.0F) / 100.0F;
		saveConfig();
	}

	public static void setOpacityContinuous(float newOpacity) {
		// Clamped to 0.10 to 1.00 and rounded to two decimals like the scale, but not saved. For
		// example, 0.057 becomes 0.10 and 0.456 becomes 0.46.
		CONFIG.opacity = clamp(newOpacity, MIN_OPACITY, MAX_OPACITY);
		CONFIG.opacity = Math.round(CONFIG.opacity * 100.0F) / 100.0F;
	}

	public static void resetPosition() {
		CONFIG.xOffset = 0;
		CONFIG.yOffset = 0;
		saveConfig();
	}

	public static void resetAll() {
		// Restores the same defaults that HudConfig starts with.
		CONFIG.xOffset = 0;
		CONFIG.yOffset = 0;
		CONFIG.scale = 1.0F;
		CONFIG.opacity = 1.0F;
		saveConfig();
	}

	public static void setConfigScreenOpen(boolean open) {
		configScreenOpen = open;
	}

	private static void registerKeyMappings() {
		// Registers a custom controls category and one mapping. The key code is chosen by
		// comparing the resolved input type's name, so each type gets its own constant.
		KeyMapping.Category category = KeyMapping.Category.register(Identifier.fromNamespaceAndPath(MOD_ID, "controls"));
		InputConstants.Type keyType = resolveKeyboardType();
		openConfigKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
			"key.velnevik.open_config",
			keyType,
			keyType.name().equals("KEYSYM") ? KEY_X_KEYSYM : KEY_X_SCANCODE,
			category
		));
	}

	// Looks the keyboard input type up by field name, falling back to KEYSYM.
	private static InputConstants.Type resolveKeyboardType() {
		try {
			return (InputConstants.Type) InputConstants.Type.class.getField("KEYBOARD").get(null);
		} catch (ReflectiveOperationException ignored) {
			try {
				return (InputConstants.Type) InputConstants.Type.class.getField("KEYSYM").get(null);
			} catch (ReflectiveOperationException error) {
				throw new IllegalStateException("No compatible keyboard input type found", error);
			}
		}
	}

	/**
	 * Runs at the end of every client tick. consumeClick catches presses queued by the key
	 * mapping, and the check against openConfigKeyWasDown catches a down transition. Either one
	 * opens a new config screen, constructed with null.
	 */
	private static void onEndClientTick(Minecraft client) {
		if (openConfigKey == null || client == null || client.gui == null) {
			return;
		}

		boolean isDown = openConfigKey.isDown();
		boolean shouldOpen = openConfigKey.consumeClick() || (isDown && !openConfigKeyWasDown);
		// Updated on every tick, even when nothing opens, so the next tick compares against this
		// one.
		openConfigKeyWasDown = isDown;

		if (shouldOpen) {
			System.out.println("[CherryCap] Abriendo configuración con X.");
			client.setScreen(new VelneVikConfigScreen(null));
		}
	}

	/**
	 * Called by the HUD registry on each frame. Layout is worked out in unscaled panel units
	 * inside a pushed pose. The panel is centered horizontally on its scaled width plus xOffset
	 * and placed 74 units above the screen bottom plus yOffset. Everything is then scaled about
	 * that top-left corner.
	 */
	private static void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
		Minecraft client = Minecraft.getInstance();

		int percent;
		int currentDurability;
		int maxDurability;
		ItemStack stack = client.player == null ? null : client.player.getMainHandItem();

		// A damageable item with a non-positive maximum draws nothing, which keeps both the
		// percentage and the bar ratio from dividing by zero.
		if (stack != null && stack.isDamageableItem()) {
			maxDurability = stack.getMaxDamage();
			if (maxDurability <= 0) return;
			currentDurability = Math.max(0, maxDurability - stack.getDamageValue());
			// Example: a maximum of 250 with damage 40 leaves 210, and round(21000 / 250) = 84,
			// matching the sample values below. The clamp holds the result within 0 to 100.
			percent = Math.max(0, Math.min(100, Math.round(currentDurability * 100.0F / maxDurability)));
		} else if (configScreenOpen) {
			// Sample values so the HUD can be positioned while the config screen is open
			maxDurability = 250;
			currentDurability = 210;
			percent = 84;
		} else {
			return;
		}

		String percentText = percent + "%";
		String separator = " | ";
		String durabilityText = currentDurability + "/" + maxDurability;

		int percentWidth = client.font.width(percentText);
		int separatorWidth = client.font.width(separator);
		int durabilityWidth = client.font.width(durabilityText);
		int textWidth = percentWidth + separatorWidth + durabilityWidth;
		// The panel is at least 140 wide, or else the text width plus 7 units of padding on each
		// side. Height is fixed at 28, with the bar in rows 17 to 27.
		int panelWidth = Math.max(140, textWidth + 14);
		int panelHeight = 28;
		int barLeft = 2;
		int barTop = 17;
		int barRight = panelWidth - 2;
		int barBottom = barTop + 10;

		int screenWidth = graphics.guiWidth();
		int screenHeight = graphics.guiHeight();
		// Centering uses the scaled width because the translate happens before scaling. For
		// example, on a 480-wide screen at scale 0.5, a 140 panel spans 70 and starts at 205
		// before xOffset is added.
		int visualWidth = Math.round(panelWidth * CONFIG.scale);
		float left = (screenWidth - visualWidth) / 2.0F + CONFIG.xOffset;
		float top = screenHeight - 74.0F + CONFIG.yOffset;

		// This push must stay paired with the popMatrix at the end, or the translate and scale
		// would carry over to HUD elements drawn after this one. The early returns above happen
		// before the push.
		graphics.pose().pushMatrix();
		graphics.pose().translate(left, top);
		graphics.pose().scale(CONFIG.scale, CONFIG.scale);

		// Layered fills run from the outer shadow inward, followed by a top highlight and three
		// edge lines. Each color passes through hudColor so the opacity setting applies to all of
		// them.
		graphics.fill(-2, -2, panelWidth + 2, panelHeight + 2, hudColor(0x10000000));
		graphics.fill(0, 0, panelWidth, panelHeight, hudColor(0x260B1013));
		graphics.fill(1, 1, panelWidth - 1, panelHeight - 1, hudColor(0x34131B20));
		graphics.fill(2, 2, panelWidth - 2, panelHeight - 2, hudColor(0x2621292F));
		graphics.fill(2, 2, panelWidth - 2, 6, hudColor(0x0D2F4048));
		graphics.fill(0, 0, panelWidth, 1, hudColor(0x58829298));
		graphics.fill(0, panelHeight - 1, panelWidth, panelHeight, hudColor(0x4020292E));
		graphics.fill(0, 0, 1, panelHeight, hudColor(0x4020292E));
		graphics.fill(panelWidth - 1, 0, panelWidth, panelHeight, hudColor(0x4020292E));

		int textY = 4;
		// Centers the three text pieces as one run. Each piece is drawn at the summed widths of
		// the pieces before it, so they join without gaps.
		int textLeft = (panelWidth - textWidth) / 2;
		graphics.text(client.font, percentText, textLeft, textY, hudColor(getPercentColor(percent)), false);
		graphics.text(client.font, separator, textLeft + percentWidth, textY, hudColor(0xFFF6F6F6), false);
		graphics.text(client.font, durabilityText, textLeft + percentWidth + separatorWidth, textY, hudColor(0xFFF6F6F6), false);

		// Bar frame: each fill is inset one unit from the previous one.
		graphics.fill(barLeft - 1, barTop - 1, barRight + 1, barBottom + 1, hudColor(0x44000000));
		graphics.fill(barLeft, barTop, barRight, barBottom, hudColor(0x800E161A));
		graphics.fill(barLeft + 1, barTop + 1, barRight - 1, barBottom - 1, hudColor(0x2A405159));
		graphics.fill(barLeft + 2, barTop + 2, barRight - 2, barBottom - 2, hudColor(0x2010171A));

		// The inner track spans x from 3 to panelWidth - 3 and y from 19 to 25.
		int innerLeft = barLeft + 1;
		int innerTop = barTop + 2;
		int innerRight = barRight - 1;
		int innerBottom = barBottom - 2;
		int innerWidth = Math.max(0, innerRight - innerLeft);
		// Uses the raw ratio rather than the rounded percent. At 210/250 on a 140 panel, the inner
		// width of 134 fills round(112.56) = 113 units.
		int filledWidth = (int) Math.round(innerWidth * (currentDurability / (double) maxDurability));

		graphics.fill(innerLeft, innerTop, innerRight, innerBottom, hudColor(0x1E10181C));

		// The filled part gets its tier color, with a lighter one-unit top line, a darker bottom
		// line, and faint ticks every 10 units from the inner left.
		if (filledWidth > 0) {
			int fillRight = innerLeft + filledWidth;
			int barColor = getBarColor(percent);

			graphics.fill(innerLeft, innerTop, fillRight, innerBottom, hudColor(barColor));
			graphics.fill(innerLeft, innerTop, fillRight, innerTop + 1, brighten(hudColor(barColor), 18));
			graphics.fill(innerLeft, innerBottom - 1, fillRight, innerBottom, darken(hudColor(barColor), 16));

			// Stops before fillRight - 1 so that no tick lands on the filled part's last column.
			for (int x = innerLeft + 10; x < fillRight - 1; x += 10) {
				graphics.fill(x, innerTop, x + 1, innerBottom, hudColor(0x0C000000));
			}
		}

		// Draws the rest of the track. At full durability filledWidth equals innerWidth and this
		// is skipped; at zero the whole track is drawn here.
		if (filledWidth < innerWidth) {
			int emptyLeft = innerLeft + filledWidth;
			graphics.fill(emptyLeft, innerTop, innerRight, innerBottom, hudColor(0x20182025));
			graphics.fill(emptyLeft, innerTop, innerRight, innerTop + 1, hudColor(0x0E2A363C));

			for (int x = emptyLeft + 10; x < innerRight - 1; x += 10) {
				graphics.fill(x, innerTop, x + 1, innerBottom, hudColor(0x08000000));
			}
		}

		graphics.pose().popMatrix();
	}

	// Scales the color's alpha channel by the configured opacity.
	private static int hudColor(int argb) {
		// Example: alpha 0x80 at opacity 0.5 gives round(64.0) = 64, which is 0x40. The RGB bits
		// pass through unchanged.
		int alpha = Math.max(0, Math.min(255, Math.round(((argb >>> 24) & 0xFF) * CONFIG.opacity)));
		return (argb & 0x00FFFFFF) | (alpha << 24);
	}

	/**
	 * Text color tiers: above 60 gets one color, above 30 another, and 30 or below the last.
	 */
	private static int getPercentColor(int percent) {
		if (percent > 60) {
			return 0xFF96FF74;
		}

		if (percent > 30) {
			return 0xFFFFEF72;
		}

		return 0xFFFF8585;
	}

	/**
	 * Uses the same thresholds as getPercentColor, so the bar and the text change tier at the same
	 * percent.
	 */
	private static int getBarColor(int percent) {
		if (percent > 60) {
			return 0xC93AF23A;
		}

		if (percent > 30) {
			return 0xC9FFD63A;
		}

		return 0xC9FF5A5A;
	}

	/**
	 * Adds amount to each RGB channel, capped at 255, and leaves alpha as given. It is called
	 * after hudColor, so opacity is already in the alpha.
	 */
	private static int brighten(int color, int amount) {
		int alpha = (color >>> 24) & 0xFF;
		int red = Math.min(255, ((color >>> 16) & 0xFF) + amount);
		int green = Math.min(255, ((color >>> 8) & 0xFF) + amount);
		int blue = Math.min(255, (color & 0xFF) + amount);
		return (alpha << 24) | (red << 16) | (green << 8) | blue;
	}

	/**
	 * Subtracts amount from each RGB channel, floored at 0, with alpha untouched.
	 */
	private static int darken(int color, int amount) {
		int alpha = (color >>> 24) & 0xFF;
		int red = Math.max(0, ((color >>> 16) & 0xFF) - amount);
		int green = Math.max(0, ((color >>> 8) & 0xFF) - amount);
		int blue = Math.max(0, (color & 0xFF) - amount);
		return (alpha << 24) | (red << 16) | (green << 8) | blue;
	}

	private static void drawSideOrnaments(GuiGraphicsExtractor graphics, int textLeft, int textWidth, int panelWidth, int lineY) {
		int safeMargin = 14;
		int leftMin = safeMargin;
		int leftMax = textLeft - 9;
		int rightMin = textLeft + textWidth + 9;
		int rightMax = panelWidth - safeMargin;
		int lineColor = 0x96DFE8ED;
		int diamondColor = 0xF2FFFFFF;

		if (leftMax - leftMin >= 12) {
			int centerX = leftMax - 3;
			graphics.fill(leftMin, lineY + 1, centerX - 1, lineY + 2, lineColor);
			drawDiamond(graphics, centerX, lineY, diamondColor);
		}

		if (rightMax - rightMin >= 12) {
			int centerX = rightMin;
			drawDiamond(graphics, centerX, lineY, diamondColor);
			graphics.fill(centerX + 4, lineY + 1, rightMax, lineY + 2, lineColor);
		}
	}

	private static void drawDiamond(GuiGraphicsExtractor graphics, int centerX, int top, int color) {
		graphics.fill(centerX + 1, top, centerX + 2, top + 1, color);
		graphics.fill(centerX, top + 1, centerX + 3, top + 2, color);
		graphics.fill(centerX + 1, top + 2, centerX + 2, top + 3, color);
	}

	private static void drawCornerAccent(GuiGraphicsExtractor graphics, int left, int top, int corner) {
		int shadow = 0xDA9BFF70;
		int highlight = 0x8C49CF40;

		switch (corner) {
			case 0 -> {
				graphics.fill(left, top, left + 6, top + 1, shadow);
				graphics.fill(left, top, left + 1, top + 6, shadow);
				graphics.fill(left + 1, top + 1, left + 4, top + 2, highlight);
				graphics.fill(left + 1, top + 1, left + 2, top + 4, highlight);
			}
			case 1 -> {
				graphics.fill(left - 5, top, left + 1, top + 1, shadow);
				graphics.fill(left, top, left + 1, top + 6, shadow);
				graphics.fill(left - 4, top + 1, left - 1, top + 2, highlight);
				graphics.fill(left - 1, top + 1, left, top + 4, highlight);
			}
			case 2 -> {
				graphics.fill(left, top, left + 1, top + 6, shadow);
				graphics.fill(left, top + 5, left + 6, top + 6, shadow);
				graphics.fill(left + 1, top + 4, left + 2, top + 5, highlight);
				graphics.fill(left + 1, top + 5, left + 4, top + 6, highlight);
			}
			case 3 -> {
				graphics.fill(left, top, left + 1, top + 6, shadow);
				graphics.fill(left - 5, top + 5, left + 1, top + 6, shadow);
				graphics.fill(left - 1, top + 1, left, top + 4, highlight);
				graphics.fill(left - 4, top + 5, left - 1, top + 6, highlight);
			}
			default -> {
			}
		}
	}

	/**
	 * A null path, or a path with no file, goes to saveConfig, which writes the current values
	 * when a path exists. A missing or unparsable key falls back to its default on its own. Scale
	 * and opacity are clamped but not rounded. A read error or malformed file is logged and leaves
	 * the in-memory values as they were.
	 */
	private static void loadConfig() {
		if (configPath == null || !Files.exists(configPath)) {
			saveConfig();
			return;
		}

		Properties properties = new Properties();
		try (InputStream input = Files.newInputStream(configPath)) {
			properties.load(input);
			CONFIG.xOffset = parseInt(properties.getProperty("x_offset"), 0);
			CONFIG.yOffset = parseInt(properties.getProperty("y_offset"), 0);
			CONFIG.scale = clamp(parseFloat(properties.getProperty("scale"), 1.0F), MIN_SCALE, MAX_SCALE);
			CONFIG.opacity = clamp(parseFloat(properties.getProperty("opacity"), 1.0F), MIN_OPACITY, MAX_OPACITY);
		} catch (IOException | RuntimeException error) {
			System.err.println("[CherryCap] No se pudo leer la configuración: " + error.getMessage());
		}
	}

	/**
	 * Writes all four fields, creating the config directory first and replacing any existing file.
	 * A write error is logged and the in-memory values stay as they are.
	 */
	public static void saveConfig() {
		if (configPath == null) {
			return;
		}

		Properties properties = new Properties();
		properties.setProperty("x_offset", Integer.toString(CONFIG.xOffset));
		properties.setProperty("y_offset", Integer.toString(CONFIG.yOffset));
		properties.setProperty("scale", Float.toString(CONFIG.scale));
		properties.setProperty("opacity", Float.toString(CONFIG.opacity));

		try {
			// The path set at initialization has two parts, so its parent is the config directory.
			Files.createDirectories(configPath.getParent());
			try (OutputStream output = Files.newOutputStream(configPath)) {
				properties.store(output, "CherryCap - posicion, escala y opacidad");
			}
		} catch (IOException error) {
			System.err.println("[CherryCap] No se pudo guardar la configuración: " + error.getMessage());
		}
	}

	/**
	 * Trims before parsing so surrounding spaces are accepted. Null or unparsable text returns the
	 * fallback.
	 */
	private static int parseInt(String value, int fallback) {
		if (value == null) {
			return fallback;
		}

		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException error) {
			return fallback;
		}
	}

	/**
	 * Follows the same null, trim and fallback rules as parseInt, for float values.
	 */
	private static float parseFloat(String value, float fallback) {
		if (value == null) {
			return fallback;
		}

		try {
			return Float.parseFloat(value.trim());
		} catch (NumberFormatException error) {
			return fallback;
		}
	}

	/**
	 * Returns min for values below it and max for values above it; this assumes min does not
	 * exceed max.
	 */
	private static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * The field defaults match resetAll and the fallbacks used in loadConfig.
	 */
	private static final class HudConfig {
		private int xOffset;
		private int yOffset;
		private float scale = 1.0F;
		private float opacity = 1.0F;
	}
}
