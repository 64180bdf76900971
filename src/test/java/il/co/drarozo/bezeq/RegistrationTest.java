/*
 * Registration tests. A valid number enables approval and leads to the pin screen. The pin,
 * delivered by local broadcast the way an incoming SMS would be, is traded for a token. The paused
 * web screen then resumes and loads search with that token. Invalid numbers, a wrong pin and a
 * resend request are covered too.
 */
package il.co.drarozo.bezeq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.b144.R;

import il.co.drarozo.bezeq.utils.Application;
import il.co.drarozo.bezeq.view.activities.ValidationPhoneNumberActivity;
import il.co.drarozo.bezeq.view.activities.ValidationPinCodeActivity;
import il.co.drarozo.bezeq.view.activities.WebviewWrapperActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The phone screen, the pin screen, and the web screen that they return to. */
public class RegistrationTest extends AppTest {

    @Test
    public void aMobileNumberAndItsPincodeEndInASavedToken() throws Exception {
        // Paused so that the later resume runs loadFirstPage with whatever flags registration left
        // behind.
        ActivityController<WebviewWrapperActivity> web = Robolectric.buildActivity(WebviewWrapperActivity.class).setup().pause();
        ValidationPhoneNumberActivity phoneScreen = Robolectric.buildActivity(ValidationPhoneNumberActivity.class).setup().get();
        EditText phone = phoneScreen.findViewById(R.id.sms_your_password_ED);
        // Typed one digit at a time: the verified mark stays invisible until the tenth digit
        // completes a valid number.
        for (char digit : "0541234567".toCharArray()) {
            assertEquals(View.INVISIBLE, phoneScreen.findViewById(R.id.verified_V).getVisibility());
            phone.append(String.valueOf(digit));
        }
        assertEquals(View.VISIBLE, phoneScreen.findViewById(R.id.verified_V).getVisibility());
        // Approving saves the number, starts the pin screen and finishes the phone screen.
        phoneScreen.findViewById(R.id.approve_BTN).performClick();
        assertEquals("0541234567", Application.readPref("PREFS_PHONE_NUMBER_KEY", phoneScreen));
        Intent next = shadowOf(phoneScreen).getNextStartedActivity();
        assertEquals(ValidationPinCodeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(phoneScreen.isFinishing());

        ValidationPinCodeActivity pinScreen = Robolectric.buildActivity(ValidationPinCodeActivity.class, next).setup().get();
        // The broadcast carries the code the server recorded for this phone; after the looper
        // runs, the code fills the pin field.
        LocalBroadcastManager.getInstance(pinScreen).sendBroadcast(new Intent("opt_broadcast").putExtra("sms_code", pincodeSentTo("0541234567")));
        ShadowLooper.idleMainLooper();
        // Asking again returns the same code, since the server keeps it per phone.
        assertEquals(pincodeSentTo("0541234567"), pinScreen.<EditText>findViewById(R.id.sms_your_password_ED).getText().toString());
        // Approving saves the pin and a non-empty token and finishes the pin screen.
        pinScreen.findViewById(R.id.approve_BTN).performClick();
        assertEquals(pincodeSentTo("0541234567"), Application.readPref("PREFS_PINCODE_KEY", pinScreen));
        String token = Application.getToken(pinScreen);
        assertNotEquals("", token);
        assertTrue(pinScreen.isFinishing());

        // The resumed screen must load search with the new token appended, so registration leaves
        // both the search flag and the token flag set.
        web.resume();
        assertEquals(server.getAddress() + "/mobile/search.aspx?token=" + token,
                shadowOf(web.get().<android.webkit.WebView>findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aNumberWithADashAWrongLengthOrAWrongPrefixIsNotValid() {
        // Each number fails for a different reason: a dash, nine digits, or a wrong prefix.
        // Pressing enter shows the not-valid text and starts no screen.
        for (String number : new String[] {"054-123456", "054123456", "0311234567"}) {
            ValidationPhoneNumberActivity phoneScreen = Robolectric.buildActivity(ValidationPhoneNumberActivity.class).setup().get();
            EditText phone = phoneScreen.findViewById(R.id.sms_your_password_ED);
            phone.setText(number);
            phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            assertEquals(number, View.VISIBLE, phoneScreen.findViewById(R.id.not_valid_number_TV).getVisibility());
            assertNull(shadowOf(phoneScreen).getNextStartedActivity());
        }
    }

    @Test
    public void aWrongPincodeShowsTheServersMessage() {
        // The number is set directly because no phone screen ran; the server never sent a pin to
        // it, so its error text comes back as a toast and no token is saved.
        Application.savePref("PREFS_PHONE_NUMBER_KEY", "0529999999", RuntimeEnvironment.getApplication());
        ValidationPinCodeActivity pinScreen = Robolectric.buildActivity(ValidationPinCodeActivity.class).setup().get();
        pinScreen.<EditText>findViewById(R.id.sms_your_password_ED).setText("1234");
        pinScreen.findViewById(R.id.approve_BTN).performClick();
        assertEquals("שגיאה לא נשלח קוד למספר זה", ShadowToast.getTextOfLatestToast());
        assertEquals("", Application.getToken(pinScreen));
    }

    @Test
    public void aMissingSmsIsSentAgain() throws Exception {
        Application.savePref("PREFS_PHONE_NUMBER_KEY", "0581111111", RuntimeEnvironment.getApplication());
        ValidationPinCodeActivity pinScreen = Robolectric.buildActivity(ValidationPinCodeActivity.class).setup().get();
        // Asking again for the SMS shows the sent notice, and the server then holds a four-digit
        // code for this number.
        pinScreen.findViewById(R.id.sms_didnt_received_TV).performClick();
        assertEquals(View.VISIBLE, pinScreen.findViewById(R.id.sms_sent_successfully).getVisibility());
        assertTrue(pincodeSentTo("0581111111").matches("\\d{4}"));
    }
}
