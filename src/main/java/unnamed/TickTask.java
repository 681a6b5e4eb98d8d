package unnamed;

import com.dortavex.TrafficControl.TrafficControlMidlet;

import java.util.TimerTask;

/**
 * The game's clock. Each tick repaints the canvas, whose paint runs the rules. While a game is on
 * screen it also lets cars take coins and brings a new car every CAR_TICKS ticks and a coin every
 * COIN_TICKS; that work runs on the UI thread, so it never meets a paint halfway.
 */
final class TickTask extends TimerTask {

    private static final int CAR_TICKS = 80;
    private static final int COIN_TICKS = 300;
    private GameCanvas canvas;
    private int ticks = 0;

    private final Runnable step = new Runnable() {
        public void run() {
            if (canvas.state == GameCanvas.STATE_GAME && canvas.isShown()) {
                try {
                    canvas.collectCoins();
                } catch (RuntimeException e) {
                    // MicroEmulator's pixel-level Sprite.collidesWith reads outside the image for a
                    // sprite on its second frame and throws; a later tick, on the first frame, takes
                    // the coin. Uncaught, it would end the UI thread.
                }
                // ticks only counts while a game is shown. Menus, pauses and hidden time bring the
                // next car or coin no closer.
                ticks++;
                if (ticks % CAR_TICKS == 0) {
                    canvas.spawnCar();
                }
                if (ticks % COIN_TICKS == 0) {
                    canvas.spawnCoin();
                }
            }
            // Repaints on every tick, whatever the state, so non-game screens keep animating too.
            canvas.repaint();
        }
    };

    public TickTask(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        // The timer thread only queues step; the work itself runs later on the UI thread, between
        // paints.
        TrafficControlMidlet.display.callSerially(step);
    }
}
