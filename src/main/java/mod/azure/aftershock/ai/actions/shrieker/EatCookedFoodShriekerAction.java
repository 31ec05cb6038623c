/*
 * The shrieker's cooked-food eating action, built the same way as the blaster's. The shared base
 * does all searching, walking and eating, and this subclass only raises the shrieker's cooked-food
 * count per item eaten.
 */
package mod.azure.aftershock.ai.actions.shrieker;

import java.util.function.Consumer;

import mod.azure.aftershock.ai.actions.AbstractEatCookedFoodAction;
import mod.azure.aftershock.entity.shrieker.ShriekerEntity;

public final class EatCookedFoodShriekerAction extends AbstractEatCookedFoodAction<ShriekerEntity> {

    public EatCookedFoodShriekerAction(double searchRange, double reach, double speed, int priority, int eatTicks, Consumer<ShriekerEntity> animation) {
        super(searchRange, reach, speed, priority, eatTicks, animation);
    }

    /**
     * Runs once per item, so eating a stack of two adds two bites to the count.
     */
    @Override
    protected void onFoodEaten(ShriekerEntity mob) {
        mob.incrementCookedFoodEaten();
    }
}
