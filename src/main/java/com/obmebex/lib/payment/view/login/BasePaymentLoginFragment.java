/*
 * Drives a phone-number and SMS-code login screen. onCreateView wires the inputs and buttons, and
 * the send-code button passes the typed number to UserManager.requestSmsCode. startCountDown and
 * showError are the public methods that start the wait timer or report a failure. While the
 * fragment exists, a BroadcastReceiver on incoming SMS and a ContentObserver on the SMS provider
 * both try to pull a code out of message text, and fill the code field when UserManager accepts
 * it. SmsCountDownTimer, isCountingDown, remainingMs and pausedAtMs share the countdown state
 * across pause and resume. The register button validates inputs in a fixed order before
 * loginWithPhone calls UserManager.login.
 */
package com.obmebex.lib.payment.view.login;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.obmebex.babyutil.view.LoadingView;
import com.obmebex.gdx.config.AppConfig;
import com.obmebex.gdx.config.DebugConfig;
import com.obmebex.lib.payment.PaymentManager;
import com.obmebex.lib.payment.R;
import com.obmebex.lib.payment.handler.user.UserManager;
import com.obmebex.lib.payment.result.PaymentResult;

/**
 * Base login fragment with phone number and SMS code.
 *
 * 登录基类。 此处主要是处理登录的<br>
 * 1. 手机短信验证倒数计时，获取数字验证码，手机号登录等<br>
 *
 */
public class BasePaymentLoginFragment extends Fragment
{

    /**
     * Log tag, used by prefillPhoneNumber when reading the device number throws.
     */
    static final String TAG = "BasePaymentLoginFragment";

    // Countdown tick interval
    public static final int COUNTDOWN_INTERVAL_MS = 1000;

    // Length of the SMS code countdown
    public static final int SMS_COUNTDOWN_MS = 60 * 1000;

    /**
     * Layout inflated in onCreateView; every view field below is looked up from it, so none of
     * them exist before onCreateView runs.
     */
    private View rootView;

    /**
     * Input the phone number
     */
    private EditText phoneNumberInput;

    /**
     * Input SMS code
     */
    private EditText smsCodeInput;

    /**
     * Send SMS code button
     */
    private Button sendCodeButton;

    /**
     * Register button
     */
    private Button registerButton;

    /**
     * Forwards taps to the activity's own back handling.
     */
    private ImageView backButton;

    /**
     * Error hint
     */
    private TextView errorHint;

    /**
     * Timer
     */
    private SmsCountDownTimer countDownTimer;

    /**
     * Phone number the SMS code was requested for
     */
    private String requestedPhoneNumber;

    /**
     * Remaining countdown time
     */
    private long remainingMs = 0;

    /**
     * Store the current time when paused
     */
    private long pausedAtMs = 0;

    /**
     * Countdown in progress
     */
    private boolean isCountingDown = false;

    /**
     * Handles SMS codes and login
     */
    private UserManager userManager = UserManager.getInstance();

