/*
 * Runs the traffic game as a state machine driven by the state field, with most per-frame game
 * logic inside paint. In STATE_GAME, each paint removes cars that have left the screen and scores
 * them, ages coins, advances levels, and turns any car crash into a pending game over. Outcomes
 * that need a full-screen hud go through STATE_GAME_OPTIONS with pendingAction set. When the hud
 * finishes, handleAction applies that action. Key and touch input is mapped onto soft-key codes in
 * keyPressed, and the constructor publishes the static instance and screen size before anything
 * else reads them.
 */
package unnamed;

import com.dortavex.TrafficControl.LevelSelector;
import com.dortavex.TrafficControl.MainCanvas;
import com.dortavex.TrafficControl.Road;
import com.dortavex.TrafficControl.RoadStyle;
import com.dortavex.TrafficControl.ScoreStore;
import com.dortavex.TrafficControl.TrafficCar;
import com.dortavex.TrafficControl.TrafficControlMidlet;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import smapps.Hud;
import smapps.HudListener;

public final class GameCanvas extends Canvas implements CommandListener, HudListener {

    private Timer gameTimer;
    /**
     * This is set in the constructor and passed to Hud.create as the hud's canvas.
     */
    public static GameCanvas instance;

    private Image levelImage, gameOverImage, submitImage, backImage, mainMenuImage, backgroundImage,
            lifeDownImage, pausedImage, resumeImage, winImage, skipImage;
    /**
     * Coin reads these in its field initializers, so no Coin may be built before this constructor
     * runs.
     */
    public static int screenWidth, screenHeight;
    public Hud hud;
    public static final int STATE_GAME = 0;
    public static final int STATE_GAME_OVER = 3;
    public static final int STATE_LEVEL_SELECT = 8; // Level selection state
    public static final int STATE_LEVEL = 4; // Level display state
    public static final int STATE_GAME_OPTIONS = 5; // Full-screen hud state before a pending action
    public static final int STATE_GAME_WIN = 6; // Game win state
    public static final int STATE_HELP = 7; // Scrolling text screen with skip button
    /**
     * The game starts on the help screen; code -7 moves it to STATE_GAME.
     */
    public int state = STATE_HELP; // Initial state
    /**
     * handleAction reads this and then clears it to 0 after every non-forwarded call.
     */
    private int pendingAction = 0; // 0: none, 1: call main menu, 2: game over, 3: game win
    /**
     * This counts cars that left the screen, and it drives level advancement. handleAction zeroes
     * it when a new level begins.
     */
    private int removedCount = 0; // Counter for removed entities
    public int level = 1;
    private int score = 0;
    private Road road;
    /**
     * This is set when a level is passed; the next handleAction then clears the board for the new
     * level.
     */
    private boolean levelStarted = false;
    /**
     * When false, the level screen shows the resume image, which means the game is paused.
     * Painting STATE_GAME sets it back to true.
     */
    public boolean intro = false;
    private int hudHeight;
    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * This is only used when startTimer creates a timer. A new value takes effect after the timer
     * has been cancelled and recreated.
     */
    private int timerPeriod = 20;
    /**
     * Field initializers run in textual order, so this must stay above carTapCounters, which is
     * sized from it.
     */
    private int maxCars = 8;
    private TrafficCar[] cars;
    private SpriteFont textRenderer;
    private LevelSelector levelSelector;
    /**
     * Slot i pairs with coinCounters[i], which holds that coin's age in painted frames.
     */
    private Coin[] coins = new Coin[5];

    // Back command for Nokia Asha 501
    private Command backCommand;

    // Frame counter for the level screen
    private int frameCounter = 0;
    // Coin lifetimes (cycles)
    private int[] coinCounters = new int[5];
    // Tap counters per car
    private int[] carTapCounters = new int[maxCars];

