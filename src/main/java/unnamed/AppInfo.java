package unnamed;

/**
 * The JAD properties that TrafficControlMidlet reads at start; the About screen shows them.
 */
public final class AppInfo {

    /**
     * All null until set; About prints a missing one as "null".
     */
    public static String version, vendor, appName, smId, stats, iof;
    public static int smIdValue;
}
