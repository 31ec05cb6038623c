/*
 * The blaster's cooked-food eating action. All tuning values go unchanged to the shared base
 * action. The onFoodEaten hook raises the blaster's cooked-food count, which LayBlasterEggAction
 * resets to zero when it lays an egg.
 */
package mod.azure.aftershock.ai.actions.blaster;

import java.util.function.Consumer;

import mod.azure.aftershock.ai.actions.AbstractEatCookedFoodAction;
import mod.azure.aftershock.entity.blaster.BlasterEntity;

public final class EatCookedFoodAction extends AbstractEatCookedFoodAction<BlasterEntity> {

    public EatCookedFoodAction(double searchRange, double reach, double speed, int priority, int eatTicks, Consumer<BlasterEntity> animation) {
        super(searchRange, reach, speed, priority, eatTicks, animation);
    }

    /**
     * Called by the base action once per eaten item, so a two-item stack adds two to the count.
     */
    @Override
    protected void onFoodEaten(BlasterEntity mob) {
        mob.incrementCookedFoodEaten();
    }
}
