/*
 * Tests of the favorites screen. Each test saves two favorites (mids 1001 and 1003) and creates a
 * web screen first, so the tests can check that the favorites screen finishes it. They cover
 * listing and opening, deleting in delete mode, the notice for an empty list, dialing, and back.
 */
package il.co.drarozo.bezeq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.b144.R;

import il.co.drarozo.bezeq.utils.Application;
import il.co.drarozo.bezeq.view.activities.FavoritesActivity;
import il.co.drarozo.bezeq.view.activities.WebviewWrapperActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class FavoritesTest extends AppTest {
    private WebviewWrapperActivity web;

    @Before
    public void storeTwoFavorites() {
        // The flag is static, so it is reset here, or a delete-mode test would leak into the next
        // one.
        FavoritesActivity.isInDeleteMode = false;
        Application.savePref("PREFS_FAVORITES_KEY", "[{\"name\":\"פיצה השכונה\",\"address\":\"הרצל 5, חיפה\",\"telephone\":\"048123456\",\"mid\":\"1001\"},"
                + "{\"name\":\"פרחי הגליל\",\"address\":\"פאולוס השישי 12, נצרת\",\"telephone\":\"046578899\",\"mid\":\"1003\"}]", RuntimeEnvironment.getApplication());
        // Built before the favorites screen so that screen has this instance to finish.
        web = Robolectric.buildActivity(WebviewWrapperActivity.class).setup().get();
    }

    @Test
    public void bothAreListedAndATapOpensTheListing() {
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        ListView list = favorites.findViewById(R.id.listview_favorites);
        // populateItems makes the ListView create its rows so the test can read them by child
        // index.
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        assertEquals("פרחי הגליל", ((TextView) list.getChildAt(1).findViewById(R.id.favorite_name)).getText().toString());
        assertEquals("046578899", ((TextView) list.getChildAt(1).findViewById(R.id.favorite_phone)).getText().toString());

        // Tapping row 1 (mid 1003) finishes the old web screen and starts a new one.
        shadowOf(list).performItemClick(1);
        assertTrue(web.isFinishing());
        assertEquals(WebviewWrapperActivity.class.getName(), shadowOf(favorites).getNextStartedActivity().getComponent().getClassName());
        // Building the started screen runs onResume, where loadFirstPage uses the MID flag the tap
        // left and loads the business page for 1003.
        WebviewWrapperActivity listing = Robolectric.buildActivity(WebviewWrapperActivity.class).setup().get();
        assertEquals(server.getAddress() + "/mobile/business.aspx?mid=1003",
                shadowOf(listing.<android.webkit.WebView>findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void inDeleteModeATapDeletes() {
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        // Menu item 0 turns on delete mode, where a tap deletes a row instead of opening it.
        shadowOf(favorites).clickMenuItem(0);
        ListView list = favorites.findViewById(R.id.listview_favorites);
        shadowOf(list).performItemClick(0);
        // The deletion reaches the saved preference, not just the adapter: two become one.
        assertEquals(1, Application.getFavoritesFromPrefs(favorites).size());
        shadowOf(list).performItemClick(0);
        // After the second deletion the list is empty, yet the screen stays open with no notice,
        // unlike the start-up case below.
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(favorites.isFinishing());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withNoneANoticeClosesTheScreen() {
        // An empty saved value reads as an empty list, which makes the screen show its notice.
        Application.savePref("PREFS_FAVORITES_KEY", "", RuntimeEnvironment.getApplication());
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the dialog button posted, after which the screen is finishing.
        ShadowLooper.idleMainLooper();
        assertTrue(favorites.isFinishing());
    }

    @Test
    public void theCallControlDialsAndBackReturnsToTheWebScreen() {
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        ListView list = favorites.findViewById(R.id.listview_favorites);
        shadowOf(list).populateItems();
        // Row 0 is the first stored favorite, so its number 048123456 becomes the tel: URI.
        list.getChildAt(0).findViewById(R.id.favorite_call).performClick();
        Intent dial = shadowOf(favorites).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:048123456", dial.getDataString());

        // Back finishes both the favorites screen and the earlier web screen, and starts a fresh
        // web screen.
        favorites.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
        assertTrue(favorites.isFinishing());
        assertEquals(WebviewWrapperActivity.class.getName(), shadowOf(favorites).getNextStartedActivity().getComponent().getClassName());
    }
}
