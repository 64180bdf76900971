/*
 * Shows the site in a WebView and decides on each resume what, if anything, to load. loadFirstPage
 * checks the info flag, then the MID flag, then a stored push URL, then the search flag, and
 * clears whichever one it uses. It may then append the saved token once. When nothing applies and
 * the WebView already has a page, it loads nothing, so coming back from another screen keeps the
 * current page.
 */
package il.co.drarozo.bezeq.view.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.b144.R;

import il.co.drarozo.bezeq.utils.Application;
import il.co.drarozo.bezeq.utils.Constants;

/**
 * The main screen: the phone-book site in a WebView. Other screens set the static flags below
 * before they start or return to it; each time it comes to the front it loads the first page that
 * the flags ask for, and each flag is used once.
 */
public class WebviewWrapperActivity extends Activity {
    public static String memberIdForCameraUpload;
    /**
     * Read only when showMIDInfoFirst is set, and URL-encoded into the business page's mid
     * parameter.
     */
    public static String midToShowFirst;
    public static boolean shouldShowSplashScreenImageView = true;
    public static boolean isComingFromFavorites;
    public static boolean shouldShowLoadingIndicator;
    public static boolean shouldSendTokenOnStartup;
    public static boolean shouldLoadSearch;
    private static boolean showInfoUrlFirst;
    private static boolean showMIDInfoFirst;

    private WebView webView;
    private View splashImageView;
    private View loadingIndicator;

    public static void shouldShowInfoUrlFirst(boolean show) {
        showInfoUrlFirst = show;
    }

    public static void shouldShowMIDInfoFirst(boolean show) {
        showMIDInfoFirst = show;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_wrapper);
        // Lets FavoritesActivity reach this instance; the tests show it finishing this screen when
        // a favorite is opened or back is pressed.
        FavoritesActivity.webviewWarpperActivity = this;
        webView = findViewById(R.id.webview);
        splashImageView = findViewById(R.id.splash_image);
        loadingIndicator = findViewById(R.id.loading_indicator);
        splashImageView.setVisibility(shouldShowSplashScreenImageView ? View.VISIBLE : View.GONE);
        webView.getSettings().setJavaScriptEnabled(true);
        // A WebViewClient keeps the links that the site opens inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Checks the flag at the moment each page starts; every finished page hides the
                // indicator and the splash image again.
                loadingIndicator.setVisibility(shouldShowLoadingIndicator ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingIndicator.setVisibility(View.GONE);
                splashImageView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first start, since onResume follows onCreate; then getUrl is null, so the
        // search page loads.
        loadFirstPage();
    }

    private void loadFirstPage() {
        String site = Constants.getServiceAddress();
        String pushUrl = Application.readPref("PushUrl", this);
        String url = null;
        // Only the first matching source wins on a resume; the others keep their values for a
        // later resume.
        if (showInfoUrlFirst) {
            showInfoUrlFirst = false;
            url = site + "/mobile/info.aspx";
        } else if (showMIDInfoFirst) {
            showMIDInfoFirst = false;
            url = site + "/mobile/business.aspx?mid=" + Uri.encode(midToShowFirst);
        } else if (!pushUrl.equals("")) {
            // Cleared before loading, so a push URL opens only once.
            Application.savePref("PushUrl", "", this);
            url = pushUrl;
        } else if (shouldLoadSearch || webView.getUrl() == null) {
            shouldLoadSearch = false;
            url = site + "/mobile/search.aspx";
        }
        if (url == null) {
            return;
        }
        // Applies to whichever URL won; e.g. search.aspx with token T becomes search.aspx?token=T,
        // and appendQueryParameter joins with & when a query already exists, as in
        // business.aspx?mid=1003.
        if (shouldSendTokenOnStartup) {
            shouldSendTokenOnStartup = false;
            url = Uri.parse(url).buildUpon().appendQueryParameter("token", Application.getToken(this)).toString();
        }
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back from a listing that the favorites opened goes back to the favorites, which finish
        // this screen when they leave.
        if (Application.isBackButtonKey(keyCode) && isComingFromFavorites) {
            // Cleared first, so the next back press takes the normal path.
            isComingFromFavorites = false;
            startActivity(new Intent(this, FavoritesActivity.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