    /**
     * Screen size is read before any image is scaled. If any image fails to load, the remaining
     * loads and startTimer are skipped, but the hud and road setup below still run.
     */
    public GameCanvas() {
        try {
            setFullScreenMode(true);

            instance = this;
            screenWidth = getWidth();
            screenHeight = getHeight();
            cars = new TrafficCar[maxCars];
            textRenderer = new SpriteFont();
            road = new Road();

            levelImage = Image.createImage("/res/game/LEVEL.png");
            // Both sizes are taken from the screen height. On a 320-pixel-high screen this gives
            // 128 by 80.
            levelImage = TrafficCar.scaleImage(levelImage, TrafficCar.percentOf(screenHeight, 40), TrafficCar.percentOf(screenHeight, 25));

            gameOverImage = Image.createImage("/res/game/gameover.png");
            gameOverImage = TrafficCar.scaleImage(gameOverImage, TrafficCar.percentOf(screenHeight, 40), TrafficCar.percentOf(screenHeight, 25));

            submitImage = Image.createImage("/res/game/unsub.png");
            submitImage = TrafficCar.scaleImage(submitImage, TrafficCar.percentOf(screenHeight, 25), TrafficCar.percentOf(screenHeight, 10));

            backImage = Image.createImage("/res/game/back.png");
            backImage = TrafficCar.scaleImage(backImage, TrafficCar.percentOf(screenHeight, 25), TrafficCar.percentOf(screenHeight, 10));

            mainMenuImage = Image.createImage("/res/game/Mainmenu.png");
            mainMenuImage = TrafficCar.scaleImage(mainMenuImage, TrafficCar.percentOf(screenHeight, 25), TrafficCar.percentOf(screenHeight, 10));

            lifeDownImage = Image.createImage("/res/game/OpplifeDown.png");
            lifeDownImage = TrafficCar.scaleImage(lifeDownImage, TrafficCar.percentOf(screenHeight, 75), TrafficCar.percentOf(screenHeight, 18));

            pausedImage = Image.createImage("/res/game/paused.png");
            pausedImage = TrafficCar.scaleImage(pausedImage, TrafficCar.percentOf(screenHeight, 25), TrafficCar.percentOf(screenHeight, 10));

            resumeImage = Image.createImage("/res/game/resume.png");
            resumeImage = TrafficCar.scaleImage(resumeImage, TrafficCar.percentOf(screenHeight, 40), TrafficCar.percentOf(screenHeight, 25));
            
            winImage = Image.createImage("/res/game/win.png");
            winImage = TrafficCar.scaleImage(winImage, TrafficCar.percentOf(screenHeight, 40), TrafficCar.percentOf(screenHeight, 25));

            skipImage = Image.createImage("/res/game/skip.png");
            skipImage = TrafficCar.scaleImage(skipImage, TrafficCar.percentOf(screenHeight, 25), TrafficCar.percentOf(screenHeight, 10));

            backgroundImage = Image.createImage("/res/game/background.png");
            backgroundImage = TrafficCar.scaleImage(backgroundImage, screenWidth, screenHeight);
            // The timer starts only after every image has loaded.
            startTimer();

        } catch (Exception e) {

            e.printStackTrace();

        }

        // Add Back command for Nokia Asha 501
        if (TrafficControlMidlet.isNokiaAsha501()) {
            backCommand = new Command("BACK", Command.BACK, 1);
            addCommand(backCommand);
            setCommandListener(this);
        }

        hud = Hud.create(TrafficControlMidlet.midlet, screenWidth, screenHeight, instance, this, TrafficControlMidlet.adStatus);
        hudHeight = hud.getTopHeight();
        int gap = hud.getBottomHeight();
        // The road fills the space between the top and bottom hud bars. For example, 320 - (40 +
        // 30) = 250.
        int roadHeight = screenHeight - (hudHeight + gap);

        // The road is 96% of the width and sits 2% in from the left, so it is centred. Its top is
        // 6 pixels below the top bar.
        road.setPosition(TrafficCar.percentOf(screenWidth, 96), roadHeight);
        road.setOffset(TrafficCar.percentOf(screenWidth, 2), hudHeight + 6);
        road.setStyle(RoadStyle.DEFAULT);

        levelSelector = new LevelSelector(screenWidth, screenHeight, 8);
    }

    /**
     * Painting also updates the game: in STATE_GAME it moves cars out, scores them and changes
     * state. Repaint frequency therefore sets the pace of the game.
     */
    protected final void paint(Graphics g) {
        // Marks this canvas as the one in front. handleAction passes actions on to MainCanvas
        // while frontCanvas is 1.
        TrafficControlMidlet.frontCanvas = 2;
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight()); 

