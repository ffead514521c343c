/*
 * A list adapter that works as a single-choice product selector, with one row per ClientProduct
 * showing its name, price, optional discount and a check box. The adapter does not store the
 * choice. It lives in ProductManager's product id, which a check sets; notifyDataSetChanged then
 * rebinds every row so each one derives its checked state and highlight from that id. Rows reuse a
 * ViewHolder kept in the view's tag.
 */
package com.obmebex.lib.payment.view.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmebex.lib.payment.R;
import com.obmebex.lib.payment.handler.product.ProductManager;
import com.obmebex.ws.auth.data.v2.ClientProduct;

import java.util.List;

public class PaymentPayListAdapter extends BaseAdapter {

    static final String TAG = "PaymentPayListViewAdapter";

    protected Activity activity;
    protected List<ClientProduct> products;
    protected LayoutInflater inflater;

    public PaymentPayListAdapter(Activity act, List<ClientProduct> items) {
        activity = act;
        products = items;
        inflater = activity.getLayoutInflater();
    }

    /**
     * Replaces only the reference. The caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setProducts(List<ClientProduct> items) {
        products = items;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for an index at or past the end instead of throwing.
        return i < products.size() ? products.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow positions rather than products when the
        // list changes.
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        final ClientProduct product = products.get(pos);
        ViewHolder holder;

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated without a parent, hence the lint suppression. The item root's layout params
            // are therefore not applied.
            convertView = inflater.inflate(R.layout.component_payment_pay_list_item, null);

            holder = new ViewHolder();
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.priceText = (TextView) convertView.findViewById(R.id.price);
            holder.discountText = (TextView) convertView.findViewById(R.id.discount);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            convertView.setTag(holder);
        }

        holder.nameText.setVisibility(View.VISIBLE);
        holder.nameText.setText(product.getProductName());
        holder.priceText.setText("¥" + product.getProductPrice());
        // Reset on every bind because a recycled row may still be locked from the product it
        // showed before.
        holder.checkBox.setClickable(true);

        if (product.hasDiscount()) {
            holder.discountText.setVisibility(View.VISIBLE);
            holder.discountText.setText("优惠" + product.getDiscount() + "元");
        } else {
            holder.discountText.setVisibility(View.GONE);
        }
        // A final copy is needed because holder is assigned in two branches and the anonymous
        // listeners can only capture a final variable.
        final ViewHolder capturedHolder = holder;
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row tap only ever checks the box. Tapping the row that is already checked does
                // nothing, so the selection cannot be cleared from the list.
                if (capturedHolder.checkBox.isChecked() == false) {
                    capturedHolder.checkBox.performClick();
                }
            }
        });

        // Set on every bind so that a recycled check box acts for this row's product. A check
        // stores that product's id as the selection, locks the box and rebinds all rows, which
        // unchecks the row selected before.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked == true) {
                    ProductManager.getInstance().setProductId(product.getProductId());
                    capturedHolder.checkBox.setClickable(false);
                    notifyDataSetChanged();
                }
            }
        });

        // The final state comes from ProductManager's id, not from the box, and that id must not
        // be null. For example, selecting B after A sets the id to B; after the rebind, A's row is
        // white and unchecked while B's is orange and locked.
        if (ProductManager.getInstance().getProductId().equals(product.getProductId()) == false) {
            holder.checkBox.setChecked(false);
            holder.checkBox.setClickable(true);
            holder.rootLayout.setBackgroundResource(R.color.white);
        } else {
            holder.checkBox.setChecked(true);
            holder.checkBox.setClickable(false);
            holder.rootLayout.setBackgroundResource(R.color.payment_light_orange);
        }

        return convertView;
    }

    /**
     * Caches a row's child views in its tag, so findViewById runs only when a row is first
     * inflated.
     */
    public class ViewHolder {
        LinearLayout rootLayout;
        TextView nameText;
        TextView priceText;
        TextView discountText;
        CheckBox checkBox;
    }
}
