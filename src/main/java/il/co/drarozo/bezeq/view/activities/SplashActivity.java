/*
 * Splash screen that starts a background service, logs an app-open event to both analytics
 * managers, then moves on to WebviewWrapperActivity. It goes straight on only when the GPS
 * provider is enabled and fine location permission is granted. Otherwise it shows a non-cancelable
 * notice whose OK button continues the same way, so every path ends at the main screen, with or
 * without the notice. No permission request is made here.
 */
package il.co.drarozo.bezeq.view.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.b144.R;

import il.co.drarozo.bezeq.apps_flyer.AppsFlyerManager;
import il.co.drarozo.bezeq.fireBase.FireBaseAnalyticsEventsManager;
import il.co.drarozo.bezeq.servises.OnDestroyService;

import java.util.HashMap;

public class SplashActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started first, before analytics and the layout, on every launch that passes through this
        // screen.
        startService(new Intent(getBaseContext(), OnDestroyService.class));

        /**
         *  track app open event
         */
        FireBaseAnalyticsEventsManager fireBaseAnalyticsManager = FireBaseAnalyticsEventsManager.getFireBaseAnalyticsManager(SplashActivity.this);
        // The event's parameter bundle comes from the manager itself and is passed back to it with
        // the APP_OPEN name.
        Bundle fbParams = fireBaseAnalyticsManager.setAppOpen();
        fireBaseAnalyticsManager.logEvent(FireBaseAnalyticsEventsManager.EventName.APP_OPEN, fbParams);

        HashMap<String, Object> eventValue = AppsFlyerManager.getAppsFlyerManagerInstance().getAppOpenEventData();
        AppsFlyerManager.getAppsFlyerManagerInstance().sendData(this, AppsFlyerManager.EventName.APPS_FLYER_EVENT_APP_OPEN, eventValue);

        setContentView(R.layout.splash);
        LocationManager mlocManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsProviderEnabled = mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Either a disabled provider or a missing permission leads to the dialog; only both
        // conditions holding skip it.
        if (gpsProviderEnabled) {
            int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                showMainWebViewScreen();
            } else {
                displayPermitionsDialog();
            }
        } else {
            displayPermitionsDialog();
        }


    }

    // MARK: Display Alert When No Permissions

    private void displayPermitionsDialog() {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // 2. Chain together various setter methods to set the dialog characteristics

        builder.setMessage(R.string.no_gps_available_message).setTitle(R.string.no_gps_available_title);

        // Add the buttons
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                showMainWebViewScreen();
                dialog.dismiss();
            }
        });

        // 3. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();
        // Non-cancelable so back or an outside touch can't dismiss it and leave the user stuck on
        // the splash; OK is the only way forward.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void showMainWebViewScreen() {
        // The launch and finish run on a separate thread. The no-animation flag makes the switch
        // to the web view screen happen without a transition.
        Thread splashThread = new Thread(new Runnable() {

            @Override
            public void run() {

                final Intent mainIntent = new Intent(SplashActivity.this, WebviewWrapperActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(mainIntent);
                finish();
            }
        });
        splashThread.start();
    }


}
