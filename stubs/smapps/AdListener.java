package smapps;

/**
 * Stand-in for the outside ad SDK (package smapps), not the real service: what its ad manager and
 * bars call back on the MIDlet.
 */
public interface AdListener {

    /** Called when the start ad is done. */
    void startMainApp();

    /** Called when the exit ad is done. */
    void ExisMainApp();

    /** Called with an ad's link when the player opens it. */
    void iOpenUrl(String url);
}
