/*
 * Huawei variant of the payment fragment. Its initView makes only the huawei layout visible, and
 * each tap on it runs a new HuaweiPaymentHandler.
 */
package com.obmebex.lib.payment.view.pay;

import android.view.View;
import android.widget.LinearLayout;

import com.obmebex.babyutil.view.LoadingView;
import com.obmebex.lib.payment.R;
import com.obmebex.lib.payment.handler.HuaweiPaymentHandler;

public class HuaweiPaymentPayFragment extends BasePaymentPayFragment {

    @Override
    protected void initView() {

        huaweiLayout = (LinearLayout) rootView.findViewById(R.id.huawei);
        huaweiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host activity must implement LoadingView, or this cast fails on click.
                HuaweiPaymentHandler.create((LoadingView) getActivity()).execute();
            }
        });
        huaweiLayout.setVisibility(View.VISIBLE);
    }
}
