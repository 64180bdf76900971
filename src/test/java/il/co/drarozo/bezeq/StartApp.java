/*
 * Walks the app's screens under Robolectric from the launcher intent, building each activity and
 * asking AppTest.nextStarted for the intent of the next, until WebviewWrapperActivity comes up.
 * Nothing is asserted; the printed screen names and the web view's last URL are the whole result.
 */
package il.co.drarozo.bezeq;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.webkit.WebView;

import com.b144.R;

import il.co.drarozo.bezeq.view.activities.WebviewWrapperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import phonebook.service.PhoneBookServer;

/**
 * The app's start (see the README): Robolectric stands for a phone with location on, and the
 * stand-in service for the phone-book site. It launches the launcher activity, follows each screen
 * that starts until the web screen, and prints each screen and the page that it loads.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 makes the server take a free port, which getAddress then reports; the property is
        // set before the first activity is built, and the server is never stopped.
        System.setProperty("phonebook.service", new PhoneBookServer(0).getAddress());
        android.app.Application phone = RuntimeEnvironment.getApplication();
        // GPS is turned on and fine location granted before launch, so screens see both from their
        // first onCreate.
        shadowOf((LocationManager) phone.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(phone).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        // getLaunchIntentForPackage gives null when no launcher activity is declared, and
        // getComponent would then throw.
        Intent intent = phone.getPackageManager().getLaunchIntentForPackage(phone.getPackageName());
        while (true) {
            // setup() runs create, start, postCreate, resume and visible, so each screen has
            // already started its successor when nextStarted is called; a component that is not an
            // Activity fails in asSubclass.
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("screen: " + screen.getClass().getSimpleName());
            // The loop returns only here, once the web screen is reached.
            if (screen instanceof WebviewWrapperActivity) {
                System.out.println("page: " + shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
                return;
            }
            intent = AppTest.nextStarted(screen);
        }
    }
}
