/*
 * Lists the user's collected items of type SITE page by page in a one-column list, switching to an
 * empty-state layout when the first page is empty. initView builds the adapter and a PagingHelper2
 * that calls loadPage for each page. A first load, a RefeshEvent of type SITE and a successful
 * collect operation all restart loading through refresh. loadPage fetches a page from the
 * activity-scoped ActivitiesViewModel, replaces or appends adapter rows, copies them into
 * loadedCollects and reports the count to the helper. showPopup places a one-item menu beside the
 * anchor point; its click sends a collect operation for the given id and unselects all rows.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.bean.CollectBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.bean.request.CollectRequest;
import com.ralnotor.bean.response.CollectListResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.view.adapter.EbusinessCollectAdapter;
import com.ralnotor.viewmodel.ActivitiesViewModel;
import com.ralnotor.widget.FragmentLinearLayout;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @Description 我的收藏=》场地
 * @PackageName com.ralnotor.view.fragment
 */
public class CollectSiteFragment extends MainActivityLazyFragment {

    private RecyclerView recyclerView;
    private EbusinessCollectAdapter adapter;
    private PagingHelper2 pagingLoader;
    private RelativeLayout emptyLayout;
    /**
     * Latest page of rows from the server; a response without a body leaves it as it was, and
     * loadPage reports its size to the paging helper.
     */
    private List<CollectBean> collectList;
    /**
     * Accumulates every row shown since the last page 0 that returned data, so popup handling can
     * reach all of them; only a non-empty page 0 clears it.
     */
    private final List<CollectBean> loadedCollects = new ArrayList<>();
    private PopupWindow popupWindow;
    /**
     * Pixel size of the screen, reread by showPopup to choose whether the menu opens up or left.
     */
    public int screenHeight;
    public int screenWidth;
    /**
     * Popup anchor in screen pixels; this class never writes it, so it must be set from outside
     * before showPopup runs.
     */
    public int anchorY;
    public int anchorX;

    public static CollectSiteFragment newInstance() {
        return new CollectSiteFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_favor_content;
    }

    /**
     * The first load goes through the paging helper, which in turn invokes loadPage.
     */
    @Override
    protected void lazyLoad() {
        pagingLoader.refresh();
    }

