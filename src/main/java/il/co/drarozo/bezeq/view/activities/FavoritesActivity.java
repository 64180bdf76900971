/*
 * Shows the saved favorites in a list and lets the user either open one in the web view screen or,
 * in delete mode, remove it. State is shared through static fields. `thisActivity` is set in
 * onCreate and used by the static refreshListView, so that method must not run before onCreate.
 * `webviewWarpperActivity` is assigned outside this file and must be set before a tap or a back
 * press finishes it. The options menu flips isInDeleteMode and rebuilds the list, and onPause
 * turns delete mode off again.
 */
package il.co.drarozo.bezeq.view.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.b144.R;

import il.co.drarozo.bezeq.FavoriteModel;
import il.co.drarozo.bezeq.utils.Application;
import il.co.drarozo.bezeq.view.activities.adapters.FavoritesBaseAdapter;

import java.util.ArrayList;

public class FavoritesActivity extends Activity {
    /**
     * Static so the item click listener, built inside the static refreshListView, can read it;
     * onPause resets it to false.
     */
    public static boolean isInDeleteMode;
    public static Activity thisActivity;
    public static WebviewWrapperActivity webviewWarpperActivity;
    public static boolean isAlreadyInsideFavorites;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorites);
        thisActivity = this;
        refreshListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Raises the info flag on WebviewWrapperActivity before starting it, so that screen opens on
     * its info page, then closes this one.
     */
    protected void displayInfoScreenInWebView() {
        WebviewWrapperActivity.shouldShowInfoUrlFirst(true);
        startActivity(new Intent(this, WebviewWrapperActivity.class));
        finish();
    }

    // MARK: Favorites List
    public static void refreshListView() {
        ListView listView = thisActivity
                .findViewById(R.id.listview_favorites);

        // When favorites is null, no adapter is set and the dialog flag stays true, so the dialog
        // appears and its OK button finishes the screen.
        ArrayList<FavoriteModel> favorites = Application.getFavoritesFromPrefs(thisActivity);
        boolean shouldDisplayNoFavoritesAlertDialog = true;
        if (favorites != null) {
            FavoritesBaseAdapter.activity = thisActivity;
            listView.setAdapter(new FavoritesBaseAdapter(thisActivity, favorites));
            shouldDisplayNoFavoritesAlertDialog = (favorites.size() == 0) && !isAlreadyInsideFavorites;
        }
        if (shouldDisplayNoFavoritesAlertDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
            builder.setMessage(R.string.no_favorites_found_message)
                    .setTitle(R.string.no_favorites_found_title);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    thisActivity.finish();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        isAlreadyInsideFavorites = false;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                if (isInDeleteMode) {
                    // The item is deleted from prefs and the list is rebuilt from storage. Setting
                    // the flag before the recursive refresh keeps the empty-list dialog away.
                    Application.deleteFavoriteFromPrefs(((FavoriteModel) adapterView.getItemAtPosition(pos)), thisActivity.getApplicationContext());
                    isAlreadyInsideFavorites = true;
                    refreshListView();
                } else {
                    didClickShowMoreInfo(((FavoriteModel) adapterView.getItemAtPosition(pos)).getMid(), thisActivity);
                }
            }
        });
    }

    // MARK: Menu

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt each time it is prepared, so its single item matches the mode: a
        // tick to finish while deleting, a remove icon otherwise.
        menu.clear();
        if (isInDeleteMode)
            menu.add(R.string.finish_save)
                    .setIcon(R.drawable.ic_menu_tick);
        else
            menu.add(R.string.delete_favorites)
                    .setIcon(R.drawable.ic_menu_remove);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item flips the mode, since only one item is ever added; the refresh
        // re-binds the list and its click behaviour.
        isInDeleteMode = !isInDeleteMode;
        refreshListView();
        return true;
    }

    @Override
    protected void onPause() {
        isInDeleteMode = false;
        super.onPause();
    }

    // MARK: Show item in favorites

    public static void didClickShowMoreInfo(String mid, Activity activity) {
        // WebviewWrapperActivity reads these static flags when it starts, so they are set before
        // the old instance is finished and the new one is launched.
        WebviewWrapperActivity.shouldShowSplashScreenImageView = false;
        WebviewWrapperActivity.shouldShowMIDInfoFirst(true);
        WebviewWrapperActivity.midToShowFirst = mid;
        WebviewWrapperActivity.isComingFromFavorites = true;
        WebviewWrapperActivity.shouldShowLoadingIndicator = true;
        webviewWarpperActivity.finish();
        activity.startActivity(new Intent(activity.getApplicationContext(), WebviewWrapperActivity.class));
        activity.finish();
    }

    @Override
    public boolean onKeyDown(int keyCod, KeyEvent event) {
        // Back does not return to the existing web view instance; it finishes that instance and
        // starts a fresh one, then closes this screen.
        if (Application.isBackButtonKey(keyCod)) {
            webviewWarpperActivity.finish();
            startActivity(new Intent(getApplicationContext(), WebviewWrapperActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCod, event);
    }

    public static void didClickCallNumber(String phone, Activity activity) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call. Any
        // failure to start it is ignored.
        Intent phoneCall = new Intent(Intent.ACTION_DIAL);
        phoneCall.setData(Uri.parse("tel:" + phone));
        try {
            activity.startActivity(phoneCall);
        } catch (Exception e) {
        }
    }
}
