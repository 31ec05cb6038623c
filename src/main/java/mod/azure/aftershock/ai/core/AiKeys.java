/*
 * String keys for blackboard entries, grouped by which creature uses them; lookups go by the
 * string value, so each value should stay distinct.
 */
package mod.azure.aftershock.ai.core;

public final class AiKeys {

    /**
     * Both target selectors read this entry as a LivingEntity.
     */
    public static final String TARGET = "target";

    // Shared
    public static final String TACKLE_COOLDOWN = "tackle_cooldown";
    public static final String LEAP_COOLDOWN = "leap_cooldown";

    public static final String TACTICAL_ORDER = "tactical_order";
    public static final String LAST_KNOWN_TARGET_POS = "last_known_target_pos";

    // Blaster Specific
    public static final String SWOOP_COOLDOWN = "swoop_cooldown";
    public static final String CRUISE_ALTITUDE = "cruise_altitude";
    public static final String DESTINATION = "destination";

    public static final String BLASTER_TAKING_OFF = "blaster_taking_off";
    public static final String BLASTER_IN_FLIGHT = "blaster_in_flight";

    /**
     * Unlike the constant name, the value carries a blaster prefix; entries are addressed by the
     * value.
     */
    public static final String TAKEOFF_COOLDOWN = "blaster_takeoff_cooldown";
    public static final String MELEE_COOLDOWN = "blaster_melee_cooldown";
    public static final String LAND_COOLDOWN = "blaster_land_cooldown";

    // Shrieker Specific
    public static final String BITE_COOLDOWN = "shrieker_bite_cooldown";


    private AiKeys() {
    }
}
