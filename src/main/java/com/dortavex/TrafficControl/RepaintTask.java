/*
 * Timer task that repaints the given LoadingCanvas each time the timer runs it.
 */
package com.dortavex.TrafficControl;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {
    private LoadingCanvas canvas;
    
    public RepaintTask(LoadingCanvas canvas) {
        this.canvas = canvas;
    }
    
    public final void run() {
        this.canvas.repaint();
    }
}
