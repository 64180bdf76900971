/*
 * Entry screen that sets up push handling and hands straight over to SplashActivity, finishing
 * itself. Push registration results are only logged. When a notification is opened, its payload's
 * "u" field is parsed as a nested JSON string. Any "url" inside is stored in default shared
 * preferences under "PushUrl", or an empty string when there is none, so a later screen can read
 * it.
 */
package il.co.drarozo.bezeq.view.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.pushwoosh.fragment.PushEventListener;
import com.pushwoosh.fragment.PushFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements PushEventListener {
	private String TAG = "Pushwoosh";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushFragment.init(this);
		final Intent mainIntent = new Intent(this, SplashActivity.class);
		startActivity(mainIntent);
		finish();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PushFragment.onNewIntent(this, intent);
	}

	@Override
	public void doOnUnregisteredError(String errorId) {
		Log.e(TAG, "Failed to unregister from pushes: " + errorId);
	}

	@Override
	public void doOnRegisteredError(String errorId) {
		Log.e(TAG, "Failed to register for pushes: " + errorId);
	}

	@Override
	public void doOnRegistered(String registrationId) {
		Log.i(TAG, "Registered for pushes: " + registrationId);
	}

	@Override
	public void doOnMessageReceive(String message) {
		Log.i(TAG, "Notification opened: " + message);
		try {
			JSONObject jsonObject = new JSONObject(message);
			// "u" holds JSON text rather than an object, so it is parsed a second time. A missing
			// "u" or malformed text throws JSONException, which is only printed, and PushUrl is
			// left unchanged.
			String u = jsonObject.getString("u");
			JSONObject uObject = new JSONObject(u);
			if (uObject.has("url")){
				String url = uObject.getString("url");
				Log.d(TAG,url);
				savePref("PushUrl", url,this);
			}else{
				savePref("PushUrl", "",this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doOnUnregistered(String registrationId) {
		Log.i(TAG, "Unregistered from pushes: " + registrationId);
	}

	public static void savePref(String key, String value, Context ctx) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		// commit writes synchronously, so the value is stored by the time this returns.
		editor.commit();
	}


}
