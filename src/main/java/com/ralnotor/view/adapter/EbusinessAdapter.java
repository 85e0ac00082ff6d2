/*
 * Binds a growing feed of product cards: replaceProducts resets it, appendProducts adds pages, and
 * onBindViewHolder fills in image, prices, name, slogan and label tags. Bargain products are drawn
 * on their own background and priced at ¥0.00. Tapping a card sends a logged-in user, after an
 * analytics event, to the React Native goods detail page pushed onto the host fragment; anyone
 * else goes to the login screen.
 */
package com.ralnotor.view.adapter;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralnotor.R;
import com.ralnotor.bean.ProductDtosBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.PinduoduoPostRequest;
import com.ralnotor.settings.UserManager;
import com.ralnotor.rn.RNBundleBuilder;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.view.fragment.LoginFragment;
import com.ralnotor.view.fragment.MainActivityLazyFragment;
import com.ralnotor.viewmodel.ActivitiesViewModel;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EbusinessAdapter extends RecyclerView.Adapter<EbusinessViewHolder> {

    private List<ProductDtosBean> products = new ArrayList<>();
    private MainActivityLazyFragment fragment;
    private Context context;

    /**
     * context feeds Glide; the host fragment supplies the activity for label views and strings,
     * the view-model scope and addFragment navigation.
     */
    public EbusinessAdapter(Context context, MainActivityLazyFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * Reports a browse of the commodity through the host's ActivitiesViewModel; the observer lives
     * only as long as the fragment's lifecycle and only passes the response to
     * ServerBean.isSuccessful.
     */
    private void postPinduoduoCommodity(String commodityInfoId) {
        PinduoduoPostRequest request = new PinduoduoPostRequest();
        request.setCommodity_info_id(commodityInfoId);
        ViewModelProviders.of(fragment).get(ActivitiesViewModel.class).commodityBrowsing(request)
                .observe(fragment, bean -> ServerBean.isSuccessful(bean));
    }

    /**
     * A null or empty list empties the feed; otherwise the beans are copied in and every row is
     * redrawn.
     */
    public void replaceProducts(List<ProductDtosBean> list) {
        products.clear();
        if (!(list == null || list.isEmpty()))
            products.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EbusinessViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_ebusiness_layout, parent, false);
        return new EbusinessViewHolder(mView);
    }

    /**
     * Adds a page after the current rows and notifies just that range, e.g. 10 rows plus a page of
     * 5 inserts positions 10 to 14; a null or empty page changes nothing and sends no
     * notification.
     */
    public void appendProducts(List<ProductDtosBean> data) {
        int sizeBefore = products.size();
        int toAppendSize = data == null ? 0 : data.size();
        if (toAppendSize > 0) {
            this.products.addAll(data);
            notifyItemRangeInserted(sizeBefore, toAppendSize);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final EbusinessViewHolder holder, int position) {
        final ProductDtosBean item_data = products.get(position);

        // A null entry returns before anything is set, so the reused holder keeps the previous
        // row's content.
        if (item_data == null) {
            return;
        } else {
            // Bargain products use the bargain background and show the bargain tag; the else
            // branch restores both, because holders are recycled.
            if (!TextUtils.isEmpty(item_data.getProduct_type()) && "BARGAIN".equals(item_data.getProduct_type())) {
                holder.itemLayout.setBackgroundResource(R.mipmap.bargain);
                holder.bargainTag.setVisibility(View.VISIBLE);
            } else {
                holder.itemLayout.setBackgroundResource(R.mipmap.xibbj);
                holder.bargainTag.setVisibility(View.GONE);
            }
        }

        RequestOptions options = new RequestOptions().placeholder(R.mipmap.morent);
        // Clearing Glide before setting the placeholder stops a load started for the holder's
        // previous row from landing here later.
        if (!TextUtils.isEmpty(item_data.getProduct_image())) {
            Glide.with(context).load(item_data.getProduct_image()).apply(options).into(holder.productImage);
        } else {
            Glide.with(context).clear(holder.productImage);
            holder.productImage.setImageResource(R.mipmap.morent);
        }

        String product_price = item_data.getProduct_price();
        String market_price = item_data.getMarket_price();
        // Bargain items always show ¥0.00; others prefix product_price, so "59.9" reads ¥59.9.
        if (!TextUtils.isEmpty(item_data.getProduct_type()) && "BARGAIN".equals(item_data.getProduct_type())) {
            holder.priceText.setText("¥0.00");
        } else {
            holder.priceText.setText("¥" + product_price);
        }

        if (!TextUtils.isEmpty(market_price)) {
            holder.marketPriceText.setVisibility(View.VISIBLE);
            holder.marketPriceText.setText("¥" + market_price);
            holder.marketPriceText.setPaintFlags(holder.marketPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.marketPriceText.setText("");
            holder.marketPriceText.setVisibility(View.GONE);
        }

        // This overrides the visibility chosen just above. Bargain rows always show the market
        // price, and other rows hide it when it equals product_price, e.g. "99" and "99" hides it
        // while "99" and "129" shows a struck-through ¥129. An empty product_price keeps the
        // earlier choice.
        if (!TextUtils.isEmpty(item_data.getProduct_type()) && "BARGAIN".equals(item_data.getProduct_type())) {
            holder.marketPriceText.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(product_price)) {
                if (product_price.equals(market_price)) {
                    holder.marketPriceText.setVisibility(View.GONE);
                } else {
                    holder.marketPriceText.setVisibility(View.VISIBLE);
                }
            }
        }

        String product_name = item_data.getProduct_name();
        if (!TextUtils.isEmpty(product_name)) {
            holder.productNameText.setText(product_name);
        } else {
            holder.productNameText.setText("");
        }

        String recommend_slogans = item_data.getRecommend_slogans();
        // With no slogan, zero max lines keeps the empty text from taking up a line of height.
        if (!TextUtils.isEmpty(recommend_slogans)) {
            holder.sloganText.setMaxLines(2);
            holder.sloganText.setText(recommend_slogans);
        } else {
            holder.sloganText.setMaxLines(0);
            holder.sloganText.setText("");
        }

        List<String> product_labels = item_data.getLabels();
        // Holders are reused, so old tags are removed before adding this product's; each label
        // becomes its own TextView with white 9sp text.
        if (product_labels != null && !product_labels.isEmpty()) {
            holder.labelLayout.setVisibility(View.VISIBLE);
            try {
                holder.labelLayout.removeAllViews();
            } catch (Exception e) {
            }
            for (int i = 0; i < product_labels.size(); i++) {
                TextView view = new TextView(fragment.getActivity().getApplicationContext());
                view.setBackgroundResource(R.drawable.shape_f64044_bg_radius_3);
                view.setTextSize(9f);
                view.setTextColor(Color.WHITE);
                view.setText(product_labels.get(i));
                holder.labelLayout.addView(view);
            }
        } else {
            holder.labelLayout.setVisibility(View.GONE);
        }

        holder.itemLayout.setOnClickListener(v -> {
            // Non-null user info counts as logged in; the detail page gets product_id,
            // product_type and goBack through RNBundleBuilder.
            if (UserManager.getInstance().getUserInfo() != null) {
                //点击埋点：爆款精选——商品详情
                TCAgent.onEvent(fragment.getActivity().getApplicationContext(), fragment.getActivity().getString(R.string.td_event_baokuanjingxuan_shangpinxiangqing), fragment.getActivity().getString(R.string.td_event_baokuanjingxuan_shangpinxiangqing));

                HashMap<String, Object> extraData = new HashMap<>();
                extraData.put("product_id", item_data.getProduct_id());
                extraData.put("goBack", true);
                extraData.put("product_type", item_data.getProduct_type());
                Bundle bundle = RNBundleBuilder.build("businessHome", "GoodsDetailPage", extraData);
                fragment.addFragment(RNFragment.newInstance(fragment.getActivity(), bundle));
            } else {
                fragment.addFragment(new LoginFragment());
            }
        });
    }

    @Override
    public int getItemCount() {
        return null == products ? 0 : products.size();
    }
}