    /**
     * Registers two independent SMS listeners that live as long as the fragment; onDestroy removes
     * both, so each registration here needs its matching unregister there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // SMS receiver
        smsReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Only the first PDU of the broadcast is read, so the body is whatever that first
                // part holds; a null body makes extractVerificationCode return null and nothing
                // happens.
                String message = extractSmsBody(intent);
                String code = extractVerificationCode(message);
                // The field is filled only when UserManager accepts the code, so a message with
                // the markers but a code verifySmsCode rejects is ignored.
                if (code != null && UserManager.getInstance().verifySmsCode(code))
                {
                    // Setting the text fires the smsCodeInput watcher, which clears any error
                    // hint.
                    smsCodeInput.setText(code);
                    // move the focus from edit text
                    registerButton.setFocusable(true);
                    // The button is made focusable first because requestFocus has no effect on a
                    // view that cannot take focus.
                    registerButton.setFocusableInTouchMode(true);
                    registerButton.requestFocus();
                }
            }
        };
        // Listens for the incoming-SMS broadcast action and asks to be ordered as early as
        // possible among its receivers.
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        intentFilter.setPriority(Integer.MAX_VALUE);
        // Registered on the activity rather than the fragment, so the same activity is used again
        // in onDestroy to unregister it.
        getActivity().registerReceiver(smsReceiver, intentFilter);

        // Also watch the SMS inbox for the code
        smsObserver = new ContentObserver(new Handler())
        {
            @Override
            public void onChange(boolean selfChange, Uri uri)
            {
                super.onChange(selfChange, uri);
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS)
                    == PackageManager.PERMISSION_GRANTED)
                {
                    // Queries every column of whatever the changed uri points to; the body is then
                    // found by column name, not by position.
                    Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null)
                    {
                        if (cursor.moveToFirst())
                        {
                            // Walks rows until one yields a code UserManager accepts; the break
                            // after filling the field stops the scan at that first match.
                            do {
                                String message = null;
                                for (int index = 0; index < cursor.getColumnCount(); index++) {
                                    String columnName = cursor.getColumnName(index);
                                    // Either column name is accepted, and the first one found
                                    // wins.
                                    if (columnName != null && (columnName.equals("body") || columnName.equals("message_body"))) {
                                        message = cursor.getString(index);
                                        break;
                                    }
                                }
                                // message stays null when neither column exists, and
                                // extractVerificationCode then returns null, so the row is
                                // skipped.
                                String code = extractVerificationCode(message);
                                if (code != null && UserManager.getInstance().verifySmsCode(code))
                                {
                                    smsCodeInput.setText(code);
                                    registerButton.setFocusable(true);
                                    registerButton.setFocusableInTouchMode(true);
                                    registerButton.requestFocus();
                                    break;
                                }
                            }
                            while (cursor.moveToNext());
                        }
                        // Reached on every path with a non-null cursor, including after the early
                        // break.
                        cursor.close();
                    }
                }
            }
        };
        getActivity().getContentResolver().registerContentObserver(
            Uri.parse("content://sms/"), true, smsObserver);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Mirrors the two registrations in onCreate; unregisterReceiver throws for a receiver that
        // isn't registered, so each must be removed exactly once.
        getActivity().unregisterReceiver(smsReceiver);
        getActivity().getContentResolver().unregisterContentObserver(smsObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_payment_login, container, false);
        phoneNumberInput = (EditText) rootView.findViewById(R.id.txt_phone_number);
        smsCodeInput = (EditText) rootView.findViewById(R.id.txt_sms_code);
        sendCodeButton = (Button) rootView.findViewById(R.id.btn_sms_code);
        registerButton = (Button) rootView.findViewById(R.id.btn_register);
        backButton = (ImageView) rootView.findViewById(R.id.btn_back);
        errorHint = (TextView) rootView.findViewById(R.id.error_hint);

        // Get device phone
        prefillPhoneNumber();

        // Watchers are attached after prefillPhoneNumber, so the prefill's setText does not reach
        // them.
        phoneNumberInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // While a countdown runs, the button stays disabled whatever is typed. Otherwise
                // every edit re-evaluates the number, so the button is enabled only while the
                // number is valid.
                if (!isCountingDown)
                {
                    resetSendCode();
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        smsCodeInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Any edit of the code, including the automatic fill from an SMS, clears the last
                // error.
                errorHint.setText("");
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().onBackPressed();
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Disabled before the request so a second tap can't fire while it is pending. With
                // ENABLE_SMS_VERIFICATION off nothing else happens, and the button stays disabled
                // until resetSendCode runs on a phone edit.
                disableSendCode();

                if(AppConfig.ENABLE_SMS_VERIFICATION)
                {
                    sendCodeButton.setText(R.string.sending_sms_code);
                    // Remembers the number the code was sent to; the register handler later
                    // refuses a different number.
                    requestedPhoneNumber = phoneNumberInput.getText().toString();
                    userManager.requestSmsCode(requestedPhoneNumber, BasePaymentLoginFragment.this);
                    smsCodeInput.requestFocus();
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String phoneNumber = phoneNumberInput.getText().toString();
                String smsCode = smsCodeInput.getText().toString();

                // Checks run in a fixed order, and the first failure sets the hint. The order is
                // the number format, then (with SMS verification on) the code format, then that
                // the number is unchanged since the request, and last UserManager's check of the
                // code itself. For example, a valid number with a badly formed code shows
                // login_error_sms without calling verifySmsCode.
                if (!UserManager.isValidPhoneNumber(phoneNumber))
                {
                    errorHint.setText(R.string.register_phone_number_error);
                }
                else if (AppConfig.ENABLE_SMS_VERIFICATION && !UserManager.isValidSmsCode(smsCode))
                {
                    errorHint.setText(R.string.login_error_sms);
                }
                else if (AppConfig.ENABLE_SMS_VERIFICATION && requestedPhoneNumber != null && !phoneNumber.equals(requestedPhoneNumber))
                {
                    // Applies only after a code was requested; before any request
                    // requestedPhoneNumber is null and this step is skipped.
                    errorHint.setText(R.string.phone_number_not_consistent);
                }
                else if (AppConfig.ENABLE_SMS_VERIFICATION && !UserManager.getInstance().verifySmsCode(smsCode))
                {
                    errorHint.setText(R.string.login_error_sms);
                }
                else
                {
                    // With SMS verification off, this is reached as soon as the number is valid.
                    loginWithPhone(phoneNumber);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (isCountingDown)
        {
            // Subtracts the time spent paused from what was left at the last tick. Example: 42000
            // ms left and a 15000 ms pause restart a 27000 ms timer; a 50000 ms pause gives -8000,
            // so the countdown counts as finished.
            long timeOutMs = remainingMs - (System.currentTimeMillis() - pausedAtMs);
            if (timeOutMs > 0)
            {
                // A new timer replaces the one cancelled in onPause, because restarting a
                // CountDownTimer runs its full original length again.
                countDownTimer = new SmsCountDownTimer(timeOutMs, COUNTDOWN_INTERVAL_MS);
                countDownTimer.start();
            }
            else
            {
                // The wait ran out while paused, so the button returns to its idle state directly,
                // without waiting for a timer.
                isCountingDown = false;
                resetSendCode();
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (isCountingDown)
        {
            // pausedAtMs is stamped only while counting, the same condition onResume checks before
            // reading it.
            countDownTimer.cancel();
            pausedAtMs = System.currentTimeMillis();
        }
    }

    /**
     * Objects used to monitor text messages
     */
    private BroadcastReceiver smsReceiver;

