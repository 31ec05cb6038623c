// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.attributes.Attributes.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = Holder.direct(new Attribute(20.0D));
    public static final Holder<Attribute> FOLLOW_RANGE = Holder.direct(new Attribute(32.0D));
    public static final Holder<Attribute> MOVEMENT_SPEED = Holder.direct(new Attribute(0.7D));
    public static final Holder<Attribute> ATTACK_DAMAGE = Holder.direct(new Attribute(2.0D));

    private Attributes() {
    }
}
