/*
 * Tests of the launch path. MainActivity hands over to the splash and finishes, the url inside a
 * push payload ends up in the PushUrl preference that the web screen opens later, and removing the
 * task makes OnDestroyService log its event and stop.
 */
package il.co.drarozo.bezeq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import il.co.drarozo.bezeq.servises.OnDestroyService;
import il.co.drarozo.bezeq.utils.Application;
import il.co.drarozo.bezeq.view.activities.MainActivity;
import il.co.drarozo.bezeq.view.activities.SplashActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

public class LaunchTest extends AppTest {

    @Test
    public void launchStartsSplashAndFinishes() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(SplashActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushPayloadStoresItsUrl() {
        // The inner JSON has no url, so nothing is stored and PushUrl reads back empty.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, push("{\"u\":\"{}\"}")).setup();
        assertEquals("", pushUrl());
        // The u field holds JSON as a string, and its url is saved; newIntent delivers a push to
        // the running activity.
        main.newIntent(push("{\"u\":\"{\\\"url\\\":\\\"https://site.example/deal\\\"}\"}"));
        assertEquals("https://site.example/deal", pushUrl());
        // A payload that is not JSON leaves the earlier URL in place rather than clearing it.
        main.newIntent(push("not json"));
        assertEquals("https://site.example/deal", pushUrl());
    }

    @Test
    public void removingTheTaskLogsAndStops() {
        // Created and started the way the splash starts it, so stopSelf has a started service to
        // stop.
        ServiceController<OnDestroyService> service = Robolectric.buildService(OnDestroyService.class).create().startCommand(0, 1);
        service.get().onTaskRemoved(new Intent());
        assertEquals(Arrays.asList("leaved_no_action"), FirebaseEvents.events);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    private static Intent push(String payload) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("push_payload", payload);
    }

    private static String pushUrl() {
        return Application.readPref("PushUrl", RuntimeEnvironment.getApplication());
    }
}
