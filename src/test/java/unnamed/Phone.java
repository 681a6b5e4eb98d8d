/*
 * Boots the MIDlet in microemu's headless runner within this JVM and lets tests drive and inspect
 * it. start writes a temporary JAD copy with its IOF line changed, launches the MIDlet, then polls
 * the MIDlet's static display to record the screens it passes through. waitFor polls any
 * condition, graphics gives an offscreen 240x320 surface, and get and set reach private fields by
 * reflection.
 */
package unnamed;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.dortavex.TrafficControl.MainCanvas;
import com.dortavex.TrafficControl.TrafficControlMidlet;

import org.microemu.app.Headless;

/**
 * Starts the real MIDlet headless in this JVM, on the 240x320 phone, from TrafficControl.jad with
 * its IOF set, or without IOF when it is null.
 */
public final class Phone {

    /** Returns the screens shown, by class name, until the main menu. */
    public static List<String> start(String iof) throws Exception {
        // The replacement only happens on an exact "IOF: No\n" match; a null iof drops the line.
        String jad = new String(Files.readAllBytes(Paths.get("TrafficControl.jad")), "UTF-8").replace("IOF: No\n", iof == null ? "" : "IOF: " + iof + "\n");
        File file = File.createTempFile("TrafficControl", ".jad");
        file.deleteOnExit();
        Files.write(file.toPath(), jad.getBytes("UTF-8"));
        Headless.main(new String[]{"--usesystemclassloader", "--propertiesjad", file.getPath(), "--rms", "memory",
            "--device", "org/microemu/device/large/device.xml", "com.dortavex.TrafficControl.TrafficControlMidlet"});
        List<String> screens = new ArrayList<String>();
        // The loop stops once MainCanvas is current, or after 200 polls of 20 ms, roughly four
        // seconds.
        for (int i = 0; i < 200 && !(TrafficControlMidlet.display.getCurrent() instanceof MainCanvas); i++) {
            Object current = TrafficControlMidlet.display.getCurrent();
            String name = current == null ? null : current.getClass().getSimpleName();
            // A name is recorded only when it differs from the previous one, so A, A, B, A yields
            // A, B, A.
            if (name != null && (screens.isEmpty() || !screens.get(screens.size() - 1).equals(name))) {
                screens.add(name);
            }
            Thread.sleep(20);
        }
        // The last entry is MainCanvas only if the loop ended by reaching it rather than by the
        // poll limit.
        screens.add(TrafficControlMidlet.display.getCurrent().getClass().getSimpleName());
        return screens;
    }

    /** Waits up to ten seconds for the condition; false if it never held. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    public static Graphics graphics() {
        return Image.createImage(240, 320).getGraphics();
    }

    public static Object get(Object owner, String name) throws Exception {
        // getDeclaredField searches only the owner's own runtime class, not its superclasses; set
        // below works the same way.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    public static void set(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
