/*
 * Builds a company's room home screen as one scrolling three-column staggered grid of rooms, with
 * a header view above it. The header holds the project summary, lease rows, a looping banner,
 * notices, red-point badges and four fixed service shortcuts. onCreateView calls initRecycler,
 * which builds the header, starts paging through loadRooms and asks for badges; any load of page 0
 * also reloads the header summary through loadUserInfo. Server data comes back as LiveData from
 * ViewModels scoped to this fragment, and the observers write into header views that initHeadView
 * stored in fields. Taps on rooms, leases, shortcuts and header areas open new screens through
 * addFragment.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralnotor.R;
import com.ralnotor.event.ActionEvent;
import com.ralnotor.event.RefreshEvent;
import com.ralnotor.bean.CompanyRoomTopMsg;
import com.ralnotor.bean.HomePageActivity;
import com.ralnotor.bean.HomePageRoomInfoList;
import com.ralnotor.bean.LeaseInfoList;
import com.ralnotor.bean.NoticeList;
import com.ralnotor.bean.RedPointList;
import com.ralnotor.bean.RedPointResponse;
import com.ralnotor.bean.RenterInfoList;
import com.ralnotor.bean.RoomBusinessBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.bean.request.BusinessTypesRequest;
import com.ralnotor.bean.response.NoticeListResponse;
import com.ralnotor.bean.response.RoomListRespones;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.storage.DensityUtils;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.util.AppStateUtils;
import com.ralnotor.util.HandlerUtils;
import com.ralnotor.view.adapter.AnnoucementAdapter;
import com.ralnotor.view.customview.headlist.HeaderRecyclerView;
import com.ralnotor.viewmodel.ActionViewModel;
import com.ralnotor.viewmodel.NoticeListViewModel;
import com.ralnotor.viewmodel.RedPointViewModel;
import com.ralnotor.viewmodel.UserInfoViewModel;
import com.ralnotor.widget.RoundImageView;
import com.ralnotor.widget.SimpleDividerDecoration;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间首页
 */
public class CompanyRoomTabFragment extends MainActivityFragment {

    /**
     * Root of the inflated header. loadRooms sets its height to MATCH_PARENT when page 0 has no
     * rooms, so the empty layout can fill the screen, and back to WRAP_CONTENT when rooms arrive.
     */
    private RelativeLayout headView;
    private TextView roomNameView;
    private TextView timeView;
    private RecyclerView leaseRecycler;
    private RecyclerView announcementRecycler;
    private TextView exitHomeFlagView;
    private TextView billNumView;
    private LinearLayout billTipLayout;
    private TextView roomNumView;
    private TextView emptyCountView;
    private TextView usingCountView;
    private TextView renterCountView;
    private RelativeLayout billManagerLayout;
    private TextView billRedCircle;
    private TextView messageRedCircle;
    private LinearLayout emptyLayout;
    private HeaderRecyclerView roomRecycler;
    /**
     * Drives loadRooms with a page number and page size; getCurrentPage() == 0 is how loadRooms
     * tells a first load or refresh from a later page.
     */
    private PagingHelper2 pagination;
    private TextView announcementRedCircle;
    private LinearLayout announcementEmptyView;
    private AnnoucementAdapter announcementAdapter;
    private RoomBusinessAdapter businessAdapter;
    private LeaseAdapter leaseAdapter;
    private RoomListAdapter roomAdapter;
    private BannerAdapter bannerAdapter;
    private ViewPager bannerPager;
    private List<RoomBusinessBean> businessList;
    /**
     * Set in loadUserInfo: true when is_checkout is "1", false otherwise. While true,
     * onAnnouncementClick shows a toast and does not open the announcement screen.
     */
    private boolean hasCheckedIn;
    /**
     * Created lazily in startBannerScroll. onDestroyView and every loadRooms call pause it and set
     * it to null; onStart and onStop act on it only when it is non-null.
     */
    private BannerAutoScroller bannerScroller;
    /**
     * Non-null once observeActions has subscribed, so repeated bill taps do not register a second
     * observer on the same action stream.
     */
    private Observer<ActionEvent> actionObserver;

