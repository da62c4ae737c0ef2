// Stand-in for the game's item stack (Minecraft): only its durability.
package net.minecraft.world.item;

public final class ItemStack {
    private final int maxDamage;
    private final int damage;

    /** A maximum of 0 makes an item that can't be damaged, like an empty hand. */
    public ItemStack(int maxDamage, int damage) {
        this.maxDamage = maxDamage;
        this.damage = damage;
    }

    public boolean isDamageableItem() {
        return maxDamage > 0;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public int getDamageValue() {
        return damage;
    }
}
