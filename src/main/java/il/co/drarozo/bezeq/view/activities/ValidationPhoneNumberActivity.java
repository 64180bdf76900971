/*
 * Collects the user's mobile number, checks it and requests an SMS pin code for it, then moves on
 * to ValidationPinCodeActivity. An input filter watches the typing and shows the verified mark
 * once the number reaches full length with an accepted prefix. Submitting, from the approve button
 * or the Enter key, runs the full check: no hyphen, exactly ten characters, and a prefix of 050 or
 * 052 through 059. A valid number is sent to RequestManager and saved under
 * PREFS_PHONE_NUMBER_KEY, which the pin code screen reads back.
 */
package il.co.drarozo.bezeq.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.b144.R;
import com.b144.push.BMSUtils;

import il.co.drarozo.bezeq.networking.RequestManager;
import il.co.drarozo.bezeq.utils.Application;

import java.util.ArrayList;

public class ValidationPhoneNumberActivity extends AppCompatActivity implements View.OnClickListener, View.OnKeyListener {
    private final String TAG = this.getClass().getSimpleName();
    private ArrayList<String> permissionsArr = new ArrayList<>();
    private Button approve_BTN;
    private ImageView verified_V;
    private EditText editText;
    private TextView not_valid_number_TV;

    /**
     * Returns null, so the input is never changed; the filter only updates the marks. dest is the
     * text before the edit, so a one-character insert at position 9 into nine characters is the
     * tenth digit. Example: typing "0521234567" checks "052123456" on the last key and shows the
     * mark. A deletion (end 0) is checked when eleven characters are trimmed from past position 9
     * down to ten. Any other edit hides the mark.
     */
    public InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (end == 1) {
                if (dest.length() == 9 && dstart == 9 && dend == 9) {
                    if (isValidPref(dest.toString())) {
                        verified_V.setVisibility(View.VISIBLE);
                        not_valid_number_TV.setVisibility(View.INVISIBLE);
                    }
                } else {
                    verified_V.setVisibility(View.INVISIBLE);
                }

            } else if (end == 0) {
                if (dest.length() == 11 && dstart > 9 && dend == 11) {
                    if (isValidPref(dest.toString())) {
                        verified_V.setVisibility(View.VISIBLE);
                        not_valid_number_TV.setVisibility(View.INVISIBLE);
                    }
                } else {
                    verified_V.setVisibility(View.INVISIBLE);
                }
            }
            return null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.validate_phone_number_new);
        viewInit();

        approve_BTN.setOnClickListener(this);
        editText.setOnKeyListener(this);
        editText.setFilters(new InputFilter[]{filter});
        setTypeFace();
    }

    /**
     * Only the first three characters are looked at, so "0501" passes here; length is checked
     * separately in isValidPhoneNumber.
     */
    private boolean isValidPref(String chars){
        if (chars.startsWith("050")||chars.startsWith("052")||chars.startsWith("053")||chars.startsWith("054")||chars.startsWith("055")||chars.startsWith("056")||chars.startsWith("057")||chars.startsWith("058")||chars.startsWith("059")){
            return true;
        }
        return false;
    }

    private void viewInit() {
        editText = findViewById(R.id.sms_your_password_ED);
        approve_BTN = findViewById(R.id.approve_BTN);
        not_valid_number_TV = findViewById(R.id.not_valid_number_TV);
        verified_V = findViewById(R.id.verified_V);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // MARK: Button Did Click Send My Phone Number

    protected void buttonSendMyPhoneNumberDidClick(String phone) {
        EditText editText = findViewById(R.id.editTextMyPhoneNumber);
        try {
            // The return value is ignored; only a throw matters. A hyphen or a length other than
            // ten shows the invalid-number text and stops. Example: "052-123456" is ten characters
            // but fails on the hyphen.
            isValidPhoneNumber(phone);
        } catch (Exception e) {
            not_valid_number_TV.setVisibility(View.VISIBLE);
            return;
        }
        if (isValidPref(phone)){
            verified_V.setVisibility(View.VISIBLE);
            not_valid_number_TV.setVisibility(View.INVISIBLE);
            // The pin request is sent before the number is saved and the next screen opens.
            RequestManager.getPincodeFromRegisterUserWithPhone(phone);
            Application.savePref("PREFS_PHONE_NUMBER_KEY", phone, this);
            showPincodeValidationScreen();
        } else {
            not_valid_number_TV.setVisibility(View.VISIBLE);
        }
    }

    private void showPincodeValidationScreen() {
        Log.d(TAG, "...........next");
        final Intent mainIntent = new Intent(ValidationPhoneNumberActivity.this, ValidationPinCodeActivity.class);
        startActivity(mainIntent);
        finish();
    }

    /**
     * Never returns false; it rejects by throwing, and the caller does not display the exception's
     * message.
     */
    private boolean isValidPhoneNumber(String phoneNumber) throws Exception {
        if (phoneNumber.contains("-")) {
            throw new Exception("מספר הטלפון שהוזן אינו תקין, אנא הכנס את מספר הטלפון ללא תווים נוספים");
        } else if (phoneNumber.length() != 10) {
            throw new Exception("נא להקליד מספר טלפון נייד בעל עשר ספרות");
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (Application.isBackButtonKey(keyCode)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Collects only the layout's direct children that are TextView or Button (EditText is a
     * TextView too); nested views are not reached.
     */
    private void setTypeFace() {
        ConstraintLayout layout = findViewById(R.id.validate_phone_number_CL);
        ArrayList<View> viewList = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof TextView || child instanceof Button) {
                viewList.add(child);
            }
        }

        Application.setTypeFace(viewList, getAssets());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity hides the soft keyboard.
        BMSUtils.hideKeyboard(this);
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.approve_BTN) {
            this.buttonSendMyPhoneNumberDidClick(editText.getText().toString());

        }
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        if (keyEvent != null) {
            // Because && binds tighter than ||, this fires on an Enter key-down, or when the
            // action code equals IME_ACTION_DONE. Returning false lets the EditText still handle
            // the key.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER || keyEvent.getAction() == EditorInfo.IME_ACTION_DONE) {
                buttonSendMyPhoneNumberDidClick(editText.getText().toString());
            }
        }
        return false;
    }
}
