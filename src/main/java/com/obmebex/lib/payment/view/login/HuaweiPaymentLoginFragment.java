/*
 * Adds Huawei account sign-in to the phone and SMS login screen it extends, keeping all of the
 * base behaviour. onCreate builds a HuaweiApiClient with the ID sign-in and pay APIs. Tapping the
 * Huawei button shows loading and then either signs in at once or connects, after which
 * onConnected signs in. handleSignInResult either passes the open ID and display name to
 * UserManager.login or launches the intent the result carries. That intent's outcome returns
 * through onActivityResult under a request code and re-enters signIn or handleSignInResult, and
 * connection errors the user can resolve go to a resolution screen and reconnect on return.
 */
package com.obmebex.lib.payment.view.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.hwid.HuaweiId;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.hms.support.api.hwid.SignInResult;
import com.huawei.hms.support.api.pay.HuaweiPay;
import com.obmebex.lib.payment.PaymentManager;
import com.obmebex.lib.payment.R;
import com.obmebex.lib.payment.handler.user.UserManager;
import com.obmebex.lib.payment.result.PaymentResult;

/**
 * Huawei account login for payment.
 */
public class HuaweiPaymentLoginFragment extends BasePaymentLoginFragment
{

    /**
     * Tag for the debug log written when signIn finds the client disconnected.
     */
    static final String FRAGMENT_TAG = "HuaweiPaymentLoginFrag";

    /**
     * These request codes tell onActivityResult which launched screen is returning: the sign-in
     * retry, the authorization, or the error resolution.
     */
    static final int REQUEST_CODE_SIGN_IN = 1001;

    static final int REQUEST_CODE_AUTH = 1002;

    static final int REQUEST_CODE_RESOLVE_ERROR = 1003;

    // 华为移动账户登录客户端
    private HuaweiApiClient apiClient;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        HuaweiIdSignInOptions signInOptions = new HuaweiIdSignInOptions.Builder(
            HuaweiIdSignInOptions.DEFAULT_SIGN_IN)
            .build();

