// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.item.ItemEntity: a stack lying in the
// world; it falls (gravity 0.04) and is gone once its stack is empty.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(EntityType.ITEM, level);
        this.setPos(x, y, z);
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    @Override
    public void tick() {
        // No despawning with age and no merging with nearby stacks, unlike Minecraft.
        if (this.item.isEmpty()) {
            this.discard();
            return;
        }
        super.tick();
        this.move(MoverType.SELF, this.getDeltaMovement());
        // Horizontal motion is zeroed each tick; Minecraft keeps it, scaled by friction.
        this.setDeltaMovement(0.0D, this.onGround() ? 0.0D : (this.getDeltaMovement().y - 0.04D) * 0.98D, 0.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
    }
}
