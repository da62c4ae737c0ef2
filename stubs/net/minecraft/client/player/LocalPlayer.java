// Stand-in for the game's client player (Minecraft): only what the main hand holds.
package net.minecraft.client.player;

import net.minecraft.world.item.ItemStack;

public final class LocalPlayer {
    private ItemStack mainHandItem = new ItemStack(0, 0);

    public ItemStack getMainHandItem() {
        return mainHandItem;
    }

    public void setMainHandItem(ItemStack stack) {
        this.mainHandItem = stack;
    }
}
