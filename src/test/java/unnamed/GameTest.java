/*
 * Drives the GameCanvas that the MIDlet builds, mostly by setting its fields through Phone and
 * calling paint directly with a graphics object from Phone, so each paint is one game step. Before
 * each test the menu is shown and the game is reset to level 1, score 0, an empty board and the
 * game state. Because the canvas is hidden, TickTask's step spawns nothing and only the test
 * changes the board. Helpers place cars of a given type at chosen points and paint until a state
 * ends.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortavex.TrafficControl.LevelSelector;
import com.dortavex.TrafficControl.MainCanvas;
import com.dortavex.TrafficControl.Preferences;
import com.dortavex.TrafficControl.Road;
import com.dortavex.TrafficControl.RoadStyle;
import com.dortavex.TrafficControl.TrafficCar;
import com.dortavex.TrafficControl.TrafficControlMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The game screens of GameCanvas as the MIDlet builds it. Between tests the canvas is hidden, so
 * that only the test paints it and its clock adds no cars.
 */
public class GameTest {

    private static GameCanvas game;
    private static Graphics g;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start("No");
        game = GameCanvas.instance;
        g = Phone.graphics();
    }

    @Before
    public void hideAndPlay() throws Exception {
        // Showing the menu hides the game; the wait matters because TickTask spawns cars and takes
        // coins only while the canvas is shown.
        TrafficControlMidlet.midlet.callMainCanvas();
        assertTrue(Phone.waitFor(() -> !game.isShown()));
        game.state = GameCanvas.STATE_GAME;
        game.level = 1;
        Phone.set(game, "score", 0);
        Phone.set(game, "removedCount", 0);
        // Clears every car slot in the array the canvas reads, so no car carries over from an
        // earlier test.
        java.util.Arrays.fill(cars(), null);
    }

    private static TrafficCar[] cars() throws Exception {
        return (TrafficCar[]) Phone.get(game, "cars");
    }

    private static int score() throws Exception {
        return ((Integer) Phone.get(game, "score")).intValue();
    }

    /**
     * Builds a TrafficCar and sets its private position by field name, so the test can place it
     * anywhere.
     */
    private static TrafficCar car(int slot, int type, int x, int y) throws Exception {
        TrafficCar car = new TrafficCar(game, type);
        Phone.set(car, "x", x);
        Phone.set(car, "y", y);
        cars()[slot] = car;
        return car;
    }

    private static void paintWhile(int state) {
        // Caps the loop at 200 paints, so a state that never ends fails the later assertions
        // instead of hanging.
        for (int i = 0; i < 200 && game.state == state; i++) {
            game.paint(g);
        }
    }

    private static void crash() throws Exception {
        // Two type-2 cars on the same spot must touch; the test expects game over within two
        // paints.
        car(0, 2, 0, 100);
        car(1, 2, 0, 100);
        game.paint(g);
        game.paint(g);
        assertEquals(GameCanvas.STATE_GAME_OVER, game.state);
    }

    @Test
    public void levelSelectionMovesAndStartsOnlyUnlockedLevels() throws Exception {
        TrafficControlMidlet.midlet.callGameCanvas();
        assertTrue(Phone.waitFor(() -> game.isShown()));
        TrafficControlMidlet.midlet.callMainCanvas();
        assertTrue(Phone.waitFor(() -> !game.isShown()));
        assertEquals(GameCanvas.STATE_LEVEL_SELECT, game.state);
        LevelSelector menu = (LevelSelector) Phone.get(game, "levelSelector");
        LevelSelector.saveLevel(1);
        menu.paint(g);
        Phone.set(menu, "selected", 0);
        // From cell 0, -4 and then -2 must land on cell 3, which is locked after saveLevel(1), so
        // fire leaves the state alone.
        game.keyPressed(-4);
        game.keyPressed(-2);
        assertEquals(3, menu.getSelected());
        game.keyPressed(-5); // locked
        assertEquals(GameCanvas.STATE_LEVEL_SELECT, game.state);
        game.pointerPressed(150, 50); // the locked second cell
        assertEquals(GameCanvas.STATE_LEVEL_SELECT, game.state);
        game.pointerPressed(60, 50); // the first cell
        assertEquals(GameCanvas.STATE_GAME, game.state);
        assertEquals(1, game.level);

        // On an 8-level selector built for 320 by 240, -3 from cell 0 wraps to 7, -2 at 7 stays
        // there, and -4 from 7 wraps back to 0.
        LevelSelector landscape = new LevelSelector(320, 240, 8);
        landscape.handleKey(-3);
        assertEquals(7, landscape.getSelected());
        landscape.handleKey(-2);
        assertEquals(7, landscape.getSelected());
        landscape.handleKey(-4);
        assertEquals(0, landscape.getSelected());
    }

    @Test
    public void helpScrollsWithinItsTextAndSkipStartsPlay() throws Exception {
        Road road = new Road();
        road.setPosition(100, 40);
        road.setStyle(RoadStyle.DEFAULT);
        road.paint(g);
        road.moveDown();
        assertEquals(0, Phone.get(road, "firstLine"));
        // 500 moves are more than the text has lines, so firstLine must stop at the line count
        // minus the lines a 40-pixel box holds.
        for (int i = 0; i < 500; i++) {
            road.moveUp();
        }
        int lines = ((Vector) Phone.get(road, "lines")).size();
        assertEquals(lines - 40 / RoadStyle.DEFAULT.font.getHeight(), Phone.get(road, "firstLine"));

        game.state = GameCanvas.STATE_HELP;
        game.paint(g);
        // Both the right soft key and a tap in the bottom-right corner skip help and start play.
        game.keyPressed(-7);
        assertEquals(GameCanvas.STATE_GAME, game.state);
        game.state = GameCanvas.STATE_HELP;
        game.pointerPressed(235, 315); // skip
        assertEquals(GameCanvas.STATE_GAME, game.state);
    }

    @Test
    public void clockBringsCarsWhileTheGameIsShown() throws Exception {
        TrafficControlMidlet.display.setCurrent(game);
        // Needs CAR_TICKS, 80 ticks of the clock, with the canvas shown.
        assertTrue(Phone.waitFor(() -> cars()[0] != null));
    }

    @Test
    public void carsMoveOnTheirLanesAndTapsSpeedStopAndResendThem() throws Exception {
        // Each type moves one pixel per paint in the listed direction; types 5 to 8 move like
        // types 1 to 4.
        int[][] steps = {{0, 1}, {1, 0}, {-1, 0}, {0, -1}, {0, 1}, {1, 0}, {-1, 0}, {0, -1}};
        for (int type = 1; type <= 8; type++) {
            TrafficCar car = car(0, type, 100, 100);
            game.paint(g);
            assertEquals(100 + steps[type - 1][0], car.getX());
            assertEquals(100 + steps[type - 1][1], car.getY());
        }
        TrafficCar car = car(0, 2, 100, 100);
        // Each tap on the car changes its step per paint: first 4, then 0, then 2.
        int[] moves = {4, 0, 2};
        for (int i = 0; i < moves.length; i++) {
            game.pointerPressed(car.getX() + 5, car.getY() + 5);
            int x = car.getX();
            game.paint(g);
            assertEquals(moves[i], car.getX() - x);
        }
        // At x 240 the car leaves on the next paint, which empties its slot and adds 10 points.
        Phone.set(car, "x", 240);
        game.paint(g);
        assertNull(cars()[0]);
        assertEquals(10, score());
        new SpriteFont().drawText(g, "high score 10", 0, 0, 0, 1);
    }

    @Test
    public void aCarTakesACoinForFiftyAndAnUntakenCoinGoesAfter200Paints() throws Exception {
        Coin[] coins = (Coin[]) Phone.get(game, "coins");
        game.spawnCoin();
        game.paint(g);
        TrafficCar car = car(1, 2, ((Integer) Phone.get(coins[0], "x")).intValue(), ((Integer) Phone.get(coins[0], "y")).intValue());
        // Frame 0 avoids the collision error on the second frame described in TickTask, so
        // collectCoins takes the coin here.
        Phone.set(car, "frame", 0);
        game.paint(g);
        game.collectCoins();
        assertNull(coins[0]);
        assertEquals(50, score());

        cars()[1] = null;
        game.spawnCoin();
        // A coin outlasts 199 paints and is gone after the 200th.
        for (int i = 0; i < 199; i++) {
            game.paint(g);
        }
        assertNotNull(coins[0]);
        game.paint(g);
        assertNull(coins[0]);
    }

    @Test
    public void tenCarsThroughLevelOneShowTheLevelScreenUnlockLevelTwoAndClearTheBoard() throws Exception {
        // With nine cars already gone, the car at x 240 finishes level 1 and the one at y 320
        // leaves in the same paint; the level screen must still show, now at level 2.
        Phone.set(game, "removedCount", 9);
        car(0, 2, 240, 100);
        car(1, 1, 50, 100);
        car(2, 1, 150, 320); // leaves in the same frame
        game.paint(g);
        assertEquals(GameCanvas.STATE_LEVEL, game.state);
        assertEquals(2, game.level);
        assertEquals("2", Preferences.load("levelun"));
        paintWhile(GameCanvas.STATE_LEVEL);
        game.paint(g);
        assertEquals(GameCanvas.STATE_GAME, game.state);
        // The level screen clears the board, so car 1, placed before it, is gone.
        assertNull(cars()[1]);

        car(1, 1, 50, 100);
        // On level 2, -6 pauses and fire resumes, and neither clears the board.
        game.keyPressed(-6); // pause and resume on level 2 keep the board
        game.keyPressed(-5);
        game.paint(g);
        assertEquals(GameCanvas.STATE_GAME, game.state);
        assertNotNull(cars()[1]);

        LevelSelector menu = (LevelSelector) Phone.get(game, "levelSelector");
        menu.paint(g);
        // Choosing cell 1 starts level 2, which is now unlocked.
        Phone.set(menu, "selected", 1);
        menu.handleKey(-5);
        assertEquals(2, game.level);
    }

    @Test
    public void twoCarsTouchingEndTheGame() throws Exception {
        crash();
        game.paint(g);
    }

    @Test
    public void theEighthLevelDoneShowsTheWinScreen() throws Exception {
        game.level = 8;
        // 79 cars gone plus the one leaving makes 80, ten for each of the eight levels, so level 8
        // ends and the level screen gives way to the win screen.
        Phone.set(game, "removedCount", 79);
        car(0, 2, 240, 100);
        game.paint(g);
        paintWhile(GameCanvas.STATE_LEVEL);
        game.paint(g);
        assertEquals(GameCanvas.STATE_GAME_WIN, game.state);
    }

    @Test
    public void pauseShowsResumeAndFireOrATapGoesOn() throws Exception {
        game.paint(g);
        // A tap in the bottom-left corner pauses, which shows as the level state; fire resumes,
        // and so does a tap in the middle after -6 pauses.
        game.pointerPressed(5, 315); // pause
        assertEquals(GameCanvas.STATE_LEVEL, game.state);
        game.keyPressed(-5);
        game.paint(g);
        assertEquals(GameCanvas.STATE_GAME, game.state);
        game.keyPressed(-6);
        game.pointerPressed(120, 160); // resume
        game.paint(g);
        assertEquals(GameCanvas.STATE_GAME, game.state);
    }

    @Test
    public void submittedScoresAreStoredInOrderAndCancelStoresNothing() throws Exception {
        MainCanvas menu = MainCanvas.instance;
        String[] names = {"Ann", "", "Bob"};
        int[] scores = {70, 90, 100};
        // Each round ends a game with a score and -6 opens the name form; the first two rounds
        // press OK and the third presses Cancel.
        for (int i = 0; i < names.length; i++) {
            game.state = GameCanvas.STATE_GAME;
            Phone.set(game, "score", scores[i]);
            crash();
            game.keyPressed(-6);
            assertTrue(Phone.waitFor(() -> TrafficControlMidlet.display.getCurrent() == Phone.get(game, "nameForm")));
            ((TextField) Phone.get(game, "nameField")).setString(names[i]);
            game.commandAction((Command) Phone.get(game, i < 2 ? "okCommand" : "cancelCommand"), null);
            assertTrue(Phone.waitFor(() -> TrafficControlMidlet.display.getCurrent() == menu));
        }
        // The empty name is stored as "No Name"; 90 comes before 70, and the cancelled 100 is not
        // stored, so slot 2 stays empty.
        assertEquals("No Name", menu.highNames[0]);
        assertEquals(90, menu.highScores[0]);
        assertEquals("Ann", menu.highNames[1]);
        assertNull(menu.highNames[2]);

        // A new MainCanvas reloads the table from the record store; instance is set back because
        // the constructor replaced it.
        MainCanvas restarted = new MainCanvas();
        MainCanvas.instance = menu;
        assertEquals("Ann", restarted.highNames[1]);
        assertEquals(70, restarted.highScores[1]);
    }

    @Test
    public void backFromPlayReturnsToTheMenuAndResetsTheGame() throws Exception {
        game.level = 3;
        Phone.set(game, "score", 30);
        car(0, 1, 50, 100);
        TrafficControlMidlet.display.setCurrent(game);
        assertTrue(Phone.waitFor(() -> game.isShown()));
        // The right soft key during play returns to the menu and resets level, score and board.
        game.keyPressed(-7);
        assertTrue(Phone.waitFor(() -> TrafficControlMidlet.display.getCurrent() == MainCanvas.instance));
        assertEquals(1, game.level);
        assertEquals(0, score());
        assertNull(cars()[0]);
    }

    @Test
    public void onAnAsha501TheBackCommandActsAsTheRightSoftKey() throws Exception {
        // The canvas built under the default platform has no back command.
        assertNull(Phone.get(game, "backCommand"));
        String platform = System.getProperty("microedition.platform");
        System.setProperty("microedition.platform", "Nokia Asha 501");
        // A canvas built under this platform string gets a back command; GameCanvas.instance is
        // set back to game for the other tests.
        GameCanvas asha = new GameCanvas();
        GameCanvas.instance = game;
        asha.state = GameCanvas.STATE_GAME;
        asha.paint(g);
        // The back command opens the game options the way the right soft key does, and the next
        // paint returns to the menu.
        asha.commandAction((Command) Phone.get(asha, "backCommand"), asha);
        assertEquals(GameCanvas.STATE_GAME_OPTIONS, asha.state);
        asha.paint(g);
        assertEquals(GameCanvas.STATE_GAME, asha.state);
        assertTrue(Phone.waitFor(() -> TrafficControlMidlet.display.getCurrent() == MainCanvas.instance));
        // Puts the platform property back for later tests.
        System.setProperty("microedition.platform", platform);
    }
}
