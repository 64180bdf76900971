/*
 * Base class for the Robolectric tests. Before each test it makes sure one PhoneBookServer is
 * running, points the app at it through the phonebook.service property and empties the recorded
 * events. The two shadows replace the analytics calls so tests can check event names, and the two
 * helpers poll because the app's requests finish on other threads.
 */
package il.co.drarozo.bezeq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import phonebook.service.PhoneBookServer;

/**
 * Runs the app on the stand-in service, and records the events that reach Firebase Analytics and
 * AppsFlyer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTest.FirebaseEvents.class, AppTest.AppsFlyerEvents.class})
public abstract class AppTest {
    static PhoneBookServer server;

    @Before
    public void startService() throws Exception {
        // Created once and then reused, so later tests see the same server and the state it keeps,
        // such as pin codes already sent.
        if (server == null) {
            server = new PhoneBookServer(0);
            System.setProperty("phonebook.service", server.getAddress());
        }
        // The lists are static, so they are cleared per test or they would carry events from
        // earlier tests.
        FirebaseEvents.events.clear();
        AppsFlyerEvents.events.clear();
    }

    /** The next activity that this one starts, waiting a while for one started on another thread. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about five seconds; each round first runs pending main-looper
        // tasks, where work posted from another thread lands. Returns null if nothing starts in
        // that time.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Waits for the pin code that the service sends to the phone on another thread. */
    static String pincodeSentTo(String phone) throws InterruptedException {
        // Same bound of about five seconds; returns null if no code arrives.
        for (int i = 0; i < 100 && server.getPincode(phone) == null; i++) {
            Thread.sleep(50);
        }
        return server.getPincode(phone);
    }

    @Implements(FirebaseAnalytics.class)
    public static class FirebaseEvents {
        static final List<String> events = new ArrayList<>();

        @Implementation
        public void logEvent(String name, Bundle parameters) {
            // Keeps only the event name and drops the parameters.
            events.add(name);
        }
    }

    @Implements(className = "com.appsflyer.AppsFlyerLibCore")
    public static class AppsFlyerEvents {
        static final List<String> events = new ArrayList<>();

        @Implementation
        public void trackEvent(Context context, String name, Map<String, Object> values) {
            events.add(name);
        }
    }
}
