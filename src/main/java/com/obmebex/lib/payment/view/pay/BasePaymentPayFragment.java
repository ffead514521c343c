/*
 * Base fragment for the payment screen. onCreateView shows the current user name, binds the
 * current products to a PaymentPayListAdapter, wires the back and logout controls and hides all
 * four payment-method layouts, then calls the subclass's initView so it can reveal its own method.
 * Each onResume refetches purchased products for the current module while the host activity's
 * loading indicator is shown. If the selected product, "bundle" or "all" turns out to be owned,
 * the registered payment callback gets onPaymentStart. If the fetch fails with no products at all,
 * the callback gets a result and the activity finishes.
 */
package com.obmebex.lib.payment.view.pay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmebex.babyutil.view.LoadingView;
import com.obmebex.gdx.plugin.PaymentPlugin;
import com.obmebex.lib.payment.PaymentManager;
import com.obmebex.lib.payment.R;
import com.obmebex.lib.payment.dialog.PaymentDialog;
import com.obmebex.lib.payment.handler.product.ProductManager;
import com.obmebex.lib.payment.handler.user.UserManager;
import com.obmebex.lib.payment.result.PaymentError;
import com.obmebex.ws.auth.data.v2.ClientProduct;

import java.util.List;

abstract public class BasePaymentPayFragment extends Fragment {

    static final String TAG = "PaymentPayFragment";

    TextView userNameText;
    ListView productList;
    ImageView backButton;
    TextView logoutButton;

    PaymentPayListAdapter adapter;
    /**
     * Same list reference that is handed to the adapter, taken from ProductManager each time the
     * view is created.
     */
    List<ClientProduct> products;

    View rootView;
    Fragment self = this;

    /**
     * Protected so that a subclass can show and wire its own method in initView; onCreateView sets
     * all four to GONE before that call.
     */
    protected LinearLayout alipayLayout;
    protected LinearLayout wechatLayout;
    protected LinearLayout huaweiLayout;
    protected LinearLayout wechatQrLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_payment_pay, container, false);

        userNameText = (TextView) rootView.findViewById(R.id.user);
        userNameText.setText(UserManager.getInstance().getUserName());
        productList = (ListView) rootView.findViewById(R.id.listview_pay);

        backButton = (ImageView) rootView.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        logoutButton = (TextView) rootView.findViewById(R.id.login_out);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        huaweiLayout = (LinearLayout) rootView.findViewById(R.id.huawei);
        alipayLayout = (LinearLayout) rootView.findViewById(R.id.alipay);
        wechatLayout = (LinearLayout) rootView.findViewById(R.id.wechat);
        wechatQrLayout = (LinearLayout) rootView.findViewById(R.id.wechat_qr);

        // 默认不显示
        huaweiLayout.setVisibility(View.GONE);
        alipayLayout.setVisibility(View.GONE);
        wechatLayout.setVisibility(View.GONE);
        wechatQrLayout.setVisibility(View.GONE);

        products = ProductManager.getInstance().getCurrentProducts();

        adapter = new PaymentPayListAdapter(getActivity(), products);
        productList.setAdapter(adapter);

        // Called last, so the subclass sees every view already found and every method layout
        // already hidden.
        initView();

        return rootView;
    }

    /**
     * Asks for confirmation in an untitled PaymentDialog, and only on confirm asks UserManager to
     * log out. Success shows a toast and goes back; failure shows a toast and stays on the screen.
     * Both results check isActive so that a result arriving after the fragment has left its
     * activity does not touch a missing or finishing activity.
     */
    private void logout() {
        PaymentDialog.show(getActivity(), null, getResources().getString(R.string.check_login_out), getResources().getString(R.string.cancel), getResources().getString(R.string.confirm), new PaymentDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                UserManager.getInstance().logout(new PaymentPlugin.LogoutCallback() {
                    @Override
                    public void onSuccess() {
                        if (isActive()) {
                            Toast.makeText(getActivity(), R.string.login_out_success, Toast.LENGTH_SHORT).show();
                            getActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (isActive()) {
                            Toast.makeText(getActivity(), R.string.login_out_failure, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so each return to this screen refreshes the
        // purchase state.
        loadPurchasedProducts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void loadPurchasedProducts() {
        showLoading(getResources().getString(R.string.retrieving_purchased_products));

        ProductManager.getInstance().fetchPurchasedProducts(new ProductManager.PurchaseCallback() {
            @Override
            public void onSuccess() {
                // Called before the isActive check; this is harmless because hideLoading makes the
                // same check itself.
                hideLoading();
                // Owning a matching product skips the choice on this screen and tells the callback
                // right away that payment can start.
                if (isActive() && hasValidProductType()) {
                    if (PaymentManager.getInstance().getPaymentCallback() != null) {
                        PaymentManager.getInstance().getPaymentCallback().onPaymentStart(getActivity(), new PaymentError(0));
                    }
                }
            }

            @Override
            public void onFailure(String reason) {
                hideLoading();
                // 无产品可以购买
                if (isActive() && ProductManager.getInstance().getProducts().size() == 0) {
                    if (PaymentManager.getInstance().getPaymentCallback() != null) {
                        PaymentManager.getInstance().getPaymentCallback().onPaymentResult(new PaymentError(1, 4));
                    }
                    // finish closes the whole host activity rather than only popping this
                    // fragment.
                    getActivity().finish();
                }
            }
        }, ProductManager.getInstance().getModuleId());
    }

    /**
     * Does nothing when the fragment is inactive or the host activity does not implement
     * LoadingView, so hosts without a loading view still work.
     */
    protected void showLoading(String message) {
        if (isActive() && getActivity() instanceof LoadingView) {
            ((LoadingView) getActivity()).showLoading(message);
        }
    }

    protected void hideLoading() {
        if (isActive() && getActivity() instanceof LoadingView) {
            ((LoadingView) getActivity()).hideLoading();
        }
    }

    /**
     * True only while the fragment is attached and its activity exists and is not finishing.
     */
    protected boolean isActive() {
        return getActivity() != null && getActivity().isFinishing() == false && isAdded();
    }

    /**
     * For example, if only "all" is owned, this returns true whatever product id is selected.
     */
    private boolean hasValidProductType() {
        return ProductManager.getInstance().isPurchased(ProductManager.getInstance().getProductId())
                || ProductManager.getInstance().isPurchased("bundle")
                || ProductManager.getInstance().isPurchased("all");
    }

    /**
     * Called at the end of onCreateView with rootView set and every method layout hidden;
     * implementations make their own layout visible.
     */
    abstract protected void initView();
}
