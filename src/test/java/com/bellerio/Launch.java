package com.bellerio;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app (run with: mvn -q test -Dtest=Launch): finds the manifest's
 * MAIN/LAUNCHER activity, starts it under Robolectric with the backend stand-in up, follows the
 * screens the app starts and prints the one it stays on. The app's SharedPreferences are kept in
 * target/launch-data between runs, as a phone keeps them between starts; delete that folder for a
 * first run again.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private static final File SAVED_PREFS = new File(System.getProperty("launch.data", "target/launch-data"), "shared_prefs");

    @Test
    public void launch() throws Exception {
        holdFrames();
        server.StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        File prefs = new File(app.getApplicationInfo().dataDir, "shared_prefs");
        copy(SAVED_PREFS, prefs);

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, launcherActivity(new File("src/main/AndroidManifest.xml")));
        Activity screen = null;
        for (int step = 0; intent != null && step < 10; step++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("Started: " + type.getSimpleName());
            intent = nextStartedActivity(app, 5000);
        }
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        copy(prefs, SAVED_PREFS);
    }

    /**
     * The activity whose intent filter holds action MAIN and category LAUNCHER, as a class name.
     */
    static String launcherActivity(File manifest) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element root = factory.newDocumentBuilder().parse(manifest).getDocumentElement();
        String pkg = root.getAttribute("package");
        NodeList activities = root.getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element activity = (Element) activities.item(i);
            String filters = "";
            NodeList children = activity.getElementsByTagName("*");
            for (int j = 0; j < children.getLength(); j++) {
                filters += " " + ((Element) children.item(j)).getAttributeNS(ANDROID, "name");
            }
            if (filters.contains(" android.intent.action.MAIN") && filters.contains(" android.intent.category.LAUNCHER")) {
                String name = activity.getAttributeNS(ANDROID, "name");
                return name.startsWith(".") ? pkg + name : name;
            }
        }
        throw new IllegalStateException("No MAIN/LAUNCHER activity in " + manifest);
    }

    /**
     * Robolectric moves its clock on at every drawn frame, so the guide's endlessly repeating
     * animation would keep the main looper busy for ever. With frames held, the clock moves only
     * when nextStartedActivity moves it, a frame at a time.
     */
    public static void holdFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Runs the main looper, frame by frame, until the app starts another activity, or null after
     * timeoutMillis.
     */
    public static Intent nextStartedActivity(Application app, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void copy(File from, File to) throws IOException {
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        to.mkdirs();
        for (File file : files) {
            Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
