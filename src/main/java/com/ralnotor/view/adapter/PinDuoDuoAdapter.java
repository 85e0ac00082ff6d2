/*
 * Shows commodity cards in one of three item layouts, chosen by a type string, and fills in image,
 * price and name from each bean. Tapping a card that has a commodity URL starts a screen with that
 * URL. It then reports the view to the server through ActivitiesViewModel, which is scoped to and
 * observed on the host fragment. setCommodities replaces the list and addCommodities extends it,
 * each notifying the RecyclerView to match.
 */
package com.ralnotor.view.adapter;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralnotor.R;
import com.ralnotor.bean.CommodityListBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.PinduoduoPostRequest;
import com.ralnotor.view.fragment.PinDuoDuoWebViewFragment;
import com.ralnotor.viewmodel.ActivitiesViewModel;

import java.util.ArrayList;
import java.util.List;

public class PinDuoDuoAdapter extends RecyclerView.Adapter<PinDuoDuoViewHolder> {

    private Context context;
    private List<CommodityListBean> commodities = new ArrayList<>();
    /**
     * Selects the layout in onCreateViewHolder and, for LIST only, enables the original-price
     * line. The shown code acts on HOME, ROOM and LIST.
     */
    private String type;
    /**
     * Serves as the ViewModel scope and the lifecycle owner for the browsing report.
     */
    private Fragment fragment;

    public PinDuoDuoAdapter(Context context, String type, Fragment fragment) {
        this.context = context;
        this.type = type;
        this.fragment = fragment;

    }

    @NonNull
    @Override
    public PinDuoDuoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        View view = null;

        switch (type) {
            case "HOME":
                view = LayoutInflater.from(context).inflate(R.layout.item_home_pinduoduo_layout, viewGroup, false);
                break;

            case "ROOM":
                view = LayoutInflater.from(context).inflate(R.layout.item_room_pinduoduo_layout, viewGroup, false);
                break;
            case "LIST":
                view = LayoutInflater.from(context).inflate(R.layout.item_pinduoduo_layout, viewGroup, false);
                break;

            default:
                break;
        }

        return new PinDuoDuoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PinDuoDuoViewHolder holder, int position) {

        final CommodityListBean commodityListBean = commodities.get(position);

        // This placeholder shows while the image loads. The empty-URL branch clears any pending
        // load and sets the same image directly.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.morent);

        String image_url = commodityListBean.getImage_url();
        if (image_url != null && !TextUtils.isEmpty(image_url)) {
            Glide.with(context).load(commodityListBean.getImage_url()).apply(requestOptions).into(holder.image);
        } else {
            Glide.with(context).clear(holder.image);
            holder.image.setImageResource(R.mipmap.morent);
        }

        String preferential_price = commodityListBean.getPreferential_price();
        if (preferential_price != null && !TextUtils.isEmpty(preferential_price)) {
            holder.price.setText("￥" + preferential_price);
        } else {
            // An empty price shows two dashes instead of a currency sign with nothing after it.
            holder.price.setText("--");
        }

        String commodity_name = commodityListBean.getCommodity_name();
        // Only a non-null name is written to the view.
        if (commodity_name != null) {
            holder.name.setText(commodity_name);
        }

        // Only the LIST layout's original-price view is touched here. setFlags replaces all paint
        // flags with the strike-through flag instead of adding it to them.
        if ("LIST".equals(type)) {
            // The original price appears only when the bean has a preferential total, even though
            // the text itself comes from commodity_price.
            if (commodityListBean.getPreferential_total() != null) {
                holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                String commodity_price = commodityListBean.getCommodity_price();
                holder.originalPrice.setText("￥" + commodity_price);
            } else {
                holder.originalPrice.setText("");
            }
        }

        holder.itemLayout.setOnClickListener(v -> {

            if (commodityListBean.getCommodity_url() != null && !TextUtils.isEmpty(commodityListBean.getCommodity_url())) {
                // The Intent targets PinDuoDuoWebViewFragment.class and passes the link under the
                // "url" extra. Cards with no URL do nothing on tap and send no report.
                Intent intent = new Intent(context, PinDuoDuoWebViewFragment.class);
                intent.putExtra("url", commodityListBean.getCommodity_url());
                context.startActivity(intent);

                // The id is turned into a string by concatenating it with an empty string.
                postCommodityInfo("" + commodityListBean.getCommodity_info_id());
            }
        });

    }

    @Override
    public int getItemCount() {
        return commodities != null ? commodities.size() : 0;
    }


    private void postCommodityInfo(String commodityInfoId) {
        PinduoduoPostRequest request = new PinduoduoPostRequest();
        request.setCommodity_info_id(commodityInfoId);

        // ViewModelProviders.of(fragment) returns the ViewModel kept for this fragment, so
        // repeated taps share one instance.
        ActivitiesViewModel model = ViewModelProviders.of(fragment).get(ActivitiesViewModel.class);

        // The observer is tied to the fragment's lifecycle. The reply is only passed to
        // ServerBean.isSuccessful, and the returned value is not used.
        model.commodityBrowsing(request).observe(fragment, objectServerBean -> {
            ServerBean.isSuccessful(objectServerBean);
        });
    }


    /**
     * Replaces the list and always notifies. Null or empty input leaves the list empty.
     */
    public void setCommodities(List<CommodityListBean> list) {
        commodities.clear();
        if (!(list == null || list.isEmpty())) {
            commodities.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Appends and notifies only the new range. For example, 20 existing plus 10 new gives
     * notifyItemRangeInserted(20, 10). Null or empty input does nothing.
     */
    public void addCommodities(List<CommodityListBean> list) {
        int start = commodities.size();
        int step = list == null ? 0 : list.size();
        if (step > 0) {
            commodities.addAll(list);
            this.notifyItemRangeInserted(start, step);
        }
    }
}
