/*
 * Static helpers over the default SharedPreferences. They read strings (absent keys come back
 * empty) and the saved token, and keep the favorites list as one JSON array string. Deleting reads
 * the whole list, builds a new array without the matching mid and writes it back, so the rest keep
 * their stored order.
 */
package il.co.drarozo.bezeq.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import il.co.drarozo.bezeq.FavoriteModel;
import il.co.drarozo.bezeq.view.activities.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * App-wide helpers: the default SharedPreferences, the favorites kept there as a JSON array,
 * the back key and the app's font.
 */
public class Application {

	/**
	 * The preference key for the favorites array; the tests write the same string directly.
	 */
	private static final String PREFS_FAVORITES_KEY = "PREFS_FAVORITES_KEY";

	public static void savePref(String key, String value, Context context) {
		MainActivity.savePref(key, value, context);
	}

	/**
	 * Returns "" for a key that was never saved.
	 */
	public static String readPref(String key, Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	public static String getToken(Context context) {
		return readPref("PREFS_TOKEN_KEY", context);
	}

	/**
	 * Returns an empty list when none were saved, and null when the saved value is not a JSON
	 * array of favorites.
	 */
	public static ArrayList<FavoriteModel> getFavoritesFromPrefs(Context context) {
		ArrayList<FavoriteModel> favorites = new ArrayList<>();
		try {
			String saved = readPref(PREFS_FAVORITES_KEY, context);
			// Swapping the empty default for "[]" makes a never-saved list an empty list rather
			// than a parse failure that would return null.
			JSONArray array = new JSONArray(saved.isEmpty() ? "[]" : saved);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				FavoriteModel model = new FavoriteModel();
				// getString throws when any of the four keys is missing, so one incomplete entry
				// makes the whole call return null, not a partial list.
				model.setName(object.getString("name"));
				model.setAddress(object.getString("address"));
				model.setTelephone(object.getString("telephone"));
				model.setMid(object.getString("mid"));
				favorites.add(model);
			}
		} catch (JSONException e) {
			return null;
		}
		return favorites;
	}

	/**
	 * Removes every saved favorite with the model's mid and saves the rest.
	 */
	public static void deleteFavoriteFromPrefs(FavoriteModel model, Context context) {
		JSONArray array = new JSONArray();
		try {
			for (FavoriteModel favorite : getFavoritesFromPrefs(context)) {
				// Compares by mid only; e.g. stored mids 1001 and 1003 with a model mid of 1001
				// leave an array holding just 1003, and an unknown mid rewrites the list
				// unchanged.
				if (!favorite.getMid().equals(model.getMid())) {
					array.put(new JSONObject().put("name", favorite.getName()).put("address", favorite.getAddress())
							.put("telephone", favorite.getTelephone()).put("mid", favorite.getMid()));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Saved even after a JSON error, and then the array holds only the entries put before the
		// error.
		savePref(PREFS_FAVORITES_KEY, array.toString(), context);
	}

	public static boolean isBackButtonKey(int keyCode) {
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	/**
	 * Sets the app's font, from assets, on each TextView (buttons included) of the list.
	 */
	public static void setTypeFace(ArrayList<View> views, AssetManager assets) {
		// Loads the typeface once per call and shares it across every TextView; views of other
		// kinds are left as they are.
		Typeface typeface = Typeface.createFromAsset(assets, "fonts/DejaVuSans.ttf");
		for (View view : views) {
			if (view instanceof TextView) {
				((TextView) view).setTypeface(typeface);
			}
		}
	}
}
