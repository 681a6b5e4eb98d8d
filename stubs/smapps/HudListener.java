package smapps;

/**
 * Stand-in for the outside ad SDK (package smapps), not the real service: what its bars call back
 * on the canvas that shows them.
 */
public interface HudListener {

    /** An action of the bars, such as Hud.closeAction once a full-screen ad is done. */
    void handleAction(int action);

    /** The bars changed and the canvas should paint them again. */
    void refresh();
}
