/*
 * Splash tests. With GPS enabled and fine location granted, the splash starts OnDestroyService,
 * logs app_open to both analytics libraries and opens the web screen with no dialog. Without them
 * it shows a notice that cannot be cancelled, and no screen starts until its positive button is
 * pressed.
 */
package il.co.drarozo.bezeq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;

import il.co.drarozo.bezeq.servises.OnDestroyService;
import il.co.drarozo.bezeq.view.activities.SplashActivity;
import il.co.drarozo.bezeq.view.activities.WebviewWrapperActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SplashTest extends AppTest {

    @Test
    public void withGpsAndLocationItOpensTheWebScreen() throws Exception {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both the provider and the permission are set, because this test expects no notice at
        // all.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(OnDestroyService.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());
        assertEquals(Arrays.asList("app_open"), FirebaseEvents.events);
        assertEquals(Arrays.asList("app_open"), AppsFlyerEvents.events);
        // Polls, since the web screen may be started after work on another thread.
        assertEquals(WebviewWrapperActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutLocationANoticeLeadsOn() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(notice).isCancelable());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        // Pressing the positive button is what lets the splash go on to the web screen.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(WebviewWrapperActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
