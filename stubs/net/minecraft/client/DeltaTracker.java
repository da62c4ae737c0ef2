// Stand-in for the game's frame timing (Minecraft); the mod only passes it along.
package net.minecraft.client;

public final class DeltaTracker {
}
