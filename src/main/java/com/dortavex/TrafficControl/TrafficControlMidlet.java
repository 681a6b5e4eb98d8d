/*
 * Entry point that copies application properties into AppInfo, decides whether ads are allowed,
 * builds the main and game canvases, and switches between them. Permission is a Preferences flag
 * compared with pasString: it is set locally when the IOF property is "No", the stored value is
 * used otherwise, and if that does not match, a loading screen is shown while RemoteConfig is
 * asked, with a matching answer saved for later launches. When ads are allowed, a start ad is
 * shown at launch and an exit ad on midpStop; otherwise exit destroys the app directly.
 */
package com.dortavex.TrafficControl;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import smapps.AdListener;
import smapps.AdManager;
import unnamed.AppInfo;
import unnamed.GameCanvas;

public class TrafficControlMidlet extends MIDlet implements AdListener {

    public static TrafficControlMidlet midlet;
    private GameCanvas gameCanvas;
    public MainCanvas mainCanvas;
    public static Display display;
    private AdManager adManager;
    private String homeUrl = "http://moreapps.example/more.html";
    public static String pasString = "Yes";
    public static int frontCanvas = 0;

    // remote ad key
    private String adCheckKey = "CheckADD";
    public static String adStatus = "";
    private boolean checkPassed = false;

    public TrafficControlMidlet() {



        display = Display.getDisplay(this);

        try {
            AppInfo.version = "Version " + getAppProperty("MIDlet-Version");
            AppInfo.vendor = getAppProperty("MIDlet-Vendor");
            AppInfo.appName = getAppProperty("MIDlet-Name");
            AppInfo.smId = getAppProperty("SMID");
            AppInfo.stats = getAppProperty("STATS");
            AppInfo.iof = getAppProperty("IOF");

            getAppProperty("ZID");
            getAppProperty("IA-X-appID");
            getAppProperty("WWWD");

            // A missing or non-numeric SMID throws here and the empty catch skips it, leaving
            // smIdValue unchanged; the properties copied above are already set.
            AppInfo.smIdValue = Integer.parseInt(AppInfo.smId);



        } catch (Exception e) {
        }

        midlet = this;

        isNokiaAsha501();

        String status = "";

        try {
            // A missing IOF takes the remote-check path.
            if ("No".equalsIgnoreCase(AppInfo.iof)) {
                adStatus = pasString;
                Preferences.save(adCheckKey, pasString);
            }

            adStatus = Preferences.load(adCheckKey);

            // A matching stored flag skips the remote check and goes straight to the start ad.
            if (adStatus.equalsIgnoreCase(pasString)) {

                mainCanvas = new MainCanvas();
                initGameCanvas();
                showAds();
            } else {
                // remote
                LoadingCanvas load = new LoadingCanvas(this, false);
                display.setCurrent(load);
                try {
                    status = RemoteConfig.getInstance().readStatus();

                } catch (Exception e) {
                }

                // A failed or absent remote reply is treated like a refusal.
                if (status == null) {
                    status = "";
                }
                if (status.equalsIgnoreCase(pasString)) {

                    // Set only here; startMainApp reads it together with adStatus.
                    checkPassed = true;

                    adStatus = pasString;  // allow ads

                    Preferences.save(adCheckKey, pasString);

                    mainCanvas = new MainCanvas();
                    initGameCanvas();
                    showAds();
                } else {

                    mainCanvas = new MainCanvas();
                    initGameCanvas();
                    load.ready = true;  // start load
                }

            }
        } catch (Exception e1) {
        }

    }

    /**
     * True only when the microedition.platform property contains both checked substrings; false
     * when the property is absent.
     */
    public static boolean isNokiaAsha501() {
        String model = "";
        boolean isAsha501 = false;
        if ((model = System.getProperty("microedition.platform")) != null) {
            if (model.indexOf("50") != -1 && model.indexOf("Asha") != -1) {
                isAsha501 = true;
            }

        }

        return isAsha501;

    }

    public void startApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // notifyDestroyed tells the system the MIDlet has finished.
        notifyDestroyed();
    }

    protected void pauseApp() {
    }

    private void initGameCanvas() {

        gameCanvas = new GameCanvas();
    }

    // calling for hyper links
    public void iOpenUrl(String url) {
        System.out.println("iOpenUrl " + url);
        // Empty or non-http URLs fall back to homeUrl; platformRequest failures are ignored.
        if (url.length() == 0 || !url.startsWith("http")) {
            url = homeUrl;
        }

        try {
            System.out.println("iOpenUrl " + url);
            platformRequest(url);
        } catch (Exception ex) {
        }

    }

    public void callMainCanvas() {
        display.setCurrent(mainCanvas);
    }

    public void callGameCanvas() {
        // The level selection state is set before the canvas becomes current so its first paint
        // sees that state.
        gameCanvas.state = GameCanvas.STATE_LEVEL_SELECT;
        display.setCurrent(gameCanvas);
    }

    public void midpStop() {
        

        // Exit ads run only when the stored ad status equals pasString; otherwise the app is
        // destroyed at once.
        if (!adStatus.equalsIgnoreCase(pasString)) {

            destroyApp(true);
        } else {
            
            adManager = new AdManager(this, AppInfo.smIdValue, AppInfo.stats, this);
            adManager.showExitAd();
        }

    }

    private void showAds() {
        
        // A fresh AdManager is created for each ad shown.
        adManager = new AdManager(this, AppInfo.smIdValue, AppInfo.stats, this);
        adManager.showStartAd();
    }

    public void startMainApp() {

        // Either branch shows a new LoadingCanvas created with true.
        if (adStatus.equalsIgnoreCase(pasString) && !checkPassed) {
            TrafficControlMidlet.display.setCurrent(new LoadingCanvas(this, true));
        } else {
            TrafficControlMidlet.display.setCurrent(new LoadingCanvas(this, true));
        }
    }

    public void ExisMainApp() {
        destroyApp(true);
    }
}
