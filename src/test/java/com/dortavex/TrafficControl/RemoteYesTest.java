/*
 * Runs a local status server script that answers "Yes", waits until its port accepts connections,
 * then starts the MIDlet through Phone with "Ask". The tests run in name order because b ends the
 * MIDlet, so it has to come last.
 */
package com.dortavex.TrafficControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.Socket;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import smapps.AdManager;
import unnamed.GameCanvas;
import unnamed.Phone;

/**
 * The remote check with the status server's stand-in answering "Yes"; then Exit, with ads.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RemoteYesTest {

    private static Process server;
    private static List<String> screens;

    @BeforeClass
    public static void start() throws Exception {
        // inheritIO sends the script's output to the test's console.
        server = new ProcessBuilder("python3", "stubs/status_server.py", "Yes").inheritIO().start();
        // Polls by opening and closing a socket on port 8642 until one succeeds, so the MIDlet
        // starts only after the server is listening.
        assertTrue(Phone.waitFor(() -> {
            try {
                new Socket("localhost", 8642).close();
                return true;
            } catch (Exception e) {
                return false;
            }
        }));
        screens = Phone.start("Ask");
    }

    @AfterClass
    public static void stop() {
        // Ends the server process after both tests.
        server.destroy();
    }

    @Test
    public void a_yesAllowsAdsAndIsStored() {
        assertTrue(screens.toString(), screens.contains("AdManager"));
        // Whatever screens came before, the last one shown must be the menu.
        assertEquals("MainCanvas", screens.get(screens.size() - 1));
        assertEquals("Yes", Preferences.load("CheckADD"));
        assertTrue(GameCanvas.instance.hud.getTopHeight() > 0);
    }

    @Test
    public void b_exitShowsTheExitAdThenEndsTheMidlet() throws Exception {
        // From Play, up wraps to Exit.
        MainCanvas.instance.keyPressed(-1); // from Play up to Exit
        MainCanvas.instance.keyPressed(-5);
        // Exit must first show the exit ad, then end the MIDlet after it.
        assertTrue(Phone.waitFor(() -> TrafficControlMidlet.display.getCurrent() instanceof AdManager));
        assertTrue(Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != TrafficControlMidlet.midlet));
    }
}
