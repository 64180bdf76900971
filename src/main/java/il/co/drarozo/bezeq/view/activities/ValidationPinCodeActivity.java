/*
 * Second sign-in step, where the user enters the SMS pin code. While the screen is resumed, a
 * local broadcast with action "opt_broadcast" can also fill the code in from its "sms_code" extra.
 * Approve sends the saved phone number and the pin to RequestManager. On success it stores the pin
 * and the returned token, sets WebviewWrapperActivity flags so the token is sent and search is
 * loaded at startup, and closes. On failure it shows a toast with the response content. The link
 * text asks for the pin again for the same saved number.
 */
package il.co.drarozo.bezeq.view.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.b144.R;

import il.co.drarozo.bezeq.networking.RequestManager;
import il.co.drarozo.bezeq.networking.Response;
import il.co.drarozo.bezeq.utils.Application;

import java.util.ArrayList;

public class ValidationPinCodeActivity extends Activity implements View.OnClickListener {

    private EditText editTextPincode;
    private Handler handler;
    private ProgressDialog progressDialog;
    private TextView sms_didnt_received_TV;
    private Button approve_BTN;
    private TextView sms_sent_successfully;
    private ImageView verified_V;

    /**
     * Registered only between onResume and onPause, so a code broadcast while the screen is in the
     * background is not filled in.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("opt_broadcast")) {
                String otp = intent.getStringExtra("sms_code");
                editTextPincode.setText(otp);

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.validate_pincode_new);
        init();
        setTypeFace();
        sms_didnt_received_TV.setOnClickListener(this);
        approve_BTN.setOnClickListener(this);
    }

    private void init() {
        handler = new Handler();
        verified_V = findViewById(R.id.verified_V);
        sms_didnt_received_TV = findViewById(R.id.sms_didnt_received_TV);
        approve_BTN = findViewById(R.id.approve_BTN);
        sms_sent_successfully = findViewById(R.id.sms_sent_successfully);
        editTextPincode = findViewById(R.id.sms_your_password_ED);
    }

    @Override
    protected void onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter("opt_broadcast"));

        super.onResume();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onPause();
    }

    // MARK: Button Did Click Login With Pincode

    protected void buttonLoginWithPincodeDidClick() {
        String pincode = editTextPincode.getText().toString();
        // Read back from the key the phone number screen saved before opening this one.
        String phone = Application.readPref("PREFS_PHONE_NUMBER_KEY", this);

        shouldDisplayLoadingView(true);
        // The request runs on the calling thread and its result is used at once. The dialog's show
        // and dismiss are both posted to the handler, so they run in that order after this method
        // returns.
        Response response = RequestManager.getTokenFromRegisterUserWithPincode(phone, pincode);
        shouldDisplayLoadingView(false);
        if (response.didSucceed) {

            verified_V.setVisibility(View.VISIBLE);

            // On success content holds the token; on failure it holds the error detail shown in
            // the toast.
            String token = (String) response.content;
            Application.savePref("PREFS_PINCODE_KEY", pincode, this);
            Application.savePref("PREFS_TOKEN_KEY", token, this);
            WebviewWrapperActivity.shouldSendTokenOnStartup = true;
            WebviewWrapperActivity.shouldLoadSearch = true;
            finish();
        } else {
            Toast t = Toast.makeText(getApplicationContext(), "שגיאה " + response.content, Toast.LENGTH_LONG);
            t.show();
        }
    }

    /**
     * A single dialog is created on first use and reused. Show and dismiss go through the handler
     * rather than being called directly.
     */
    private void shouldDisplayLoadingView(boolean shouldDisplayLoadingView) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        if (shouldDisplayLoadingView) {
            progressDialog.setCancelable(false);
            progressDialog.setMessage("\u00d7\u02dc\u00d7\u2022\u00d7\u00a2\u00d7\u0178...");
            handler.post(new Runnable() {

                @Override
                public void run() {
                    progressDialog.show();
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();

                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen without sending anything.
        if (Application.isBackButtonKey(keyCode)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void setTypeFace() {
        ConstraintLayout layout = findViewById(R.id.sms_code_layout_CL);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.approve_BTN:
                this.buttonLoginWithPincodeDidClick();
                break;
            case R.id.sms_didnt_received_TV:
                this.resendSMS();
                break;
        }
    }

    private void resendSMS() {
        // The success text is shown before the request is sent; this method does not check the
        // request's result.
        sms_sent_successfully.setVisibility(View.VISIBLE);
        String phone = Application.readPref("PREFS_PHONE_NUMBER_KEY", this);

        RequestManager.getPincodeFromRegisterUserWithPhone(phone);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
