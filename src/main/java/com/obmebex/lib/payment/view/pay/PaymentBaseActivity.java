package com.obmebex.lib.payment.view.pay;

import com.obmebex.babyutil.view.LoadingView;

/**
 * Base of the pay activities, which host the pay fragment of their layout and show its loading state.
 */
public abstract class PaymentBaseActivity extends LoadingView {
}
