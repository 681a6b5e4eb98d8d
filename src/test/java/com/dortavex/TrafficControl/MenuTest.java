/*
 * Starts the MIDlet once through Phone with the argument "No". It then checks the start-up
 * screens, menu navigation by keys and taps, and how iOpenUrl turns links into platform requests.
 * The menu test works through one shared MainCanvas, so each step depends on where the step before
 * it left the selection.
 */
package com.dortavex.TrafficControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import unnamed.AppInfo;
import unnamed.GameCanvas;
import unnamed.Phone;

public class MenuTest {

    private static List<String> screens;

    @BeforeClass
    public static void start() throws Exception {
        screens = Phone.start("No");
    }

    @Test
    public void adPathShowsTheStartAdThenLoadingThenTheMenu() {
        // Along with the screen order, the test checks the stored CheckADD value, the app name,
        // the parsed id, and a non-zero top bar on the game's HUD.
        assertEquals(Arrays.asList("AdManager", "LoadingCanvas", "MainCanvas"), screens);
        assertEquals("Yes", Preferences.load("CheckADD"));
        assertEquals("TrafficControl", AppInfo.appName);
        assertEquals(1, AppInfo.smIdValue);
        assertTrue(GameCanvas.instance.hud.getTopHeight() > 0);
    }

    @Test
    public void menuEntriesOpenTheirScreensByKeysAndTaps() throws Exception {
        MainCanvas menu = MainCanvas.instance;
        // Down from Play selects Help, and fire opens GameCanvas in its help state.
        menu.keyPressed(-2);
        menu.keyPressed(-5);
        assertTrue(Phone.waitFor(() -> GameCanvas.instance.isShown()));
        assertEquals(GameCanvas.STATE_HELP, GameCanvas.instance.state);

        TrafficControlMidlet.midlet.callMainCanvas();
        // The selection is still on Help, so down reaches High Scores, screen 1; after -7 returns
        // to the menu, down reaches About, screen 2.
        menu.keyPressed(-2);
        menu.keyPressed(-5);
        assertEquals(1, Phone.get(menu, "screen"));
        menu.keyPressed(-7);
        menu.keyPressed(-2);
        menu.keyPressed(-5);
        assertEquals(2, Phone.get(menu, "screen"));
        // The coordinates assume a 240 by 320 screen, so this point falls on the Back label in the
        // bottom-right corner.
        menu.pointerPressed(235, 315); // Back
        assertEquals(0, Phone.get(menu, "screen"));

        // Entry 0's row begins a third of the way down a 320-pixel screen, so two pixels below
        // that hits Play.
        menu.pointerPressed(120, 320 / 3 + 2); // Play
        assertTrue(Phone.waitFor(() -> GameCanvas.instance.isShown()));
        assertEquals(GameCanvas.STATE_LEVEL_SELECT, GameCanvas.instance.state);
        // Returns to the menu so that the canvases end in the state the other tests expect.
        TrafficControlMidlet.midlet.callMainCanvas();
    }

    @Test
    public void linksGoToThePhoneAndOthersToTheHomePage() throws Exception {
        final Vector<String> requests = new Vector<String>();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                requests.addElement(text);
            }
        });
        TrafficControlMidlet.midlet.iOpenUrl("http://example.org/game");
        TrafficControlMidlet.midlet.iOpenUrl("");
        TrafficControlMidlet.midlet.iOpenUrl("market://game");
        assertTrue(Phone.waitFor(() -> requests.size() == 3));
        String all = requests.toString();
        assertTrue(all, all.contains("http://example.org/game"));
        // Counting the "http" pieces requires all three requests to be web links, so the empty and
        // market links must come out as http requests too.
        assertEquals(all, 3, all.split("http").length - 1);
        assertTrue(all, !all.contains("market"));
    }
}