        // Built here but not connected; connect runs on the Huawei button tap, or after a
        // successful error resolution.
        apiClient = new HuaweiApiClient.Builder(getActivity())
            .addApi(HuaweiId.SIGN_IN_API, signInOptions)
            .addApi(HuaweiPay.PAY_API)
            .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks()
            {
                @Override
                public void onConnected()
                {
                    // Connecting is started only from the button or after resolution, so a
                    // successful connection goes straight on to sign-in.
                    if (isActivityActive())
                    {
                        signIn();
                    }
                }

                @Override
                public void onConnectionSuspended(int i)
                {
                    if (isActivityActive())
                    {
                        // Clears the overlay the button tap showed and reports the suspension
                        // through the activity's LoadingView.
                        hideLoading();
                        showMessage(getString(R.string.login_huawei_connection_suspended));
                    }
                }
            })
            .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener()
            {
                @Override
                public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
                {
                    if (isActivityActive())
                    {
                        hideLoading();
                        int error = connectionResult.getErrorCode();
                        // Only errors the user can resolve get a resolution screen, whose result
                        // returns as REQUEST_CODE_RESOLVE_ERROR; for other errors the overlay is
                        // just hidden.
                        if (HuaweiApiAvailability.getInstance().isUserResolvableError(error))
                        {
                            try
                            {
                                HuaweiApiAvailability.getInstance().resolveError(getActivity(), error, REQUEST_CODE_RESOLVE_ERROR);
                            }
                            catch (Throwable t)
                            {
                                t.printStackTrace();
                            }
                        }
                    }
                }
            }).build();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Runs after the base class has removed its SMS listeners; onCreate always builds
        // apiClient, so it is set here.
        apiClient.disconnect();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState)
    {
        // The base inflates the shared layout and wires the phone and SMS controls; this subclass
        // only shows btn_login_huawei and wires it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        FrameLayout btnHuaweiLogin = (FrameLayout) view.findViewById(R.id.btn_login_huawei);
        btnHuaweiLogin.setVisibility(View.VISIBLE);
        btnHuaweiLogin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showLoading(getString(R.string.login_in_progress));
                // A tap while a connection is already in progress only shows loading and waits for
                // onConnected.
                if (apiClient.isConnected())
                {
                    signIn();
                }
                else if (!apiClient.isConnecting())
                {
                    apiClient.connect(getActivity());
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (isActivityActive())
        {
            if (requestCode == REQUEST_CODE_SIGN_IN)
            {
                // RESULT_OK from the sign-in screen retries signIn; any other result counts as the
                // user cancelling.
                if (resultCode == Activity.RESULT_OK)
                {
                    signIn();
                }
                else
                {
                    hideLoading();
                    Toast.makeText(getActivity(), getString(R.string.login_error_user_cancel), Toast.LENGTH_SHORT).show();
                }
            }
            else if (requestCode == REQUEST_CODE_AUTH)
            {
                // The auth screen's data is parsed back into a SignInResult and handled the same
                // way as a result from signIn.
                SignInResult result = HuaweiId.HuaweiIdApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            }
            else if (requestCode == REQUEST_CODE_RESOLVE_ERROR)
            {
                // 校验结果码
                int result = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(getActivity(), 20503000);
                // Reconnects only when the availability check returns SUCCESS; otherwise nothing
                // more happens, and onConnectionFailed has already hidden the overlay.
                if (result == ConnectionResult.SUCCESS)
                {
                    apiClient.connect(getActivity());
                }
            }
        }
    }

    /**
     * Signs in with the connected Huawei client.
     */
    private void signIn()
    {
        // If the client isn't connected, the attempt is only logged and any loading overlay stays
        // visible.
        if (!apiClient.isConnected())
        {
            Log.d(FRAGMENT_TAG, "huawei client is not connected");
        }
        else
        {
            PendingResult<SignInResult> signResult = HuaweiId.HuaweiIdApi.signIn(getActivity(), apiClient);
            // The result is dropped if the fragment is no longer active when it arrives.
            signResult.setResultCallback(new ResultCallback<SignInResult>()
            {
                @Override
                public void onResult(SignInResult signInResult)
                {
                    onSignInResult(signInResult);
                }

                public void onSignInResult(SignInResult result)
                {
                    if (isActivityActive())
                    {
                        handleSignInResult(result);
                    }
                }
            });
        }
    }

    /**
     * Handle callback after Huawei account starts to log in
     * @param result result of Huawei account log-in
     */
    private void handleSignInResult(SignInResult result)
    {
        // Four outcomes: success logs in with the account's open ID and display name. Status 2001
        // launches result.getData() under REQUEST_CODE_SIGN_IN, and 2002 launches it under
        // REQUEST_CODE_AUTH. Anything else hides loading and shows the generic error.
        if (result.isSuccess())
        {
            SignInHuaweiId signInHuaweiId = result.getSignInHuaweiId();
            loginWithHuaweiAccount(signInHuaweiId.getOpenId(), signInHuaweiId.getDisplayName());
        }
        else if (result.getStatus().getStatusCode() == 2001)
        {
            Intent intent = result.getData();
            startActivityForResult(intent, REQUEST_CODE_SIGN_IN);
        }
        else if (result.getStatus().getStatusCode() == 2002)
        {
            Intent intent = result.getData();
            startActivityForResult(intent, REQUEST_CODE_AUTH);
        }
        else
        {
            hideLoading();
            showMessage(getString(R.string.login_error_other));
        }
    }

    /**
     * The open ID is the first argument and the display name the second, where the phone flow
     * passes the number twice; unlike that flow, success leaves the SMS code field and hint
     * untouched.
     */
    private void loginWithHuaweiAccount(String huaweiOpenId, String huaweiDisplayName){
        showLoading(getActivity().getResources().getString(R.string.login_in_progress));
        UserManager.getInstance().login(huaweiOpenId, huaweiDisplayName, new PaymentManager.PaymentListener() {
            @Override
            public void onSuccess(PaymentResult response) {
                if (isActivityActive())
                {
                    Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    hideLoading();
                    UserManager.getInstance().getLoginListener().onLoginSuccess(getActivity());
                }
            }

            @Override
            public void onFailure(PaymentResult response) {
                if (isActivityActive())
                {
                    // Unlike the phone flow's failure path, hideLoading sits inside the active
                    // check here, and the hint is not updated.
                    hideLoading();
                    Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
