// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.Items: the foods used here.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item("air");
    public static final Item BEEF = new Item("beef");
    public static final Item COOKED_BEEF = new Item("cooked_beef");
    public static final Item COOKED_PORKCHOP = new Item("cooked_porkchop");

    private Items() {
    }
}