    /**
     * 租客信息列表项
     */
    private static class RenterHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        private RenterHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }
    }

    /**
     * 加载租客信息布局
     */
    private static class RenterAdapter extends RecyclerView.Adapter<RenterHolder> {

        /**
         * Created once and only cleared and refilled by setRenters, so the adapter always reads
         * from its own copy rather than the caller's list.
         */
        private List<RenterInfoList> renters = new ArrayList<>();
        private Context context;

        public RenterAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public RenterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.room_item, parent, false);
            return new RenterHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RenterHolder holder, final int position) {
            RenterInfoList renter = renters.get(position);
            holder.nameView.setText(renter.getName());
        }


        @Override
        public int getItemCount() {
            return renters == null ? 0 : renters.size();
        }

        /**
         * Replaces the contents wholesale; a null or empty list leaves the adapter empty, and
         * notifyDataSetChanged redraws every row.
         */
        private void setRenters(List<RenterInfoList> renters) {
            this.renters.clear();
            if (renters != null && !renters.isEmpty()) {
                this.renters.addAll(renters);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 加载租房信息
     */
    private static class RoomHolder extends RecyclerView.ViewHolder {
        private TextView roomNameView;
        private TextView priceView;
        private RecyclerView memberRecycler;
        private RelativeLayout itemLayout;
        private View lineView;

        private RoomHolder(View itemView) {
            super(itemView);
            roomNameView = (TextView) itemView.findViewById(R.id.item_room_name);
            priceView = (TextView) itemView.findViewById(R.id.price);
            memberRecycler = (RecyclerView) itemView.findViewById(R.id.member);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item);
            lineView = itemView.findViewById(R.id.line);
        }
    }

    /**
     * 加载租房信息布局
     */
    private static class RoomListAdapter extends RecyclerView.Adapter<RoomHolder> {
        /**
         * Adapter for the room grid. Each room card nests its own renter list, and taps call back
         * into the fragment to open the detail screen.
         */
        private List<HomePageRoomInfoList> rooms = new ArrayList<>();
        private Context context;
        private CompanyRoomTabFragment fragment;
        /**
         * Overwritten on every bind, so this field only ever points at the renter adapter of the
         * most recently bound room.
         */
        private RenterAdapter renterAdapter;

        public RoomListAdapter(Context context, CompanyRoomTabFragment fragment) {
            this.context = context;
            this.fragment = fragment;
        }

        @NonNull
        @Override
        public RoomHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.company_room_item, parent, false);
            return new RoomHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RoomHolder holder, final int position) {
            // Each bind builds a fresh two-column GridLayoutManager and a fresh RenterAdapter for
            // the nested member list. A recycled holder therefore never shows the renters of the
            // room it held before.
            final HomePageRoomInfoList homePageRoomInfoList = rooms.get(position);
            List<RenterInfoList> renter_info_list = homePageRoomInfoList.getRenter_info_list();
            // Rooms with renters show the member grid and one top-rounded title background; rooms
            // without renters hide the grid and use the other background. Both branches set the
            // background, so a recycled holder never keeps the wrong one.
            if (renter_info_list != null && !renter_info_list.isEmpty()) {
                holder.memberRecycler.setVisibility(View.VISIBLE);
                holder.roomNameView.setBackgroundResource(R.drawable.shape_14a971_bg_radius_5_top);
                GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
                holder.memberRecycler.setLayoutManager(layoutManager);
                renterAdapter = new RenterAdapter(context);
                holder.memberRecycler.setAdapter(renterAdapter);
                renterAdapter.setRenters(renter_info_list);
            } else {
                holder.memberRecycler.setVisibility(View.GONE);
                holder.roomNameView.setBackgroundResource(R.drawable.shape_c4d9dc_bg_radius_5_top);
            }
            // The empty-name case sets "" explicitly because holders are reused; without it, a
            // recycled card would keep the previous room's name.
            if (!TextUtils.isEmpty(homePageRoomInfoList.getRoom_name())) {
                holder.roomNameView.setText(homePageRoomInfoList.getRoom_name());
            } else {
                holder.roomNameView.setText("");
            }
            // The total is shown after a yuan sign, for example "1200" becomes "￥1200"; a missing
            // total shows "￥0".
            if (!TextUtils.isEmpty(homePageRoomInfoList.getConsume_total_period())) {
                holder.priceView.setText("￥" + homePageRoomInfoList.getConsume_total_period());
            } else {
                holder.priceView.setText("￥0");
            }
            // The bound room is captured in the final local, so the listener opens the room this
            // holder showed when it was last bound.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.openRoomDetail(homePageRoomInfoList);
                }
            });
            // The nested member grid gets the same listener, so a tap there opens the same room
            // detail as a tap on the card.
            holder.memberRecycler.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.openRoomDetail(homePageRoomInfoList);
                }
            });
        }


        @Override
        public int getItemCount() {
            return rooms == null ? 0 : rooms.size();
        }

        /**
         * 添加数据
         */
        public void appendRooms(List<HomePageRoomInfoList> addRooms) {
            // New rooms go after the current end. For example, with 20 rooms held and 20 more
            // added, notifyItemRangeInserted(20, 20) animates only the new rows. A null or empty
            // page changes nothing and sends no notification.
            int index = rooms.size();
            int count = addRooms == null ? 0 : addRooms.size();
            if (count > 0) {
                rooms.addAll(addRooms);
                notifyItemRangeInserted(index, count);
            }
        }

        /**
         * Used by loadRooms for page 0 and for an empty first page (passing null), replacing
         * everything the grid showed before.
         */
        private void setRooms(List<HomePageRoomInfoList> rooms) {
            this.rooms.clear();
            if (rooms != null && !rooms.isEmpty()) {
                this.rooms.addAll(rooms);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 租赁信息明细
     */
    private static class LeaseHolder extends RecyclerView.ViewHolder {
        private TextView numView;
        private TextView dateCircleView;
        private TextView dateView;
        private TextView yuEValueView;
        private TextView yuEBuzuView;
        private TextView checkHistoryView;
        private TextView yuELabelView;

        private LeaseHolder(View itemView) {
            super(itemView);
            numView = (TextView) itemView.findViewById(R.id.num);
            dateCircleView = (TextView) itemView.findViewById(R.id.date_circle);
            dateView = (TextView) itemView.findViewById(R.id.date);
            yuEValueView = (TextView) itemView.findViewById(R.id.yu_e_value);
            yuEBuzuView = (TextView) itemView.findViewById(R.id.yu_e_buzu);
            checkHistoryView = (TextView) itemView.findViewById(R.id.check_history);
            yuELabelView = (TextView) itemView.findViewById(R.id.yu_e_lable);
        }
    }

    /**
     * 租赁信息列表
     */
    private static class LeaseAdapter extends RecyclerView.Adapter<LeaseHolder> {
        /**
         * Lease rows shown inside the header, filled by loadUserInfo. The history button calls
         * back into the fragment with the lease id.
         */
        private List<LeaseInfoList> leases = new ArrayList<>();
        private Context context;
        private CompanyRoomTabFragment fragment;

        public LeaseAdapter(Context context, CompanyRoomTabFragment fragment) {
            this.context = context;
            this.fragment = fragment;
        }

        @NonNull
        @Override
        public LeaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.company_lease_list_item, parent, false);
            return new LeaseHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull LeaseHolder holder, int position) {
            // Numbering is one-based: position 0 shows "1".
            final LeaseInfoList leaseInfoList = leases.get(position);
            holder.numView.setText((position + 1) + "");
            // The period is written only when both timestamps are present. Both are parsed as
            // longs and formatted together by DateUtils.formatPeriod.
            if (!TextUtils.isEmpty(leaseInfoList.getStart_time()) && !TextUtils.isEmpty(leaseInfoList.getEnd_time())) {
                holder.dateView.setText("签约时间：" + DateUtils.formatPeriod(Long.parseLong(leaseInfoList.getStart_time()), Long.parseLong(leaseInfoList.getEnd_time())));
            }
            if (!TextUtils.isEmpty(leaseInfoList.getContract_num())) {
                holder.dateCircleView.setText("合同编号：" + leaseInfoList.getContract_num());
            }
            // With no prepaid total, the balance label, value, shortfall warning and history
            // button are all hidden. Otherwise the label and the value (after "¥") are shown, and
            // the history button is re-enabled and restyled each time.
            if (TextUtils.isEmpty(leaseInfoList.getPrepay_total())) {
                holder.yuELabelView.setVisibility(View.GONE);
                holder.yuEValueView.setVisibility(View.GONE);
                holder.yuEBuzuView.setVisibility(View.GONE);
                holder.checkHistoryView.setVisibility(View.GONE);
            } else {
                holder.yuELabelView.setVisibility(View.VISIBLE);
                holder.yuELabelView.setText("账户余额：");
                holder.yuEValueView.setText("¥" + leaseInfoList.getPrepay_total());
                holder.yuEValueView.setVisibility(View.VISIBLE);

                holder.checkHistoryView.setEnabled(true);
                holder.checkHistoryView.setVisibility(View.VISIBLE);
                holder.checkHistoryView.setTextColor(context.getResources().getColor(R.color.color_14a971));
                holder.checkHistoryView.setBackgroundResource(R.drawable.shape_ffffff_bg_radius_12);

                // is_need_recharge "0" hides the shortfall warning and "1" shows it; any other
                // value leaves the warning as it was.
                if ("0".equals(leaseInfoList.getIs_need_recharge())) {
                    holder.yuEBuzuView.setVisibility(View.GONE);
                } else if ("1".equals(leaseInfoList.getIs_need_recharge())) {
                    holder.yuEBuzuView.setVisibility(View.VISIBLE);
                }
            }
            // The listener is set for every row, but it only opens the recharge history when the
            // lease id is non-empty. The button is hidden anyway when there is no prepaid total.
            holder.checkHistoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(leaseInfoList.getLease_id())){
                        fragment.onRechargeClick(leaseInfoList.getLease_id());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return leases == null ? 0 : leases.size();
        }

        /**
         * Called with the full lease list, or with null to empty the rows; the copy is redrawn
         * through notifyDataSetChanged.
         */
        private void setLeases(List<LeaseInfoList> list) {
            this.leases.clear();
            if (list != null && !list.isEmpty()) {
                this.leases.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * The header label row, not the list items, is what routes to onAnnouncementClick. The adapter
     * is given this fragment and the "HOME" tag.
     */
    private void initAnnouncement(View view) {
        announcementRedCircle = (TextView) view.findViewById(R.id.gonggao_red_circle);
        announcementEmptyView = (LinearLayout) view.findViewById(R.id.announcement_empty_view);

        RelativeLayout announcementLableLayout = (RelativeLayout) view.findViewById(R.id.announcement_lable_layout);
        announcementLableLayout.setOnClickListener(v -> onAnnouncementClick());

        announcementRecycler = (RecyclerView) view.findViewById(R.id.announcement_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        announcementRecycler.setLayoutManager(linearLayoutManager);
        announcementAdapter = new AnnoucementAdapter(this, "HOME");
        announcementRecycler.setAdapter(announcementAdapter);
    }

    /**
     * 便民服务
     */
    private void initBusiness(View view) {
        // Four columns with exactly four shortcuts gives a single row. Nested scrolling is off, so
        // the grid moves with the outer room list instead of scrolling on its own.
        RecyclerView businessRecycler = (RecyclerView) view.findViewById(R.id.business_recycler);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        businessRecycler.setLayoutManager(gridLayoutManager);
        businessRecycler.setNestedScrollingEnabled(false);
        businessAdapter = new RoomBusinessAdapter(this);
        businessRecycler.setAdapter(businessAdapter);
        // List order is grid order. Each icon resource id doubles as the key that onBusinessClick
        // switches on, so a new shortcut needs a matching case there.
        businessList = new ArrayList<>();

        RoomBusinessBean businessBean = new RoomBusinessBean();
        businessBean.setBusinessName("账单支付");
        businessBean.setIconId(R.mipmap.zdzf);

        RoomBusinessBean businessBean3 = new RoomBusinessBean();
        businessBean3.setBusinessName("我的发票");
        businessBean3.setIconId(R.mipmap.wdfp);

        RoomBusinessBean businessBean6 = new RoomBusinessBean();
        businessBean6.setBusinessName("我的合同");
        businessBean6.setIconId(R.mipmap.wdht);

        RoomBusinessBean businessBean9 = new RoomBusinessBean();
        businessBean9.setBusinessName("反馈建议");
        businessBean9.setIconId(R.mipmap.tsjy);

        businessList.add(businessBean);
        businessList.add(businessBean3);
        businessList.add(businessBean6);
        businessList.add(businessBean9);
        businessAdapter.setData(businessList);
    }

    /**
     * 顶部banner轮播
     */
    private void initBanner(View view) {
        // Sizes the banner container from the screen width before the pager is attached, so the
        // pages fill a box whose height is fixed relative to that width.
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.banner_patent_layout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.width = ClickGuard.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), getResources().getDimensionPixelOffset(R.dimen.dp_40));
        // Height keeps an 84:375 ratio to the screen width with integer division; for example 1080
        // px wide gives 1080 * 84 / 375 = 241 px.
        layoutParams.height = ClickGuard.getScreenWidth(getContext()) * 84 / 375;
        layout.setLayoutParams(layoutParams);

        bannerPager = (ViewPager) view.findViewById(R.id.top_view_pager);
        bannerAdapter = new BannerAdapter(this);
        bannerPager.setAdapter(bannerAdapter);
        // Handles wrap-around for the padded list that setBanners builds. With three banners A, B,
        // C the pages are C, A, B, C, A (count 5). Settling on index 0 jumps to 3 (the real C),
        // and settling on 4 jumps to 1 (the real A), both without animation.
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int selectedPosition;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Recorded so onPageScrollStateChanged knows where the pager landed once scrolling
                // stops.
                selectedPosition = position;
                int count = bannerAdapter.getCount();
                if (count <= 1) {
                    position = 0;
                } else {
                    int myCount = count - 2;
                    position = position - 1;
                    if (position < 0) {
                        position += myCount;
                    }
                    position = position % myCount;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The jump waits for the idle state, so it never cuts into a swipe or the settle
                // animation that is still running.
                if (state != ViewPager.SCROLL_STATE_IDLE) {
                    return;
                }
                int count = bannerAdapter.getCount();
                // With one page or none, setBanners adds no padding copies, so there is nothing to
                // jump over.
                if (count <= 1) {
                    return;
                }
                if (selectedPosition == 0) {
                    bannerPager.setCurrentItem(count - 2, false);
                } else if (selectedPosition == count - 1) {
                    bannerPager.setCurrentItem(1, false);
                }
            }
        });
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecycler(View view) {
        // Sets up the room grid: three staggered columns, with GAP_HANDLING_NONE so items are not
        // shuffled between spans on scroll.
        roomRecycler = (HeaderRecyclerView) view.findViewById(R.id.company_room_recycler);
        roomRecycler.addItemDecoration(new SimpleDividerDecoration(getContext()));
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        roomRecycler.setLayoutManager(staggeredGridLayoutManager);
        roomAdapter = new RoomListAdapter(getContext(), this);
        roomRecycler.setAdapter(roomAdapter);
        initHeadView();
        // initHeadView must run before this line: the loadRooms observers write to headView and
        // emptyLayout, which initHeadView assigns. PagingHelper2 calls loadRooms(page, pageSize)
        // for each page it asks for.
        pagination = new PagingHelper2(roomRecycler, (page, pageSize) -> loadRooms(page, pageSize), true, 0);
        pagination.refresh();
        loadRedPoints();
    }

    /**
     * Asks for the first page of ten notices. A null response or an empty list hides the notice
     * list and shows the empty view. A non-empty list does the opposite and sets the notice badge
     * from response.isRead().
     */
    private void loadNotices() {
        ViewModelProviders.of(this)
                .get(NoticeListViewModel.class)
                .getNoticeList(1, 10)
                .observe(this, bean -> {
                    NoticeListResponse response = ServerBean.safeGetBizResponse(bean);
                    if (response != null) {
                        List<NoticeList> notice_list = response.getNotice_list();
                        if (notice_list != null && !notice_list.isEmpty()) {
                            if (notice_list.size() < 4) {
                                announcementAdapter.setNotices(notice_list);
                            } else {
                                announcementAdapter.setNotices(notice_list.subList(0, 2));
                            }
                            announcementRecycler.setVisibility(View.VISIBLE);
                            announcementEmptyView.setVisibility(View.GONE);

                            if (response.isRead()) {
                                announcementRedCircle.setVisibility(View.VISIBLE);
                            } else {
                                announcementRedCircle.setVisibility(View.GONE);
                            }
                        } else {
                            announcementRecycler.setVisibility(View.GONE);
                            announcementEmptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        announcementRecycler.setVisibility(View.GONE);
                        announcementEmptyView.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * 加载红点列表的信息
     */
    private void loadRedPoints() {
        // Asks for two badge types at once. In the reply, show_red_point "1" shows a badge and "0"
        // makes it INVISIBLE, which keeps its layout space. Any other value leaves the badge as it
        // was, and unknown business types match no case and are skipped.
        BusinessTypesRequest request = new BusinessTypesRequest();
        List<String> business_types = new ArrayList<>();
        business_types.add("MESSAGE");
        business_types.add("BILL_WAITTING_PAY");
        request.setBusiness_types(business_types);
        ViewModelProviders.of(this).get(RedPointViewModel.class)
                .getRedPointList(request)
                .observe(this, res -> {
                    RedPointResponse response = ServerBean.safeGetBizResponse(res);
                    if (response != null) {
                        List<RedPointList> red_point_list = response.getRed_point_list();
                        if (red_point_list != null && !red_point_list.isEmpty()) {
                            for (RedPointList item : red_point_list) {
                                String business_type = item.getBusiness_type();
                                switch (business_type) {
                                    case "MESSAGE":
                                        if ("0".equals(item.getShow_red_point())) {
                                            messageRedCircle.setVisibility(View.INVISIBLE);
                                        } else if ("1".equals(item.getShow_red_point())) {
                                            messageRedCircle.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    case "BILL_WAITTING_PAY":
                                        if ("0".equals(item.getShow_red_point())) {
                                            billRedCircle.setVisibility(View.INVISIBLE);
                                        } else if ("1".equals(item.getShow_red_point())) {
                                            billRedCircle.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                }
                            }
                        }
                    }
                });
    }


    /**
     * 添加头部信息
     */
    private void initHeadView() {
        // Inflating with the RecyclerView as parent but without attaching gives the header the
        // right layout params before addHeaderView adds it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.inculde_company_room_head_view, roomRecycler, false);
        roomRecycler.addHeaderView(view);
        ViewGroup.LayoutParams layoutParams;
        headView = (RelativeLayout) view.findViewById(R.id.head_view);
        layoutParams = headView.getLayoutParams();
        // Starts as wrap-content; loadRooms later stretches it to MATCH_PARENT only when the first
        // page comes back empty.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        headView.setLayoutParams(layoutParams);
        roomNameView = (TextView) view.findViewById(R.id.room_name);
        timeView = (TextView) view.findViewById(R.id.time);
        leaseRecycler = (RecyclerView) view.findViewById(R.id.leaselist_recy);
        leaseRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        leaseAdapter = new LeaseAdapter(getContext(), this);
        leaseRecycler.setAdapter(leaseAdapter);
        exitHomeFlagView = (TextView) view.findViewById(R.id.exit_home_flag);
        billNumView = (TextView) view.findViewById(R.id.bill_num);
        billTipLayout = (LinearLayout) view.findViewById(R.id.bill_tip);
        roomNumView = (TextView) view.findViewById(R.id.room_num);
        billRedCircle = (TextView) view.findViewById(R.id.red_circle);
        emptyCountView = (TextView) view.findViewById(R.id.room_empty_count_value);
        usingCountView = (TextView) view.findViewById(R.id.room_using_count_value);
        renterCountView = (TextView) view.findViewById(R.id.renter_in_room_using_count_value);
        billManagerLayout = (RelativeLayout) view.findViewById(R.id.bill_manager_layout);
        messageRedCircle = (TextView) view.findViewById(R.id.message_red_circle);
        initBanner(view);
        // Subscribes to refresh actions before opening the bill screen, so a RefreshEvent sent
        // back reloads the header. The badge is cleared on the server only when visible; the view
        // itself stays until the next loadRedPoints.
        billManagerLayout.setOnClickListener(view1 -> {
            observeActions();
            addFragment(new BillFragment());
            if (billRedCircle.getVisibility() == View.VISIBLE) {
                markRedPointRead("BILL_WAITTING_PAY");
            }
        });
        RelativeLayout messageLayout = (RelativeLayout) view.findViewById(R.id.message_layout);
        // Opens the message list for a logged-in user and the login screen otherwise.
        messageLayout.setOnClickListener(view1 -> {
            if (isLoggedIn()) {
                addFragment(new PushMessageFragment());
            } else {
                addFragment(new LoginFragment());
            }
        });
        // The calls below run in a required order: initAnnouncement assigns the views that the
        // loadNotices observer writes to, so it runs first.
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);

        // 初始化公告信息
        initAnnouncement(view);
        // 初始化便民服务
        initBusiness(view);
        // 获取公告信息
        loadNotices();
    }

    /**
     * Listens, once per fragment, to the action stream keyed by this class's canonical name. Null
     * events are skipped, RefreshEvent reloads the header summary, and other event types are
     * ignored.
     */
    private void observeActions() {
        if (actionObserver != null) {
            return;
        }
        actionObserver = event -> {
            if (event == null) {
                return;
            }
            if (event instanceof RefreshEvent) {
                loadUserInfo();
            }
        };
        // Both the stream key and the ViewModelProviders scope come from this fragment, and the
        // observer is bound to the fragment's lifecycle.
        ViewModelProviders.of(this)
                .get(ActionViewModel.class)
                .getOrCreateAction(CompanyRoomTabFragment.class.getCanonicalName(), null)
                .observe(this, actionObserver);
    }

    /**
     * Counts as logged in only when user info exists and its user id is non-empty.
     */
    private boolean isLoggedIn() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return false;
        }
        if (TextUtils.isEmpty(userInfo.getUserId())) {
            return false;
        }
        return true;
    }

    private void refreshAll() {
        loadUserInfo();
        pagination.refresh();
    }

    private void startBannerScroll() {
        if (bannerScroller == null) {
            bannerScroller = new BannerAutoScroller(bannerPager);
        }
        bannerScroller.resume();
    }

    /**
     * The whole screen is rebuilt here on each view creation, including the first room-page
     * request and the badge request started by initRecycler.
     */
    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_company_room_tab,
                container,
                false);
        initRecycler(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pausing stops the next scheduled run, and nulling the field means a later view gets a
        // new scroller for its own pager rather than one tied to the old view.
        if (bannerScroller != null) {
            bannerScroller.pause();
            bannerScroller = null;
        }
        super.onDestroyView();
    }

    /**
     * Reacts to the fragment being shown or hidden, for example on tab switches, and marks page
     * start and end for analytics. On show, the header and rooms are reloaded only for a logged-in
     * user; the badges reload every time.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_fangjian));
            if (isLoggedIn()) {
                //加载用户信息命令
                loadUserInfo();
                pagination.refresh();
            }
            loadRedPoints();
        } else {
            TCAgent.onPageEnd(getActivity().getApplicationContext(), getString(R.string.td_fangjian));
        }
    }


    /**
     * Resumes auto-scroll only if a scroller exists; the one created in startBannerScroll survives
     * stop and start but not loadRooms or onDestroyView.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (bannerScroller != null) {
            bannerScroller.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (bannerScroller != null) {
            bannerScroller.pause();
        }
    }

    /**
     * Loads the header summary once the view exists, unless AppStateUtils.shouldSkipLoad() says to
     * skip, and only for a logged-in user.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (AppStateUtils.shouldSkipLoad()) {
            return;
        }

        //加载用户信息命令
        if (isLoggedIn()) {
            loadUserInfo();
        }
    }

    /**
     * 便民信息点击事件
     *
     * @param iconId 根据资源id进行判断
     */
    public void onBusinessClick(int iconId) {
        // ClickGuard.isFastClick drops rapid repeated taps before any screen is opened.
        if (ClickGuard.isFastClick()) {
            return;
        }
        // Dispatch is by the icon resource id set in initBusiness; an id with no case does
        // nothing.
        switch (iconId) {
            case R.mipmap.zdzf:
                //账单支付
                observeActions();
                addFragment(new BillFragment());
                if (billRedCircle.getVisibility() == View.VISIBLE) {
                    markRedPointRead("BILL_WAITTING_PAY");
                }
                break;
            case R.mipmap.wdfp:
                //我的发票
                addFragment(new InvoiceHistoryFragment());
                break;
            case R.mipmap.wdht:
                //我的合同
                addFragment(RoomContractManageFragment.newInstance(null));
                break;
            case R.mipmap.tsjy:
                //反馈建议
                addFragment(CreateComplaintFragment.newInstance(null));
                break;
            default:
                break;
        }
    }

    /**
     * 公告管理点击事件
     */
    public void onAnnouncementClick() {
        // When hasCheckedIn is true, the user sees a toast and the badge is left untouched.
        if (hasCheckedIn) {
            ToastHelper.getInstance(getContext())
                    .show(getContext(), "办理入住后才可使用");
            return;
        }
        // Only hides the badge locally before opening the list; no request to mark it read is sent
        // from here.
        announcementRedCircle.setVisibility(View.GONE);
        addFragment(new AnnouncementFragment());

    }

    /**
     * 加载用户信息关于租房的及租赁数据
     */
    private void loadUserInfo() {
        // Fills the header from the company summary; a null response leaves every header view as
        // it was. Counts and names are written only when non-empty, so an empty field keeps the
        // previous text.
        ViewModelProviders.of(this)
                .get(UserInfoViewModel.class)
                .getCompanyRoomTopMsg()
                .observe(this, resource -> {
                    CompanyRoomTopMsg msg = ServerBean.safeGetBizResponse(resource);
                    if (msg != null) {
                        if (!TextUtils.isEmpty(msg.getProject_name())) {
                            roomNameView.setText(msg.getProject_name());
                        } else {
                            roomNameView.setText("");
                        }

                        // For example "0" hides the whole bill entry, while "3" shows "3" with the
                        // tip and the entry. A missing count hides the tip and makes the bill
                        // badge INVISIBLE.
                        if (!TextUtils.isEmpty(msg.getBill_watting_pay_count())) {
                            int count = Integer.parseInt(msg.getBill_watting_pay_count());
                            if (count == 0) {
                                billManagerLayout.setVisibility(View.GONE);
                            } else {
                                billNumView.setText(msg.getBill_watting_pay_count());
                                billTipLayout.setVisibility(View.VISIBLE);
                                billManagerLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            billTipLayout.setVisibility(View.GONE);
                            billRedCircle.setVisibility(View.INVISIBLE);
                        }

                        // "1" shows the checkout flag and sets hasCheckedIn; anything else,
                        // including an empty value, clears both.
                        if (!TextUtils.isEmpty(msg.getIs_checkout()) && "1".equals(msg.getIs_checkout())) {
                            exitHomeFlagView.setVisibility(View.VISIBLE);
                            hasCheckedIn = true;
                        } else {
                            hasCheckedIn = false;
                            exitHomeFlagView.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(msg.getRoom_empty_count())) {
                            emptyCountView.setText(msg.getRoom_empty_count());
                        }
                        if (!TextUtils.isEmpty(msg.getRoom_using_count())) {
                            usingCountView.setText(msg.getRoom_using_count());
                        }
                        if (!TextUtils.isEmpty(msg.getRenter_in_room_using_count())) {
                            renterCountView.setText(msg.getRenter_in_room_using_count());
                        }
                        if (!TextUtils.isEmpty(msg.getRoom_count())) {
                            roomNumView.setText(msg.getRoom_count());
                        }
                        // Only the first lease sets the header period, while the full list goes to
                        // the lease rows. Without a list, the period is hidden and the rows are
                        // cleared.
                        List<LeaseInfoList> lease_info_list = msg.getLease_info_list();
                        if (lease_info_list != null && !lease_info_list.isEmpty()) {
                            LeaseInfoList info = lease_info_list.get(0);
                            if (!TextUtils.isEmpty(info.getStart_time()) && !TextUtils.isEmpty(info.getEnd_time())) {
                                timeView.setVisibility(View.VISIBLE);
                                timeView.setText(DateUtils.formatPeriod(Long.parseLong(info.getStart_time()), Long.parseLong(info.getEnd_time())));
                            } else {
                                timeView.setVisibility(View.INVISIBLE);
                            }
                            // An empty or missing lease list clears the rows and hides the date.
                            leaseAdapter.setLeases(msg.getLease_info_list());
                        } else {
                            timeView.setVisibility(View.INVISIBLE);
                            leaseAdapter.setLeases(null);
                        }
                    }
                });
    }

    /**
     * 跳转充值记录详情
     */
    public void onRechargeClick(String leaseId) {
        // Opens the recharge history for one lease; the id comes from LeaseAdapter and is already
        // checked to be non-empty.
        addFragment(CompanyRoomRechargeRecordFragment.newInstance(leaseId));
    }

    /**
     * 标记红点已经读过
     */
    private void markRedPointRead(String type) {
        // Sends a hide request for a single badge type. The empty observer subscribes to the
        // returned LiveData, its result is not used, and no badge view is changed here.
        BusinessTypesRequest request = new BusinessTypesRequest();
        List<String> business_types = new ArrayList<>();
        business_types.add(type);
        request.setBusiness_types(business_types);
        ViewModelProviders.of(this)
                .get(RedPointViewModel.class)
                .hideRedPoint(request)
                .observe(this, response -> {
                });
    }

    /**
     * 加载room的信息列表
     */
    private void loadRooms(int page, int pageSize) {
        // Every page request pauses and drops any running banner scroller.
        if (bannerScroller != null) {
            bannerScroller.pause();
            bannerScroller = null;
        }
        // A page-0 load also reloads the header, so a pull-to-refresh updates the summary and the
        // rooms together.
        if (pagination.getCurrentPage() == 0) {
            loadUserInfo();
        }
        ViewModelProviders.of(this)
                .get(UserInfoViewModel.class)
                .getCompanyRoomList(page + "", pageSize + "")
                .observe(this, resource -> {
                    RoomListRespones respones = ServerBean.safeGetBizResponse(resource);
                    if (respones != null) {
                        // Rooms arrived: the header goes back to wrap-content and the empty layout
                        // is hidden. Page 0 replaces the grid and later pages append, and the
                        // page's room count is reported to the pager, for example 20 for a full
                        // page of 20.
                        if (respones.getHome_page_room_info_list() != null && !respones.getHome_page_room_info_list().isEmpty()) {
                            ViewGroup.LayoutParams layoutParams = headView.getLayoutParams();
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            headView.setLayoutParams(layoutParams);
                            emptyLayout.setVisibility(View.GONE);
                            List<HomePageRoomInfoList> roomList = respones.getHome_page_room_info_list();
                            if (pagination.getCurrentPage() == 0) {
                                roomAdapter.setRooms(roomList);
                            } else {
                                roomAdapter.appendRooms(roomList);
                            }
                            // A null response reaches none of these branches, so nothing on screen
                            // changes.
                            pagination.onLoadFinished(resource, roomList == null ? 0 : roomList.size());
                        } else if (pagination.getCurrentPage() == 0) {
                            // The first page is empty: the header stretches to fill the screen,
                            // the grid is cleared and the empty layout is shown at full height,
                            // then a count of 0 is reported.
                            ViewGroup.LayoutParams layoutParams = headView.getLayoutParams();
                            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            headView.setLayoutParams(layoutParams);
                            roomAdapter.setRooms(null);
                            emptyLayout.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams emptyLayoutParams = emptyLayout.getLayoutParams();
                            emptyLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            emptyLayout.setLayoutParams(emptyLayoutParams);
                            pagination.onLoadFinished(resource, 0);
                        } else {
                            // A later page came back empty: the grid is kept, the header and empty
                            // layout return to normal, and 0 is reported so paging can stop.
                            ViewGroup.LayoutParams layoutParams = headView.getLayoutParams();
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            headView.setLayoutParams(layoutParams);
                            emptyLayout.setVisibility(View.GONE);
                            pagination.onLoadFinished(resource, 0);
                        }
                    } else {
                        // With no parsed response, the pager is still told the load finished with
                        // 0 items, so its loading state ends.
                        pagination.onLoadFinished(resource, 0);
                    }
                });
    }

    /**
     * 打开房间信息详情
     */
    public void openRoomDetail(HomePageRoomInfoList list) {
        // Passes the room as the "info" parcelable and the header's current project name as
        // "project_name". Before loadUserInfo has filled the header, that name is whatever the
        // layout shows.
        Bundle bundle = new Bundle();
        bundle.putParcelable("info", list);
        bundle.putString("project_name", roomNameView.getText().toString());
        addFragment(CompanyRoomDetailFragment.newInstance(bundle));
    }

    /**
     * banner适配器
     */
    private static class BannerAdapter extends PagerAdapter {
        /**
         * Pager adapter for the banner. It starts with one null entry, so until setBanners runs
         * the pager shows a single placeholder page.
         */
        private final CompanyRoomTabFragment fragment;
        private final ArrayList<HomePageActivity> banners;
        private final RequestOptions glideOptions;

        private BannerAdapter(CompanyRoomTabFragment fragment) {
            this.fragment = fragment;
            glideOptions = new RequestOptions()
                    .placeholder(R.mipmap.bm_home_banner);
            banners = new ArrayList<>();
            banners.add(null);
        }

        /**
         * Replaces the banners and, when there are at least two, pads both ends for looping. For
         * example A, B, C becomes C, A, B, C, A, and the pager moves to index 1 (A) without
         * animation. One banner gets no padding, and an empty or null list leaves zero pages.
         */
        private void setBanners(ViewPager pager, List<HomePageActivity> banners) {
            this.banners.clear();
            if (banners != null && !banners.isEmpty()) {
                this.banners.addAll(banners);
            }

            int size = this.banners.size();
            // 头尾再添加一张，实现首尾衔接
            if (size > 1) {
                // First and last are read before inserting, because add(0, last) shifts every
                // index by one.
                HomePageActivity first = this.banners.get(0);
                HomePageActivity last = this.banners.get(size - 1);
                this.banners.add(0, last); // 在头部插入原最后一个元素
                this.banners.add(first); // 在尾部添加原第一个元素
            }
            notifyDataSetChanged();
            if (size > 1) {
                pager.setCurrentItem(1, false);
            }
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
            // Each page is a new rounded image sized from the screen width at 335:375 by 84:375;
            // on a 1080 px screen that is 964 by 241 px.
            Context context = container.getContext();
            RoundImageView view = new RoundImageView(context);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setRoundRadius(10);
            ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
            layoutParams.width = ClickGuard.getScreenWidth(fragment.getContext()) * 335 / 375;
            layoutParams.height = ClickGuard.getScreenWidth(fragment.getContext()) * 84 / 375;
            view.setLayoutParams(layoutParams);
            container.addView(view);
            // Glide.with(fragment) ties the image load to the fragment's lifecycle. A null entry
            // shows the bundled placeholder and clears any click listener.
            final HomePageActivity bannerBean = banners.get(position);
            if (bannerBean != null) {
                String img_url = bannerBean.getImageUrl();
                Glide.with(fragment)
                        .load(img_url)
                        .apply(glideOptions)
                        .into(view);
                bannerBean.getId();
                bannerBean.getTitle();
                if (!TextUtils.isEmpty(bannerBean.getSharing_links())) {
                    view.setOnClickListener(v -> {
                        if (ClickGuard.isFastClick()) {
                            return;
                        }
                        bannerBean.getSharing_links();
                    });
                }
            } else {
                view.setImageResource(R.mipmap.bm_home_banner);
                view.setOnClickListener(null);
            }
            return view;
        }
    }

    /**
     * 自动循环切换
     */
    private static class BannerAutoScroller implements Runnable, ViewPager.OnPageChangeListener {
        /**
         * Moves the banner forward one page every 4000 ms through HandlerUtils.postDelayed.
         * pause() only sets a flag; the next run() sees it, marks autoScrollPending and stops
         * reposting. resume() posts only when autoScrollPending is set, so at most one chain of
         * callbacks is ever queued.
         */
        private final ViewPager pager;
        /**
         * Example: resume posts and clears this flag; pause then sets stopped; the run that fires
         * next sets the flag back and returns; a later resume posts again. If resume comes before
         * that run fires, the existing chain simply continues.
         */
        private volatile boolean autoScrollPending = true;
        private volatile boolean stopped;
        /**
         * Updated from the pager's own scroll callbacks, so an auto step is skipped while the user
         * is dragging or a page is settling.
         */
        private int pageState = ViewPager.SCROLL_STATE_IDLE;

        private BannerAutoScroller(ViewPager pager) {
            this.pager = pager;
            pager.addOnPageChangeListener(this);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            pageState = state;
        }

        /**
         * Clearing stopped before the pending check lets an already queued run keep going when
         * resume follows pause quickly.
         */
        private void resume() {
            stopped = false;
            if (autoScrollPending) {
                autoScrollPending = false;
                HandlerUtils.postDelayed(this, 4000);
            }
        }

        private void pause() {
            stopped = true;
        }

        /**
         * The stopped check comes first so a paused scroller neither moves the pager nor reposts
         * itself.
         */
        @Override
        public void run() {
            if (stopped) { // 停止自动滚动
                autoScrollPending = true; // 在可以滚动时恢复滚动
                return;
            }
            // Advances with animation from the current page; on the padded list, reaching a copy
            // at either end is then corrected by the wrap-around listener in initBanner.
            if (pageState == ViewPager.SCROLL_STATE_IDLE) {
                int currentItem = pager.getCurrentItem();
                pager.setCurrentItem(currentItem + 1, true);
            }
            // Reposts even when the pager was busy, so auto-scroll simply tries again on the next
            // tick.
            HandlerUtils.postDelayed(this, 4000);
        }
    }

    /**
     * 便民服务
     */
    private static class RoomBusinessHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private ImageView iconView;
        private TextView nameView;

        private RoomBusinessHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }
    }

    /**
     * Shortcut grid adapter: it shows each item's icon and name and hands the icon id back to
     * onBusinessClick on tap.
     */
    private static class RoomBusinessAdapter extends RecyclerView.Adapter<RoomBusinessHolder> {
        private List<RoomBusinessBean> businessItems = new ArrayList<>();
        private CompanyRoomTabFragment fragment;

        private RoomBusinessAdapter(CompanyRoomTabFragment fragment) {
            this.fragment = fragment;
        }

        @NonNull
        @Override
        public RoomBusinessHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.layout_room_business, parent, false);
            return new RoomBusinessHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RoomBusinessHolder holder, int position) {
            final RoomBusinessBean item = businessItems.get(position);
            holder.iconView.setImageResource(item.getIconId());
            holder.nameView.setText(item.getBusinessName());
            // The icon resource id is the only key passed to the fragment, which switches on it to
            // choose the screen.
            holder.itemLayout.setOnClickListener(v -> fragment.onBusinessClick(item.getIconId()));
        }

        @Override
        public int getItemCount() {
            return businessItems == null ? 0 : businessItems.size();
        }

        /**
         * Copies the given list; null or empty leaves the grid blank, and the whole grid is
         * redrawn.
         */
        private void setData(List<RoomBusinessBean> businessBeen) {
            this.businessItems.clear();
            if (businessBeen != null && !businessBeen.isEmpty()) {
                this.businessItems.addAll(businessBeen);
            }
            notifyDataSetChanged();
        }
    }
}
