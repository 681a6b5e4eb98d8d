package com.dortavex.TrafficControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.GameCanvas;
import unnamed.Phone;

/**
 * The remote check, from a JAD with no IOF, with no status server: no ads, and Exit ends the MIDlet at once.
 */
public class RemoteNoAnswerTest {

    @Test
    public void noAnswerGoesOnWithoutAdsAndExitEndsAtOnce() throws Exception {
        // Only the loading screen and the menu appear; no ad screen comes first.
        assertEquals(Arrays.asList("LoadingCanvas", "MainCanvas"), Phone.start(null));
        // With no answer, nothing is stored under CheckADD.
        assertEquals("", Preferences.load("CheckADD"));
        assertEquals(0, GameCanvas.instance.hud.getTopHeight());
        assertTrue(MIDletBridge.getCurrentMIDlet() == TrafficControlMidlet.midlet);

        // Up from Play wraps to Exit.
        MainCanvas.instance.keyPressed(-1);
        MainCanvas.instance.keyPressed(-5);
        // Checked straight after the key, with no wait, so Exit must end the MIDlet at once.
        assertTrue(MIDletBridge.getCurrentMIDlet() != TrafficControlMidlet.midlet);
    }
}
