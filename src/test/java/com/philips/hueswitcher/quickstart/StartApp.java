package com.philips.hueswitcher.quickstart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README, "Start"): mvn -q test-compile exec:exec@start. It starts the bridge
 * stand-in with the app's network settings pointed at it, has Robolectric launch
 * BridgeConnectionActivity as Android would, and prints each screen (activity and visible texts)
 * as the app finds the bridge, is tapped to connect, asks for the link button (the stand-in's is
 * pressed then) and opens the main screen. The host's part only: no checks. Its name keeps it out
 * of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        TestBridge bridge = TestBridge.start();
        System.out.println("Bridge stand-in on http://127.0.0.1:" + bridge.standIn.getPort()
                + ", SSDP on UDP 127.0.0.1:" + bridge.standIn.getSsdpPort());
        Activity screen = Robolectric.buildActivity(BridgeConnectionActivity.class).setup().get();
        String shown = screen(screen);
        System.out.println(shown);
        boolean tapped = false;
        boolean pressed = false;
        // 60 seconds in real time: the host's clock stands still while the app waits on the network.
        for (int wait = 0; wait < 3000; wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            String now = screen(screen);
            if (!now.equals(shown)) {
                System.out.println(now);
                shown = now;
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                if (screen instanceof HueSwitcher) {
                    TestBridge.settle();
                    System.out.println(screen(screen));
                    bridge.stop();
                    return;
                }
            }
            ListView found = (ListView) screen.findViewById(R.id.bridge_discovery_result_list);
            if (!tapped && found != null && found.isShown() && found.getCount() > 0) {
                System.out.println("> tap the first bridge found");
                shadowOf(found).performItemClick(0);
                tapped = true;
            }
            View pushlink = screen.findViewById(R.id.pushlink_image);
            if (!pressed && pushlink != null && pushlink.isShown()) {
                System.out.println("> press the link button on the bridge stand-in");
                bridge.standIn.pressLinkButton();
                pressed = true;
            }
        }
        bridge.stop();
        throw new IllegalStateException("the main screen did not open within 60 seconds");
    }

    /** The activity's name and the texts it shows, in layout order. */
    private static String screen(Activity activity) {
        StringBuilder shown = new StringBuilder(activity.getClass().getSimpleName() + ":");
        texts(activity.getWindow().getDecorView(), shown);
        return shown.toString();
    }

    private static void texts(View view, StringBuilder shown) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.append(" [").append(((TextView) view).getText().toString().replace('\n', ' ')).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