    /**
     * Content monitors for inbox
     */
    private ContentObserver smsObserver;

    /**
     * Returns the body of the first PDU in the extras, or null when the extras, the pdus array or
     * the parsed message is missing; any Throwable from the casts or the parsing also yields null.
     */
    private String extractSmsBody(Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Object[] pdus = (Object[]) bundle.get("pdus");
                if (pdus != null && pdus.length > 0) {
                    SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdus[0]);
                    if (smsMessage != null)
                    {
                        return smsMessage.getMessageBody();
                    }
                }
            }
        } catch (Throwable t) {
        }
        return null;
    }

    /**
     * Returns null unless both marker substrings are present; the text returned is not checked to
     * be digits here, since callers pass it to verifySmsCode.
     */
    private String extractVerificationCode(String message)
    {
        if (message != null && message.contains("阳阳魔法学校") && message.contains("验证码")) {
            // Takes the text from just after the first occurrence of the second marker up to the
            // next full-width comma. Example: if that marker starts at index 10, start is 13; a
            // comma at 19 returns characters 13 to 18, and no comma returns null.
            int start = message.indexOf("验证码") + "验证码".length();
            int end = message.indexOf("，", start);
            if (end != -1) {
                return message.substring(start, end);
            }
        }
        return null;
    }


    private void prefillPhoneNumber()
    {
        String deviceNumber = null;
        try
        {
            // The line number is read only with READ_PHONE_STATE granted; any Throwable is
            // swallowed, logged if enabled, and treated as no number.
            TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED
                    && telephonyManager != null)
            {
                deviceNumber = telephonyManager.getLine1Number();
            }
        }
        catch (Throwable t)
        {
            if(DebugConfig.ENABLE_LOG)
            {
                Gdx.app.log(TAG, "Fail to retrieve device phone number");
            }
        }

        // A non-empty number has a leading +86 removed before it fills the field, e.g.
        // +8612345678901 becomes 12345678901. Since no watcher is attached yet, the button is
        // enabled here without the validity check resetSendCode applies.
        if(deviceNumber != null && deviceNumber.length() > 0)
        {
            if(deviceNumber.startsWith("+86"))
            {
                deviceNumber = deviceNumber.substring("+86".length());
            }
            phoneNumberInput.setText(deviceNumber);
            enableSendCode();
        }
        else
        {
            // No device number leaves the field empty and the button disabled until a typed number
            // passes validation.
            disableSendCode();
        }
    }

    /**
     * Countdown for SendCode
     */
    private class SmsCountDownTimer extends CountDownTimer {
        /**
         * Writes into the fragment's countdown fields and button; a new instance is made on each
         * start or resume rather than reusing one.
         */
        private SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // isCountingDown is cleared before resetSendCode, so later phone edits can re-enable
            // the button again.
            isCountingDown = false;
            resetSendCode();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks while the fragment is detached are skipped, so remainingMs keeps the last
            // value seen while attached.
            if (isActivityActive())
            {
                // isCountingDown first becomes true here, on the timer's first tick, not in
                // startCountDown.
                isCountingDown = true;
                disableSendCode();
                // Shows whole seconds, truncated: 59999 ms displays 59.
                sendCodeButton.setText(String.format(getResources().getString(R.string.send_sms_code), String.valueOf(millisUntilFinished / 1000)));
                remainingMs = millisUntilFinished;
            }
        }
    }

    /**
     * Start counting down
     */
    public void startCountDown()
    {
        // Starts the full SMS_COUNTDOWN_MS wait in COUNTDOWN_INTERVAL_MS ticks, that is 60 ticks
        // of one second.
        countDownTimer = new SmsCountDownTimer(SMS_COUNTDOWN_MS, COUNTDOWN_INTERVAL_MS);
        countDownTimer.start();
        errorHint.setText("");
    }

    /**
     * Shows the error and lets the user request the code again
     * @param errorMessage error to display
     */
    public void showError(String errorMessage)
    {
        // Ignored when detached. Otherwise the error goes to both a toast and the hint, and
        // resetSendCode re-enables the button for a valid number; the retry label then replaces
        // the idle label that resetSendCode set.
        if(isActivityActive())
        {
            Toast.makeText(getActivity(), errorMessage , Toast.LENGTH_SHORT).show();
            errorHint.setText(errorMessage);
            resetSendCode();
            sendCodeButton.setText(R.string.get_sms_code_again);
        }
    }

    /**
     * Logs in with the phone number
     * @param phoneNumber phone number
     */
    private void loginWithPhone(String phoneNumber){
        // The loading overlay appears only if the activity implements LoadingView.
        showLoading(getActivity().getResources().getString(R.string.login_in_progress));
        // The phone number is passed as both arguments of UserManager.login.
        userManager.login(phoneNumber, phoneNumber, new PaymentManager.PaymentListener() {
            @Override
            public void onSuccess(PaymentResult response) {
                // On success the activity goes to the shared login listener, then the code field
                // and hint are cleared; clearing the field fires its watcher, which also clears
                // the hint.
                if (isActivityActive())
                {
                    Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    hideLoading();
                    UserManager.getInstance().getLoginListener().onLoginSuccess(getActivity());
                    clearSmsCode();
                    errorHint.setText("");
                }
            }

            @Override
            public void onFailure(PaymentResult response) {
                // Called before the active check here, but hideLoading repeats that check itself.
                hideLoading();
                if (isActivityActive())
                {
                    Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    errorHint.setText(response.getMessage());
                }
            }
        });
    }

    protected boolean isActivityActive()
    {
        // True only while attached to an activity that isn't finishing; the timer, login and error
        // paths check this before touching views.
        return getActivity() != null && !getActivity().isFinishing() && isAdded();
    }

    private void disableSendCode()
    {
        // Both clickable and enabled are changed, and the grey background marks the disabled
        // state; enableSendCode undoes exactly these three settings.
        sendCodeButton.setClickable(false);
        sendCodeButton.setEnabled(false);
        sendCodeButton.setBackgroundResource(R.drawable.rect_grey);
    }

    private void enableSendCode()
    {
        sendCodeButton.setClickable(true);
        sendCodeButton.setEnabled(true);
        sendCodeButton.setBackgroundResource(R.drawable.btn_smscode_active);
    }

    private void resetSendCode()
    {
        // Restores the idle label and zeroes remainingMs, then enables the button only if the
        // current number passes UserManager.isValidPhoneNumber.
        sendCodeButton.setText(R.string.get_sms_code);
        remainingMs = 0;

        String phoneNumber = phoneNumberInput.getText().toString();
        if (UserManager.isValidPhoneNumber(phoneNumber))
        {
            enableSendCode();
        }
        else
        {
            disableSendCode();
        }
    }

    private void clearSmsCode()
    {
        smsCodeInput.setText("");
    }

    protected void showMessage(String message)
    {
        // Each of these three helpers forwards to the activity only when it is active and
        // implements LoadingView; otherwise the call does nothing.
        if (isActivityActive() && getActivity() instanceof LoadingView)
        {
            ((LoadingView) getActivity()).showMessage(message);
        }
    }

    protected void showLoading(String message)
    {
        if (isActivityActive() && getActivity() instanceof LoadingView)
        {
            ((LoadingView) getActivity()).showLoading(message);
        }
    }

    protected void hideLoading()
    {
        if (isActivityActive() && getActivity() instanceof LoadingView)
        {
            ((LoadingView) getActivity()).hideLoading();
        }
    }
}
