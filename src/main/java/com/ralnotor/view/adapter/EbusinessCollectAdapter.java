/*
 * Lists a user's saved items in one of two forms chosen by the type string: product cards for
 * "PRODUCT" and venue cards for "SITE". Pages arrive through replaceCollects and appendCollects,
 * and onBindViewHolder fills each row. Entries whose collect status is not "ON" are drawn as
 * invalid, with prices or booking text hidden. A tap opens the React Native product or venue
 * detail page. A touch records the finger position on the host fragment, and a long press marks
 * one row selected and asks a CollectProductFragment or CollectSiteFragment host to show a popup
 * for that entry's collect id.
 */
package com.ralnotor.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralnotor.R;
import com.ralnotor.bean.CollectBean;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.DensityUtils;
import com.ralnotor.rn.RNBundleBuilder;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.view.fragment.CollectProductFragment;
import com.ralnotor.view.fragment.CollectSiteFragment;
import com.ralnotor.view.fragment.LoginFragment;
import com.ralnotor.view.fragment.MainActivityLazyFragment;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class EbusinessCollectAdapter extends RecyclerView.Adapter<EbusinessCollectViewHolder> {

    private List<CollectBean> collects = new ArrayList<>();
    /**
     * Fixed at construction, it picks the layout and the binding branch for every row of this
     * adapter, so one adapter never mixes product and venue cards.
     */
    private String type;
    private MainActivityLazyFragment fragment;
    /**
     * Used for Glide loads; onCreateViewHolder uses the parent's context instead.
     */
    private Context context;

    public EbusinessCollectAdapter(Context context, MainActivityLazyFragment fragment, String type) {
        this.context = context;
        this.fragment = fragment;
        this.type = type;
    }

    /**
     * Inserts the new page after the existing rows and notifies only that range, e.g. 20 rows plus
     * 10 inserts positions 20 to 29; null or empty data sends no notification.
     */
    public void appendCollects(List<CollectBean> data) {
        int sizeBefore = collects.size();
        int toAppendSize = data == null ? 0 : data.size();
        if (toAppendSize > 0) {
            this.collects.addAll(data);
            notifyItemRangeInserted(sizeBefore, toAppendSize);
        }
    }

    /**
     * Copies the beans into the adapter's list and redraws all rows; a null or empty list clears
     * them. The bean objects are shared, so select flags set on long press also show on the
     * caller's objects.
     */
    public void replaceCollects(List<CollectBean> list) {
        collects.clear();
        if (list != null && !list.isEmpty())
            collects.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EbusinessCollectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = null;
        Context context = parent.getContext();
        switch (type) {
            case "PRODUCT"://商品收藏
                mView = LayoutInflater.from(context).inflate(R.layout.item_home_ebusiness_layout, parent, false);
                break;
            case "SITE"://场地收藏
                mView = LayoutInflater.from(context).inflate(R.layout.item_collect_site, parent, false);
                break;
        }
        // Both layouts use the same holder class, which receives the type alongside the inflated
        // view.
        return new EbusinessCollectViewHolder(mView, type);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull final EbusinessCollectViewHolder holder, final int position) {
        final CollectBean item_data = collects.get(position);

        // A null entry returns before any view is touched, so the reused holder keeps what its
        // previous row showed.
        if (item_data == null) {
            return;
        }
        // The selected flag, set by the long-press handler, feeds the selector background;
        // elevation 2 needs Lollipop, hence the annotation above.
        holder.itemLayout.setSelected(item_data.isSelect());
        holder.itemLayout.setBackgroundResource(R.drawable.selector_item_bg);
        holder.itemLayout.setElevation(2);
        String img_url = item_data.getImg_url();
        String collect_name = item_data.getCollect_name();
        String collect_remark = item_data.getCollect_remark();

        RequestOptions options;

        switch (type) {
            case "PRODUCT"://商品收藏
                // Bargain products replace the selector with the bargain background, so they do
                // not show the selected state; other products restore the selector and hide the
                // tag, since holders are recycled.
                if (!TextUtils.isEmpty(item_data.getProduct_type()) && "BARGAIN".equals(item_data.getProduct_type())) {
                    holder.itemLayout.setBackgroundResource(R.mipmap.bargain);
                    holder.bargainTag.setVisibility(View.VISIBLE);
                } else {
                    holder.itemLayout.setBackgroundResource(R.drawable.selector_item_bg);
                    holder.bargainTag.setVisibility(View.GONE);
                }

                options = new RequestOptions().placeholder(R.mipmap.morent);
                // Padding is 20dp left and right and 10dp top and bottom, converted to pixels with
                // the host's context.
                holder.itemLayout.setPadding(DensityUtils.dp2px(fragment.getContext(), 20), DensityUtils.dp2px(fragment.getContext(), 10)
                        , DensityUtils.dp2px(fragment.getContext(), 20), DensityUtils.dp2px(fragment.getContext(), 10));

                // Clearing Glide before showing the placeholder stops an earlier load for this
                // holder's previous row from landing on it.
                if (!TextUtils.isEmpty(img_url)) {
                    Glide.with(context).load(item_data.getImg_url()).apply(options).into(holder.productImage);
                } else {
                    Glide.with(context).clear(holder.productImage);
                    holder.productImage.setImageResource(R.mipmap.morent);
                }

                if (!TextUtils.isEmpty(collect_name)) {
                    holder.productNameText.setText(collect_name);
                } else {
                    holder.productNameText.setText("");
                }
                List<String> product_labels = item_data.getProduct_labels();
                // Old tags are removed first because holders are reused; each label then becomes a
                // TextView with white 9sp text on the rounded background.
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
                // A fresh params object on each bind keeps rules from an earlier row, such as the
                // centring of an invalid item, from carrying over.
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only status "ON" counts as valid: the invalid overlay is hidden and the name is
                // pinned to the top. Any other status, including null, shows the overlay, centres
                // the name and hides the remark and prices.
                if ("ON".equals(item_data.getCollect_status())) {
                    holder.productInvalidView.setVisibility(View.GONE);
                    holder.invalidLayout.setVisibility(View.GONE);
                    params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    // At most two lines of remark; with none, zero lines plus GONE keeps the row
                    // from reserving space for it.
                    if (!TextUtils.isEmpty(collect_remark)) {
                        holder.remarkText.setVisibility(View.VISIBLE);
                        holder.remarkText.setMaxLines(2);
                        holder.remarkText.setText(collect_remark);
                    } else {
                        holder.remarkText.setMaxLines(0);
                        holder.remarkText.setText("");
                        holder.remarkText.setVisibility(View.GONE);
                    }

                    String product_price = item_data.getProduct_price();
                    // Each price is shown with a ¥ prefix only when non-empty, e.g. "39" gives
                    // ¥39; the market price is also struck through.
                    if (!TextUtils.isEmpty(product_price)) {
                        holder.priceText.setVisibility(View.VISIBLE);
                        holder.priceText.setText("¥" + product_price);
                    } else {
                        holder.priceText.setVisibility(View.GONE);
                    }
                    String market_price = item_data.getMarket_price();
                    if (!TextUtils.isEmpty(market_price)) {
                        holder.marketPriceText.setVisibility(View.VISIBLE);
                        holder.marketPriceText.setText("¥" + market_price);
                        holder.marketPriceText.setPaintFlags(holder.marketPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        holder.marketPriceText.setVisibility(View.GONE);
                    }
                    // This block overrides the market price visibility set above. Bargain items
                    // hide it when the two prices are equal. Non-bargain items show it only when
                    // market_price is non-empty.
                    if (!TextUtils.isEmpty(item_data.getProduct_type()) && "BARGAIN".equals(item_data.getProduct_type())) {
                        // For a bargain item, "49" with "49" hides the struck price, "49" with
                        // "69" shows ¥69 struck through, and an empty product_price leaves the
                        // choice made above.
                        if (!TextUtils.isEmpty(product_price)) {
                            if (product_price.equals(market_price)) {
                                holder.marketPriceText.setVisibility(View.GONE);
                            } else {
                                holder.marketPriceText.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        holder.marketPriceText.setVisibility(TextUtils.isEmpty(market_price) ? View.GONE : View.VISIBLE);
                    }
                } else {
                    holder.productInvalidView.setVisibility(View.VISIBLE);
                    holder.invalidLayout.setVisibility(View.VISIBLE);
                    params1.addRule(RelativeLayout.CENTER_IN_PARENT);
                    holder.remarkText.setVisibility(View.GONE);
                    holder.marketPriceText.setVisibility(View.GONE);
                    holder.priceText.setVisibility(View.GONE);
                }
                // Both branches anchor the name to the right of the icon, so only the vertical
                // rule differs between valid and invalid items.
                params1.addRule(RelativeLayout.RIGHT_OF, R.id.icon_layout);
                holder.productNameText.setLayoutParams(params1);
                break;
            case "SITE"://场地收藏
                // Venues use their own placeholder; Glide is cleared for the same reuse reason as
                // product images.
                options = new RequestOptions().placeholder(R.mipmap.wutuyy);
                if (!TextUtils.isEmpty(img_url)) {
                    Glide.with(context).load(item_data.getImg_url()).apply(options).into(holder.siteImage);
                } else {
                    Glide.with(context).clear(holder.siteImage);
                    holder.siteImage.setImageResource(R.mipmap.wutuyy);
                }

                if (!TextUtils.isEmpty(collect_name)) {
                    holder.siteNameText.setText(collect_name);
                } else {
                    holder.siteNameText.setText("");
                }
                if (!TextUtils.isEmpty(collect_remark)) {
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so they
                    // are set to its minimum size first; the icon sits left of the remark.
                    Drawable drawable = fragment.getResources().getDrawable(R.mipmap.diangweii);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.siteRemarkText.setCompoundDrawables(drawable, null, null, null);
                    holder.siteRemarkText.setMaxLines(2);
                    holder.siteRemarkText.setText(collect_remark);
                } else {
                    // Without a remark the icon is removed too, so a recycled row does not keep
                    // the previous venue's icon beside empty text.
                    holder.siteRemarkText.setCompoundDrawables(null, null, null, null);
                    holder.siteRemarkText.setMaxLines(0);
                    holder.siteRemarkText.setText("");
                }
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // An "ON" venue hides the invalid overlay, shows both booking texts and pins the
                // title block to the top. Any other status shows the overlay, hides the booking
                // texts and centres the title block.
                if ("ON".equals(item_data.getCollect_status())) {
                    holder.siteInvalidView.setVisibility(View.GONE);
                    holder.invalidLayout.setVisibility(View.GONE);
                    holder.reserveStatusText.setVisibility(View.VISIBLE);
                    holder.reserveActionText.setVisibility(View.VISIBLE);
                    params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    // A weekly reserve count above 1 shows "7日内可预约" with "立即预约"; a count of 1 or
                    // less, e.g. 0 or 1, shows "7日内不可预约" with "查看场地" in the label colour.
                    if (item_data.getSite_week_reserve_count() > 1) {
                        holder.reserveStatusText.setTextColor(fragment.getResources().getColor(R.color.color_f1213e));
                        holder.reserveStatusText.setText("7日内可预约");
                        holder.reserveActionText.setText("立即预约");
                    } else {
                        holder.reserveStatusText.setTextColor(fragment.getResources().getColor(R.color.mine_text_lable_color));
                        holder.reserveStatusText.setText("7日内不可预约");
                        holder.reserveActionText.setText("查看场地");
                    }
                } else {
                    holder.siteInvalidView.setVisibility(View.VISIBLE);
                    holder.invalidLayout.setVisibility(View.VISIBLE);
                    holder.reserveStatusText.setVisibility(View.GONE);
                    holder.reserveActionText.setVisibility(View.GONE);
                    params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                }
                // As for products, the horizontal anchor is added in both branches after the
                // vertical rule.
                params2.addRule(RelativeLayout.RIGHT_OF, R.id.site_icon_layout);
                holder.siteTitleLayout.setLayoutParams(params2);
                break;
        }

        // Both kinds pass the collect id as the target id, together with goBack and isBackCollect.
        holder.itemLayout.setOnClickListener(v -> {
            if ("PRODUCT".equals(type)) {//商品收藏
                // Products need a logged-in user, meaning non-null user info; otherwise the login
                // fragment is pushed instead of the detail page.
                if (UserManager.getInstance().getUserInfo() != null) {
                    //点击埋点：爆款精选——商品详情
                    TCAgent.onEvent(fragment.getActivity().getApplicationContext(), fragment.getActivity().getString(R.string.td_event_baokuanjingxuan_shangpinxiangqing), fragment.getActivity().getString(R.string.td_event_baokuanjingxuan_shangpinxiangqing));

                    HashMap<String, Object> extraData1 = new HashMap<>();
                    extraData1.put("product_id", item_data.getCollect_id());
                    extraData1.put("goBack", true);
                    extraData1.put("isBackCollect", true);//从收藏列表跳转过去
                    extraData1.put("product_type", item_data.getProduct_type());
                    Bundle bundle1 = RNBundleBuilder.build("businessHome", "GoodsDetailPage", extraData1);
                    fragment.addFragment(RNFragment.newInstance(fragment.getActivity(), bundle1));
                } else {
                    fragment.addFragment(new LoginFragment());
                }
            } else {//场地收藏

                // Venues open without a login check. Name, phone and sex are added only when the
                // user info exists and each value is non-empty, so a guest reaches the page with
                // only the venue id and the two flags.
                HashMap<String, Object> extraData = new HashMap<>();
                UserInfo info2 = UserManager.getInstance().getUserInfo();
                if (info2 != null && !TextUtils.isEmpty(info2.getUserName())) {
                    extraData.put("userName", info2.getUserName());
                }
                if (info2 != null && !TextUtils.isEmpty(info2.getUserPhone())) {
                    extraData.put("userPhone", info2.getUserPhone());
                }
                if (info2 != null && !TextUtils.isEmpty(info2.getUserSex())) {
                    extraData.put("userSex", info2.getUserSex());
                }
                extraData.put("palace_id", item_data.getCollect_id());
                extraData.put("goBack", true);
                extraData.put("isBackCollect", true);//从收藏列表跳转过去
                Bundle bundle = RNBundleBuilder.build("placeDetail", "PlaceDetailPage", extraData);
                fragment.addFragment(RNFragment.newInstance(fragment.getActivity(), bundle));
            }
        });

        // Records the raw screen position of every touch on the host's anchorX and anchorY, so the
        // values are current when a later long press calls showPopup. Returning false leaves the
        // event unconsumed, so click and long-click still fire.
        holder.itemLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (fragment instanceof CollectProductFragment) {
                    ((CollectProductFragment) fragment).anchorX = (int) event.getRawX();
                    ((CollectProductFragment) fragment).anchorY = (int) event.getRawY();
                } else if (fragment instanceof CollectSiteFragment) {
                    ((CollectSiteFragment) fragment).anchorX = (int) event.getRawX();
                    ((CollectSiteFragment) fragment).anchorY = (int) event.getRawY();
                }
                return false;
            }
        });
        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Clearing every flag before marking this row leaves exactly one entry selected;
                // the full refresh redraws the previously selected row as well.
                Iterator<CollectBean> iterator = collects.iterator();
                while (iterator.hasNext()) {
                    CollectBean bean = iterator.next();
                    bean.setSelect(false);
                }
                collects.get(position).setSelect(true);
                notifyDataSetChanged();
                // Only the two collect hosts get a popup; the selection and redraw above happen
                // for any host.
                if (fragment instanceof CollectProductFragment) {
                    ((CollectProductFragment) fragment).showPopup(holder.itemLayout, item_data.getCollect_id());
                } else if (fragment instanceof CollectSiteFragment) {
                    ((CollectSiteFragment) fragment).showPopup(holder.itemLayout, item_data.getCollect_id());
                }
                // Returning true consumes the long press, so the click listener does not also
                // run when the finger lifts.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return collects == null ? 0 : collects.size();
    }
}
