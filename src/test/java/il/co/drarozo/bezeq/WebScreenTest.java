/*
 * Drives WebviewWrapperActivity under Robolectric and checks which URL its web view loads after
 * each resume, given the activity's static flags and the saved PushUrl preference, and where the
 * back key goes after a favorites listing. Expected addresses come from the server field inherited
 * from AppTest. The static fields are set directly and not reset here, so each check sees whatever
 * they hold at that point.
 */
package il.co.drarozo.bezeq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.b144.R;

import il.co.drarozo.bezeq.utils.Application;
import il.co.drarozo.bezeq.view.activities.FavoritesActivity;
import il.co.drarozo.bezeq.view.activities.WebviewWrapperActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WebScreenTest extends AppTest {

    @Test
    public void itLoadsThePageThatTheFlagsAskFor() {
        // Set before setup, so the first create already sees it.
        WebviewWrapperActivity.shouldShowSplashScreenImageView = true;
        ActivityController<WebviewWrapperActivity> screen = Robolectric.buildActivity(WebviewWrapperActivity.class).setup();
        // With no other flag set, the first load is the search page under the server's address.
        assertEquals(server.getAddress() + "/mobile/search.aspx", loaded(screen));
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.splash_image).getVisibility());

        WebviewWrapperActivity.shouldShowInfoUrlFirst(true);
        // Each pause().resume() on the same controller is expected to load again, so every flag
        // change is checked without rebuilding the activity.
        assertEquals(server.getAddress() + "/mobile/info.aspx", loaded(screen.pause().resume()));

        WebviewWrapperActivity.shouldShowMIDInfoFirst(true);
        WebviewWrapperActivity.midToShowFirst = "1002";
        // The info flag is still true here, so the MID case must win over it, giving
        // business.aspx?mid=1002.
        assertEquals(server.getAddress() + "/mobile/business.aspx?mid=1002", loaded(screen.pause().resume()));

        Application.savePref("PushUrl", "https://site.example/deal", screen.get());
        // A saved PushUrl wins over all flags and loads as saved rather than under the server
        // address; the preference is then expected to be empty, so it is used once.
        assertEquals("https://site.example/deal", loaded(screen.pause().resume()));
        assertEquals("", Application.readPref("PushUrl", screen.get()));
    }

    @Test
    public void backFromAListingOfTheFavoritesReturnsToThem() {
        WebviewWrapperActivity screen = Robolectric.buildActivity(WebviewWrapperActivity.class).setup().get();
        // Set after setup, so only the back-key handling sees it.
        WebviewWrapperActivity.isComingFromFavorites = true;
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(FavoritesActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Back is also expected to leave this activity in FavoritesActivity's static
        // webviewWarpperActivity field.
        assertEquals(screen, FavoritesActivity.webviewWarpperActivity);
    }

    /**
     * Gives the URL last passed to the web view, or null if nothing was loaded.
     */
    private static String loaded(ActivityController<WebviewWrapperActivity> screen) {
        return shadowOf((WebView) screen.get().findViewById(R.id.webview)).getLastLoadedUrl();
    }
}