        // Draw background
        g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setFont(font);

        if (state == STATE_LEVEL_SELECT) {
            levelSelector.paint(g);
            hud.setFullScreen(false);
            hud.paint(g, 0, 0);

            // On Asha 501 the Back command replaces the drawn back button.
            if (!TrafficControlMidlet.isNokiaAsha501()) {
            g.drawImage(backImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            }
        } else if(state ==STATE_HELP)
        {// Panel image behind the scrolling text
            if(MainCanvas.panelImage!=null)
            g.drawImage(MainCanvas.panelImage,screenWidth/2,screenHeight/2,Graphics.VCENTER|Graphics.HCENTER);
            
            road.paint(g);
            // The clip is reset to the full screen so the hud and skip button are not cut off by
            // any clip left from road painting.
            g.setClip(0, 0, screenWidth, screenHeight);
            hud.setFullScreen(false);
            hud.paint(g, 0, 0);
            g.drawImage(skipImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        } else if(state==STATE_GAME)
        {
            // startTimer recreates the timer only if code -7 cancelled it, and the new timer picks
            // up the current timerPeriod.
            intro = true;
            startTimer();
            g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            // Paint all cars
            for (int i = 0; i < maxCars; i++) {
                if (cars[i] != null) {
                    cars[i].paint(g);

                    // Cars leaving the bottom edge
                    if ((cars[i].getType() == 1 || cars[i].getType() == 5) && cars[i].getY() > screenHeight) {
                        cars[i] = null;
                        score += 10;
                        removedCount++;
                        carTapCounters[i] = 0;
                    } // Cars leaving the right edge
                    else if ((cars[i].getType() == 2 || cars[i].getType() == 6) && cars[i].getX() > screenWidth) {
                        cars[i] = null;
                        score += 10;
                        removedCount++;
                        carTapCounters[i] = 0;
                    } // Cars leaving the left edge
                    else if ((cars[i].getType() == 3 || cars[i].getType() == 7) && cars[i].getX() < 0) {
                        cars[i] = null;
                        score += 10;
                        removedCount++;
                        carTapCounters[i] = 0;
                    } // Cars leaving the top edge
                    else if ((cars[i].getType() == 4 || cars[i].getType() == 8) && cars[i].getY() < 0) {
                        cars[i] = null;
                        score += 10;
                        removedCount++;
                        carTapCounters[i] = 0;
                    }
                }
            }

            // Paint all coins
            for (int i = 0; i < 5; i++) {
                if (coins[i] != null) {
                    coins[i].draw(g);
                    coinCounters[i]++;
                    if (coinCounters[i] == 200) {
                        coinCounters[i] = 0;
                        coins[i] = null;
                    }
                }
            }


            // Level advancement and game win check
            for (int lvl = 1; lvl < 9; lvl++) {
                if (level == lvl && removedCount >= lvl * 10) {
                    levelStarted = true;
                    state = STATE_LEVEL;
                    level++;
                    LevelSelector.saveLevel(level); // Save the new level
                    timerPeriod = (level << 1);
                }
                if (level == 8 && removedCount >= 80) {
                    state = STATE_GAME_OPTIONS;
                    pendingAction = 3;
                }
            }


            // Collision detection between cars
            for (int i = 0; i < maxCars; i++) {
                for (int j = 0; j < maxCars; j++) {
                    if (cars[i] != null && cars[j] != null && i != j) {
                        if (cars[i].getSprite().collidesWith(cars[j].getSprite(), true)) {
                            state = STATE_GAME_OPTIONS;
                            pendingAction = 2;
                            break;
                        }
                    }
                }
            }

            // Draw score and level text
            g.setColor(0x000000);
            textRenderer.drawText(g, "score" + score, 0,hud.getTopHeight(), Graphics.VCENTER | Graphics.HCENTER,1);
            textRenderer.drawText(g, "level" + level, screenWidth / 2 + screenWidth / 4,hud.getTopHeight(), Graphics.VCENTER | Graphics.HCENTER,1);

             
             // Draw UI elements
            hud.setFullScreen(false);
            hud.paint(g, 0, 0);
            
           
          g.setColor(0x000000);
            // Draw pause and back buttons
            if (MainCanvas.useImages) {
                g.drawImage(pausedImage, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            } else {
                g.drawString("Pause", 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            }

            if (!TrafficControlMidlet.isNokiaAsha501()) {
            g.drawImage(backImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            }
        } else if (state == STATE_GAME_OPTIONS) {
            hud.setFullScreen(true);
           if(!hud.paintFullScreen(g))
           {
          handleAction(Hud.closeAction);
           }

        } 
         else if(state ==STATE_LEVEL)
         {
           // The level screen lasts 120 paints before moving to STATE_GAME_OPTIONS. Because
           // frameCounter is incremented after being reset, the next stay starts counting from 1.
           if(frameCounter < 120)
           {
                    // The level banner and the paused resume screen are separate checks, so both
                    // can be drawn in one frame.
                    if(levelStarted){
                     g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(levelImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                    }
                        if(!intro)
                        {
                            
                            g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                            g.drawImage(resumeImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                            hud.setFullScreen(false);
                            hud.paint(g, 0, 0);

                        }
                        
           }
           else{
                state =   STATE_GAME_OPTIONS;  
                                   frameCounter = 0;

           }
           frameCounter++; 
         }

        else if (state == STATE_GAME_OVER) {
            try {
                hud.setFullScreen(false);
                hud.paint(g, 0, 0);
                g.drawImage(gameOverImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                g.setColor(0xA0);
                // Any exception here, such as MainCanvas.instance being unset, is swallowed and
                // the rest of the screen is not drawn.
                g.drawString("your score is " + score + " and high score is " + MainCanvas.instance.highScores[0], screenWidth / 2, (screenHeight / 2) + gameOverImage.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);

                g.drawImage(submitImage, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                g.drawImage(mainMenuImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);

            } catch (Exception ex) {
            }
        } else if (state== STATE_GAME_WIN) {
            
            hud.setFullScreen(false);
            hud.paint(g, 0, 0);
            g.drawImage(this.winImage,screenWidth/2,screenHeight/2,Graphics.VCENTER|Graphics.HCENTER);

            if (MainCanvas.useImages) {
                g.drawImage(submitImage, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            } else {
                g.setColor(0x000000);
                g.setFont(font);
                g.drawString("Submit Score", 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);

            }
            if (MainCanvas.useImages) {
                g.drawImage(mainMenuImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            } else {
                g.drawString("Main Menu", screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            }
        }
    }

    /**
     * Each coin that overlaps a car adds 50 and frees its slot. The break limits each car to one
     * coin per call.
     */
    public final void collectCoins() {
        for (int i = 0; i < maxCars; i++) {
            for (int j = 0; j < 5; j++) {
                if (cars[i] != null && coins[j] != null) {
                    if (cars[i].getSprite().collidesWith(coins[j].getSprite(), true)) {
                        score += 50;
                        coins[j] = null;
                        break;
                    }
                }
            }
        }
    }

    /**
     * The first empty slot gets a car with a random type. If all maxCars slots are full, no car is
     * spawned.
     */
    public final void spawnCar() {

        for (int i = 0; i < maxCars; i++) {
            if (cars[i] == null) {
                cars[i] = new TrafficCar(this, TrafficCar.randomInRange(1, 9));
                break;
            }
        }
    }

    /**
     * The coin's age counter is zeroed so the new coin gets its full 200-frame lifetime.
     */
    public final void spawnCoin() {

        for (int i = 0; i < 5; i++) {
            if (coins[i] == null) {

                coins[i] = new Coin(TrafficCar.randomInRange(1, 9));
                coinCounters[i] = 0;

                break;
            }
        }
    }

    /**
     * The timer is created only when none exists, so timerPeriod is fixed when the timer is
     * created.
     */
    private void startTimer() {

        if (gameTimer == null) {
            gameTimer = new Timer();

            gameTimer.schedule(new TickTask(this), 0, timerPeriod);
        }
    }

    /**
     * This resets score, progress and entities but leaves state, intro, levelStarted and
     * pendingAction to the caller.
     */
    private void resetGame() {
        score = 0;
        frameCounter = 0;
        level = 1;
        removedCount = 0;
        timerPeriod = 20;
        for (int i = 0; i < maxCars; i++) {
            cars[i] = null;
            carTapCounters[i] = 0;
        }
        for (int i = 0; i < 5; i++) {
            coins[i] = null;
        }
        hud.setFocus(false, false);
    }

    /**
     * Keys are handled first, then passed to the level selector (in that state) and always to the
     * hud, followed by a repaint.
     */
    protected final void keyPressed(int keycode) {
        switch (keycode) {
            // In play this pauses by showing the level screen with intro false. On game over or
            // win, the score is copied into pendingScore before resetGame zeroes it, and then the
            // name form is shown.
            case -6:
                if (state == STATE_GAME) {
                    intro = false;
                    state = STATE_LEVEL;
                    repaint();
                } else if (state == STATE_GAME_OVER || state ==STATE_GAME_WIN ) {
                   
                      pendingScore = score;
        System.out.println("come in Enter Name");
        nameForm = new Form("");
        nameField = new TextField("Enter Name", "", 12, TextField.ANY);
        okCommand = new Command("Ok", Command.OK, 2);
        cancelCommand = new Command("Cancel", Command.CANCEL, 2);
        nameForm.append(nameField);
        nameForm.addCommand(okCommand);
        nameForm.addCommand(cancelCommand);
        nameForm.setCommandListener(this);
        TrafficControlMidlet.display.setCurrent(nameForm);
                    resetGame();
                    state = STATE_GAME;
                }
                break;
            // This acts only on the paused screen. It then goes through the hud, whose
            // handleAction sets intro and returns to STATE_GAME.
            case -5: // Resume from the paused level screen
                if (state == STATE_LEVEL) {
                    
                    if(!intro)
                    {
                        state =STATE_GAME_OPTIONS;
                        repaint();
                    }
                }
                break;
            case -4:
                hud.setFocus(false, false);
                break;
            case -3:
                hud.setFocus(false, false);
                break;
            case -2:
                if (state != STATE_LEVEL_SELECT) hud.setFocus(false, true);
                if (road != null) road.moveUp();
                break;
            case -1:


                // Outside level selection the hud always takes focus.
                if (state != STATE_LEVEL_SELECT) {
                    hud.setFocus(true, false);
                } else {

                    // On level selection, the hud takes focus only when no level past the first
                    // is selected.
                    int selIndex = levelSelector.getSelected();
                    System.out.println(" selIndex  " + selIndex);
                    if (selIndex <= 0) {
                        hud.setFocus(true, false);
                    } else {
                        hud.setFocus(false, false);

                    }
                }

                if (road != null) road.moveDown();
                break;
            // In help this starts the game. Anywhere else it queues a return to the main menu and
            // stops the timer, which is recreated when STATE_GAME is next painted.
            case -7: // Also sent by the Back command on Nokia Asha 501
                if (state == STATE_HELP) {
                    state = STATE_GAME;
                } else {
                    state = STATE_GAME_OPTIONS;
                    pendingAction = 1;
                    System.out.println("call logo");
                    if (gameTimer != null) {
                        gameTimer.cancel();
                        gameTimer = null;
                    }
                   
                }
                break;
        }
        // Forward key events to the level selector only on level selection
        if (state == STATE_LEVEL_SELECT && levelSelector != null) {
            levelSelector.handleKey(keycode);
        }
        hud.handleKey(keycode);
        repaint();
    }

    /**
     * Touches are turned into key codes. The corner regions are sized from the skip and submit
     * images, and the bottom-right region acts as -7 in every state except on Asha 501.
     */
    protected final void pointerPressed(int px, int py) {
        // Bottom right corner acts as the right soft key
              if (!TrafficControlMidlet.isNokiaAsha501() && px > screenWidth - skipImage.getWidth() && py > screenHeight - skipImage.getHeight()) {
            keyPressed(-7);
            return;
        }
        // Bottom left corner acts as the left soft key
        if ((state == STATE_GAME_OVER || state == STATE_GAME_WIN ) && px > 0 && px < submitImage.getWidth() && py > screenHeight - submitImage.getHeight()) {
            keyPressed(-6);
            return;
        }
        if (state == STATE_GAME && px > 0 && px < submitImage.getWidth() && py > screenHeight - submitImage.getHeight()) {
            keyPressed(-6);
            return;
        }

        // Any touch inside the centred resume area sends -5 while intro is false, but -5 only acts
        // in STATE_LEVEL.
        if (!intro && (px > (screenWidth / 2) - (resumeImage.getWidth() / 2) && px < (screenWidth / 2) + (resumeImage.getWidth() / 2) && py > (screenHeight / 2) - (resumeImage.getHeight() / 2) && py < (screenHeight / 2) + (resumeImage.getHeight() / 2))) {
            keyPressed(-5);  // Resume button
        }

        if (state == STATE_LEVEL_SELECT) {
            levelSelector.handlePointer(px, py);
        }

        // Taps cycle a car through three steps: speed 4, then paused, then speed 2 and moving
        // again with the counter at 0. The hit box uses strict bounds, so a tap exactly on an edge
        // misses, and only the first car hit counts.
        if (state == STATE_GAME) {
            // Increase speed if car touched first time
            for (int i = 0; i < maxCars; i++) {
                if (cars[i] != null) {
                    if (px > cars[i].getX() && px < cars[i].getX() + cars[i].getSpriteWidth() &&
                            py > cars[i].getY() && py < cars[i].getY() + cars[i].getSpriteHeight()) {
                        carTapCounters[i]++;
                        if (carTapCounters[i] == 1) {
                            cars[i].setSpeed(4); // Increase speed
                        } else if (carTapCounters[i] == 2) {
                            cars[i].setPaused(true); // Pause the car
                        } else if (carTapCounters[i] == 3) {
                            cars[i].setSpeed(2); // restore speed
                            cars[i].setPaused(false); // restart the car
                            carTapCounters[i] = 0;
                        }
                        break;
                    }
                }
            }

        }

        hud.handlePointer(px, py);
        repaint();
    }

    /**
     * While MainCanvas is in front (frontCanvas 1), actions are passed on to it. Otherwise the
     * board is cleared if a level was just passed, a paused game is resumed, and then
     * pendingAction chooses the next state.
     */
    public final void handleAction(int action) {

        if (TrafficControlMidlet.frontCanvas == 1) {
            MainCanvas.instance.handleAction(action);
        } else {
           if(levelStarted){
               frameCounter = 0;
               removedCount = 0;
               for (int i = 0; i < maxCars; i++) {
                   cars[i] = null;
                   carTapCounters[i] = 0;
               }
               for (int i = 0; i < 5; i++) {
                   coins[i] = null;
               }
               hud.setFocus(false, false);
               state = STATE_GAME;
               levelStarted = false;
           }
            if (!intro) {
                intro = true;
                state = STATE_GAME;
            }
            // Code 1 returns to the main menu and resets the game so it restarts at level 1.
            if (pendingAction == 1) {
                TrafficControlMidlet.midlet.callMainCanvas();
                resetGame();
                state = STATE_GAME;
            } else if (pendingAction == 2) {
                state = STATE_GAME_OVER;
            } else if (pendingAction == 3) {
                state = STATE_GAME_WIN;
            }
            pendingAction = 0;
            repaint();

        }
    }
    /**
     * This holds the score across resetGame until the name form is submitted.
     */
    private int pendingScore;
    private Form nameForm;
    private Command okCommand;
    private Command cancelCommand;
    private TextField nameField;
    /**
     * OK saves pendingScore under the typed name, using "No Name" when the name is empty. Both OK
     * and Cancel set level selection and return to the main canvas.
     */
    public final void commandAction(Command c, Displayable d) {
        
               if (c == okCommand) {
        String name = nameField.getString();
        if (name.length() == 0) name = "No Name";

        new ScoreStore(TrafficControlMidlet.midlet.mainCanvas).save(pendingScore, name, name);

        state = STATE_LEVEL_SELECT;
        TrafficControlMidlet.midlet.callMainCanvas();
    } else if (c == cancelCommand) {
        // Go back without saving
        state = STATE_LEVEL_SELECT;
        TrafficControlMidlet.midlet.callMainCanvas();
    }
            else if (c == backCommand && TrafficControlMidlet.isNokiaAsha501() && TrafficControlMidlet.frontCanvas==2) {
                keyPressed(-7); // Simulate Back key
            }
            // The form references are dropped after any command, including Back.
            nameField=null;
        nameForm =null;
    }

    public final void refresh() {
        repaint();
    }

}