    @Override
    public void onDestroyView() {
        // Checked first so teardown does not fail when registration never happened; this
        // unregister balances the register in initView and lets the next created view register
        // again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }


    /**
     * Runs on the main thread since it refreshes the list; any event type other than SITE is
     * dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefeshEvent event) {
        if (event == null) {
            return;
        }
        if ("SITE".equals(event.getType())) {
            pagingLoader.refresh();
        }
    }

    @Override
    public void onPause() {
        // The page end is sent only when the fragment is not hidden, while the matching page start
        // in onResume is sent unconditionally.
        if (!isHidden()) {
            TCAgent.onPageEnd(getActivity().getApplicationContext(), getString(R.string.td_wodeguanzhu_site));
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_wodeguanzhu_site));
    }

    /**
     * Only page 0 can switch to the empty layout: failure, no body or no rows there hide the list,
     * whereas the same on later pages changes nothing visible. A non-empty page 0 replaces the
     * adapter rows and restarts loadedCollects; later pages append to both.
     */
    private void loadPage(int pageNum, int pageSize) {
        CollectRequest collectRequest = new CollectRequest();
        collectRequest.setCollectType("SITE");
        collectRequest.setPageNum(pageNum);
        collectRequest.setPageSize(pageSize);
        // Scoped to the activity, so this view model instance is shared across that activity's
        // fragments; sendCollectRequest instead scopes to the fragment.
        ViewModelProviders.of(getActivity()).get(ActivitiesViewModel.class).getCollectList(collectRequest).observe(this, (data) -> {
            if (ServerBean.isSuccessful(data)) {//请求成功
                CollectListResponse collectListResponse = ServerBean.safeGetBizResponse(data);
                if (collectListResponse != null) {
                    collectList = collectListResponse.getCollect_response_list();
                    if (collectList == null || collectList.isEmpty()) {
                        if (pagingLoader.getCurrentPage() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        if (pagingLoader.getCurrentPage() == 0) {
                            loadedCollects.clear();
                            adapter.replaceCollects(collectList);
                        } else {
                            adapter.appendCollects(collectList);
                        }
                        loadedCollects.addAll(collectList);
                    }
                } else {
                    if (pagingLoader.getCurrentPage() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (pagingLoader.getCurrentPage() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
            // Reached on every path so the helper can end its loading state; a page of 8 rows
            // reports 8, and a null list reports 0.
            pagingLoader.onLoadFinished(data, collectList != null ? collectList.size() : 0);
        });
    }

    @Override
    protected void initView(View v) {
        // Registering here ties the subscription to the view's lifetime, matching onDestroyView.
        EventBus.getDefault().register(this);
        ((FragmentLinearLayout) v.findViewById(R.id.parent)).setBackgroundColor(getResources().getColor(R.color.main_bg));
        emptyLayout = v.findViewById(R.id.layout_empty_data);
        TextView text = v.findViewById(R.id.text);
        text.setText("当前尚无场地");
        recyclerView = v.findViewById(R.id.recyclerview);
        // One column makes the grid behave like a vertical list.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(manager);
        adapter = new EbusinessCollectAdapter(getContext(), this, "SITE");
        recyclerView.setAdapter(adapter);
        pagingLoader = new PagingHelper2(recyclerView, (pageNum, pageSize) -> {
            loadPage(pageNum, pageSize);
        }, true, 0);

    }

    /**
     * A successful result reloads the list through refresh; a failed one toasts the server message
     * only when it has text; a null result does nothing.
     */
    public void sendCollectRequest(CollectRequest collectRequest) {
        ViewModelProviders.of(this).get(ActivitiesViewModel.class).collectOp(collectRequest).observe(this, collectResponseWebData -> {
            if (collectResponseWebData != null) {
                if (ServerBean.isSuccessful(collectResponseWebData)) {
                    pagingLoader.refresh();
                } else {
                    if (!TextUtils.isEmpty(collectResponseWebData.getMessage())) {
                        Toast.makeText(getContext(), collectResponseWebData.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Creates the menu for the row with collectId and shows it at the anchor point held in anchorX
     * and anchorY.
     */
    public void showPopup(View v, String collectId) {
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View view = inflater.inflate(R.layout.popup_colloct_layout, null);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectRequest collectRequest = new CollectRequest();
                collectRequest.setCollectType("SITE");
                collectRequest.setCollectId(collectId);
                // Sent asynchronously; sendCollectRequest reloads the list once the server reports
                // success.
                collectRequest.setOpType(0);
                sendCollectRequest(collectRequest);

                if (popupWindow != null) {
                    popupWindow.dismiss();
                    // Unselects every loaded row and redraws the list so nothing stays marked
                    // after the menu action.
                    for (CollectBean collectBean : loadedCollects) {
                        collectBean.setSelect(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        };
        view.findViewById(R.id.menu_item1).setOnClickListener(onClickListener);
        // Both size arguments are WRAP_CONTENT (-2), and the final true lets the window take
        // focus.
        popupWindow = new PopupWindow(view, -2, -2, true);
        // Giving the window a background allows an outside touch to dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        int[] location = new int[2];
        view.measure(0, 0);
        // Sizes come from measuring with unspecified specs; with a 1920-pixel-high screen and
        // anchor y 1200, which is past 960, a 150-pixel-high menu gets top 1050, while anchor y
        // 400 stays the top.
        int height = view.getMeasuredHeight();
        int width = view.getMeasuredWidth();
        //判断是否需要向上弹出
        if (anchorY > screenHeight / 2) {
            location[1] = anchorY - height;
        } else {
            location[1] = anchorY;
        }
        //判断是否需要向左弹出
        if (anchorX > screenWidth / 2) {
            location[0] = anchorX - width;
        } else {
            location[0] = anchorX;
        }
        // Adds 20 pixels to x after the left or right choice; with screen width 720, anchor x 500
        // and menu width 250, x is 250 and then 270.
        location[0] += 20;
        // The offsets are measured from the top-left corner of the window containing v because of
        // START | TOP gravity.
        popupWindow.showAtLocation(v, Gravity.START | Gravity.TOP,
                location[0], location[1]);
        // Each close of the menu, by outside touch or by the click handler's dismiss, unselects
        // all loaded rows and redraws.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                for (CollectBean collectBean : loadedCollects) {
                    collectBean.setSelect(false);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

}
