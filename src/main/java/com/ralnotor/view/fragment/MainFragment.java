/*
 * Hosts the main screen's bottom tab bar and swaps child fragments inside R.id.fragment_container
 * as tab views are tapped. Every switch goes through switchTab, which keys each child by its
 * canonical class name, hides the shown child, creates the target on first use and recomputes the
 * selected state of all tab views. EventBus events drive the login and logout flow: a login event
 * reloads user data, removes the home variant that no longer fits, and starts dialogs and brand
 * lookups through ViewModel LiveData observers. The stored apartment code is read again each time
 * to decide whether home means the rebate variant or the plain one.
 */
package com.ralnotor.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.MessageTypesBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.bean.event.LoginSuccessUpdateBrandEvent;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.bean.request.GetUserAppRequest;
import com.ralnotor.bean.response.BooleanResultResponse;
import com.ralnotor.bean.response.BrandDetailBean;
import com.ralnotor.bean.response.BrandDetailResponse;
import com.ralnotor.bean.response.CommunityServicesResponse;
import com.ralnotor.bean.response.ConventionResultResponse;
import com.ralnotor.bean.response.HasEvaluateResponse;
import com.ralnotor.bean.response.ShowNoticeDialogResponse;
import com.ralnotor.config.AppConfig;
import com.ralnotor.helper.JdOrderHelper;
import com.ralnotor.helper.PushReporter;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.ActivityStack;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.storage.SpUtils;
import com.ralnotor.l.f.ConventionDialog;
import com.ralnotor.l.f.LotteryDialog;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.viewmodel.ActivitiesViewModel;
import com.ralnotor.viewmodel.BrandInfoViewModel;
import com.ralnotor.viewmodel.ConventionViewModel;
import com.ralnotor.viewmodel.FeeDetailViewModel;
import com.ralnotor.viewmodel.LableUserViewModel;
import com.ralnotor.viewmodel.NoticeListViewModel;
import com.ralnotor.viewmodel.PrizeViewModel;
import com.ralnotor.viewmodel.UserInfoViewModel;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDProfile;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends Fragment {

    /**
     * Tab views that share one click listener; switchTab sets their selected state from the target
     * tag.
     */
    private View mainLayout;
    private View userLayout;
    private View rootLayout;
    private TextView platformText;
    private View houseSearchLayout;
    private Space housingSpace;
    /**
     * Badge that refreshUserLabel shows while the reported label percentage is below 100, and that
     * the login handler hides for non-person accounts.
     */
    private LinearLayout redCircle;
    /**
     * Canonical class name of the child fragment now shown, also used as its fragment tag; null
     * until the first switchTab from onViewCreated.
     */
    private String currentTag;

    private void initViews(View view) {

        // Registered here and unregistered in onDestroyView, so login and refresh events reach
        // this fragment only while its tab views exist.
        EventBus.getDefault().register(this);

        mainLayout = view.findViewById(R.id.layout_main);
        userLayout = view.findViewById(R.id.layout_user);
        rootLayout = view.findViewById(R.id.layout_root);
        houseSearchLayout = view.findViewById(R.id.layout_house_search);
        platformText = (TextView) view.findViewById(R.id.layout_pingtai);
        housingSpace = (Space) view.findViewById(R.id.house_before_space);
        redCircle = (LinearLayout) view.findViewById(R.id.red_circle);

        // One listener serves all five tab views and dispatches on view id; each branch clears
        // AppConfig.tabSwitchFlag before acting.
        View.OnClickListener onClickListener = v -> {
            switch (v.getId()) {
                case R.id.layout_main:
                    AppConfig.tabSwitchFlag = false;
                    RefeshEvent event = new RefeshEvent();

                    // The home fragment class comes from the stored apartment code, and the event
                    // type tells subscribers which home was chosen; the event is posted even when
                    // that home was already shown and switchTab returned early.
                    if (isRebateApartment()) {
                        switchTab(currentTag, RebateHomeFragment.class.getCanonicalName());
                        event.setType("REBATE_HOME");
                    } else {
                        switchTab(currentTag, HomeFragment.class.getCanonicalName());
                        event.setType("HOME");
                    }

                    EventBus.getDefault().post(event);
                    break;

                case R.id.layout_pingtai:
                    AppConfig.tabSwitchFlag = false;
                    // Only signed-in users trigger the notice check before the tab switch; guests
                    // still switch tabs.
                    if (UserManager.getInstance().getUserInfo() != null)
                        loadNotice();

                    switchTab(currentTag, PingTaiFragment.class.getCanonicalName());
                    break;

                case R.id.layout_house_search:
                    AppConfig.tabSwitchFlag = false;
                    if (UserManager.getInstance().getUserInfo() != null)
                        loadNotice();

                    switchTab(currentTag, HouseSearchFragment.class.getCanonicalName());
                    break;

                case R.id.layout_user:
                    AppConfig.tabSwitchFlag = false;
                    if (UserManager.getInstance().getUserInfo() != null)
                        loadNotice();

                    switchTab(currentTag, UserFragment.class.getCanonicalName());
                    break;

                case R.id.layout_root:
                    AppConfig.tabSwitchFlag = false;
                    // The room tab needs a login; without one the login screen is pushed and no
                    // tab switch happens.
                    if (UserManager.getInstance().getUserInfo() == null) {
                        showLoginFragment();
                        return;
                    }

                    if (UserManager.getInstance().getUserInfo() != null) {
                        // accountType is refreshed here, and switchTab reads it later to decide
                        // which room fragment class marks the room tab as selected.
                        accountType = UserManager.getInstance().getUserInfo().getAccount_type();
                        loadNotice();
                    } else {
                        accountType = "";
                    }

                    // Company accounts go straight to their room tab; all others first ask the
                    // server for room access through openRoomTab.
                    if ("COMAPNY_ACCOUNT".equals(accountType)) {
                        switchTab(currentTag, CompanyRoomTabFragment.class.getCanonicalName());
                    } else {
                        openRoomTab();
                    }

                    break;
            }
        };

        mainLayout.setOnClickListener(onClickListener);
        userLayout.setOnClickListener(onClickListener);
        rootLayout.setOnClickListener(onClickListener);
        houseSearchLayout.setOnClickListener(onClickListener);
        platformText.setOnClickListener(onClickListener);

        // These helpers start only for the rebate home variant, and again on each new view because
        // initViews runs in onCreateView.
        if (isRebateApartment()) {
            new JdOrderHelper(getActivity()).init();
            new PushReporter(getActivity()).init();
        }
    }


    /**
     * Fetches brand details, caches them in UserManager and shows the brand name on the platform
     * tab.
     */
    private void loadBrandInfo() {
        ViewModelProviders.of(this)
                .get(BrandInfoViewModel.class)
                .getBrandInfo()
                .observe(this, serverBean -> {
                    BrandDetailResponse response = ServerBean.safeGetBizResponse(serverBean);
                    // A null response or missing brand detail leaves both the cache and the tab
                    // text unchanged; an empty name falls back to a fixed label.
                    if (response != null && response.getBrand_detail() != null) {
                        BrandDetailBean bean = response.getBrand_detail();
                        UserManager.getInstance().setBrandDetail(bean);
                        String brandName = bean.getBrand_name();
                        if (!TextUtils.isEmpty(brandName)) {
                            platformText.setText(brandName);
                        } else {
                            platformText.setText("生活");
                        }
                    }
                });
    }

    /**
     * Non-null once openRoomTab has attached it to FeeDetailViewModel's room-access data.
     */
    private Observer<ServerBean<BooleanResultResponse>> roomAccessObserver;

    private void openRoomTab() {
        // The observer is created and attached once; later taps only re-trigger the request, so
        // each answer switches the tab or shows the dialog once.
        if (roomAccessObserver == null) {
            roomAccessObserver = serverBean -> {
                BooleanResultResponse response = ServerBean.safeGetBizResponse(serverBean);
                // A null business response does nothing, so a failed request neither switches the
                // tab nor shows the dialog.
                if (response != null) {
                    if (response.isAccess()) {
                        switchTab(currentTag, RoomTabFragment.class.getCanonicalName());
                    } else {
                        showExclusiveServiceDialog(getContext());
                    }
                }
            };
            ViewModelProviders.of(this).get(FeeDetailViewModel.class).getRoomAccess().observe(this, roomAccessObserver);
        } else {
            ViewModelProviders.of(this).get(FeeDetailViewModel.class).getRoomAccess();
        }
    }

    /**
     * Sends the app names from ClickGuard only when there is at least one, otherwise the request
     * leaves the list unset; the ViewModel and observer are scoped to the activity rather than
     * this fragment.
     */
    private void loadActivities() {
        GetUserAppRequest request = new GetUserAppRequest();
        if (ClickGuard.getAppNames(getActivity()).size() > 0) {
            request.setApp_name_list(ClickGuard.getAppNames(getActivity()));
        }

        ViewModelProviders.of(getActivity())
                .get(ActivitiesViewModel.class)
                .getUserApp(request)
                .observe(getActivity(), serverBean -> {
                    if (ServerBean.isSuccessful(serverBean)) {

                    }
                });
    }

    /**
     * Checks whether the user has evaluated and, if so, offers the lottery.
     */
    private void loadPrize() {
        ViewModelProviders.of(this)
                .get(PrizeViewModel.class)
                .hasEvaluate()
                .observe(this, response -> {
                    HasEvaluateResponse bizResponse = ServerBean.safeGetBizResponse(response);
                    // The lottery dialog appears only when evaluate_flag is true and the URL is
                    // non-empty; it is shown through the activity's framework FragmentManager, not
                    // the support one.
                    if (bizResponse != null && bizResponse.isEvaluate_flag() && !TextUtils.isEmpty(bizResponse.getLottery_url())) {
                        LotteryDialog.newInstance(bizResponse.getLottery_url()).show(getActivity().getFragmentManager(), "PrizeDialog");
                    }
                });
    }

    /**
     * A missing or empty stored apartment code counts the same as "8601", so the rebate home is
     * the default before any code is saved; storage is read on every call, so the answer can
     * change between calls.
     */
    private boolean isRebateApartment() {
        String apartmentCode = SpUtils.getString("apartment_code");

        if (TextUtils.isEmpty(apartmentCode) || "8601".equals(apartmentCode)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Asks whether an announcement dialog should be shown.
     */
    private void loadNotice() {
        ViewModelProviders.of(this)
                .get(NoticeListViewModel.class)
                .isNoticeDialogShown()
                .observe(this, response -> {
                    ShowNoticeDialogResponse serverBean = ServerBean.safeGetBizResponse(response);
                    // The announcement shows only when is_show equals 1 and the title is
                    // non-empty; the numeric id is turned into a string for the detail screen.
                    if (serverBean != null && serverBean.getIs_show() == 1
                            && !TextUtils.isEmpty(serverBean.getTitle())) {
                        showAnnouncement(getContext(), serverBean.getTitle(), serverBean.getId() + "");
                    }
                });
    }

    /**
     * Removes both home variants on logout; commitNow applies the removal at once, so a later
     * switchTab to a home tag finds no fragment and builds a fresh one.
     */
    private void removeHomeFragments() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();

        // With no children there is nothing to remove, and the transaction that was begun is never
        // committed.
        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment instanceof HomeFragment) {
                transaction.remove(fragment);
            }

            if (fragment instanceof RebateHomeFragment) {
                transaction.remove(fragment);
            }
        }
        transaction.commitNow();
    }

    /**
     * Removes only the home variant that does not match the apartment code; for example, with the
     * code "8601" the plain HomeFragment is removed and RebateHomeFragment stays.
     */
    private void removeFragmentsOnSwitch() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();

        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (isRebateApartment()) {
                if (fragment instanceof HomeFragment) {
                    transaction.remove(fragment);
                }
            } else {
                if (fragment instanceof RebateHomeFragment) {
                    transaction.remove(fragment);
                }
            }
        }

        transaction.commitNow();

    }

    /**
     * Acts only when the top activity in ActivityStack is a MainActivity: it starts MainActivity
     * again, then adds a LoginFragment over R.id.root on that activity's back stack, tagged with
     * its class name.
     */
    public void showLoginFragment() {
        AppCompatActivity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            if (activity instanceof MainActivity) {
                Intent intent = new Intent(getContext(), MainActivity.class);
                getContext().startActivity(intent);
                MainActivity activity1 = (MainActivity) activity;

                if (activity1 != null) {
                    LoginFragment fragment = new LoginFragment();
                    String tag = LoginFragment.class.getCanonicalName();
                    // commitAllowingStateLoss lets the login screen open even after the activity
                    // has saved its state, at the cost of losing the transaction if the state is
                    // restored.
                    activity1.getSupportFragmentManager()
                            .beginTransaction()
                            .addToBackStack(tag)
                            .setCustomAnimations(R.anim.set_enter, R.anim.set_exit, R.anim.set_enter, R.anim.set_exit)
                            .add(R.id.root, fragment, tag)
                            .commitAllowingStateLoss();
                }
            }
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // initViews must run before the view is returned because it registers with EventBus and
        // binds the tab views that onViewCreated's switchTab uses.
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering together with the view keeps later events from touching tab views that
        // belong to the destroyed view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Runs on the main thread because it changes views and commits fragment transactions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginSuccessUpdateBrandEvent event) {
        if (event == null) {
            return;
        }

        // Triggers a user info reload without observing it; the code below reads whatever
        // UserManager holds at this moment.
        ViewModelProviders.of(this)
                .get(UserInfoViewModel.class)
                .getUserInfo();

        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        if (userInfo != null) {

            // Removes the home variant that no longer matches the apartment code, so the next
            // switch to home builds the right one.
            removeFragmentsOnSwitch();

            //标签： 仅限个人账户显示
            if ("PERSON_ACCOUNT".equals(userInfo.getAccount_type())) {
                refreshUserLabel();
            } else {
                redCircle.setVisibility(View.INVISIBLE);
            }

            //展示业主公约
            if (userInfo.isConsent_convention()) {
                // The convention dialog and the prize check exclude each other: a user who must
                // consent sees only the convention dialog on this login.
                showConsentDialog();
            } else {
                loadPrize();
            }

            //房源推荐配置
            switch (userInfo.getAppType()) {
                // Dormitory apps hide the house-search tab and its spacer, brand apartments ask
                // the server, and any other app type keeps the current visibility.
                case "CORPORATE_DORMITORY":
                    houseSearchLayout.setVisibility(View.GONE);
                    housingSpace.setVisibility(View.GONE);
                    break;
                case "BRAND_APARTMENT":
                    updateHousingRecommend();
                    break;
            }

            switch (userInfo.getAccount_type()) {
                case "PERSON_ACCOUNT":
                    // Reports the login to the TCAgent analytics SDK with a profile type chosen by
                    // account type; other account types report nothing.
                    TCAgent.onLogin(userInfo.getUserId(), TDProfile.ProfileType.TYPE1, userInfo.getUserPhone());
                    break;
                case "COMAPNY_ACCOUNT":
                    TCAgent.onLogin(userInfo.getUserId(), TDProfile.ProfileType.TYPE2, userInfo.getUserPhone());
                    break;
            }

        }

        // The cast selects the MessageTypesBean overload of setMessageType for the null argument;
        // the cached type is cleared on every login event, with or without a user.
        UserManager.getInstance().setMessageType((MessageTypesBean) null);

        // Brand info is loaded last, even when no user is stored.
        loadBrandInfo();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first switch passes a null currentTag, so nothing is hidden and the matching home
        // fragment is added and shown.
        if (isRebateApartment()) {
            switchTab(currentTag, RebateHomeFragment.class.getCanonicalName());
        } else {
            switchTab(currentTag, HomeFragment.class.getCanonicalName());
        }
    }

    /**
     * Uses the activity-scoped LableUserViewModel but observes it with this fragment's lifecycle.
     */
    private void refreshUserLabel() {
        ViewModelProviders.of(getActivity())
                .get(LableUserViewModel.class)
                .getLableUserMessage()
                .observe(this, response -> {
                    if (ServerBean.isSuccessful(response)) {
                        // A percentage of 80 shows the badge; 100 or more hides it.
                        if (ServerBean.safeGetBizResponse(response).getPercentage() < 100) {
                            redCircle.setVisibility(View.VISIBLE);
                        } else {
                            redCircle.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    /**
     * 判断是否需要展示房源推荐
     */
    private void updateHousingRecommend() {
        // Sends the current account type, so a stored user is required, and toggles the
        // house-search tab together with its spacer; a null response leaves both as they are.
        ViewModelProviders.of(this)
                .get(ActivitiesViewModel.class)
                .getCommunityServices(UserManager.getInstance().getUserInfo().getAccount_type())
                .observe(this, serverBean -> {
                    CommunityServicesResponse response = ServerBean.safeGetBizResponse(serverBean);
                    if (response != null) {
                        if (response.isShow_housing_recommend()) {
                            houseSearchLayout.setVisibility(View.VISIBLE);
                            housingSpace.setVisibility(View.VISIBLE);
                        } else {
                            houseSearchLayout.setVisibility(View.GONE);
                            housingSpace.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 展示业主公约
     */
    private void showConsentDialog() {
        // Shows ConventionDialog only when the result text is non-empty; like the lottery dialog,
        // it goes through the framework FragmentManager.
        ViewModelProviders.of(this)
                .get(ConventionViewModel.class)
                .getConvention()
                .observe(this, serverBean -> {
                    ConventionResultResponse response = ServerBean.safeGetBizResponse(serverBean);
                    if (response != null) {
                        String result = response.getResult();
                        if (!TextUtils.isEmpty(result)) {
                            ConventionDialog.newInstance(result).show(getActivity().getFragmentManager(), "ConsentConvertionDialog");
                        }
                    }
                });
    }

    public void navigateToPath(String path) {
        // A null or empty path returns before splitting.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // Only the first segment is used as the tab tag, so a path like
        // "com.ralnotor.view.fragment.UserFragment/x" opens the user tab. "/x" gives an
        // empty first segment, which switchTab rejects. "/" splits to an empty array, so nothing
        // happens.
        String[] nodes = path.split("/");
        if (nodes.length > 0) {
            String root = nodes[0];
            switchTab(currentTag, root);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefeshEvent event) {
        if (event == null) {
            return;
        }

        // Only two types are handled: "UserInfo" refreshes the badge and "LOGOUT" removes both
        // home fragments; others, including the "HOME" and "REBATE_HOME" events this fragment
        // posts itself, are ignored.
        if ("UserInfo".equals(event.getType())) {
            refreshUserLabel();
        } else if ("LOGOUT".equals(event.getType())) {
            removeHomeFragments();
        }
    }

    /**
     * Builds a new dialog on each call, centred and four fifths of the display width (1080 px
     * gives 864 px); its button or a touch outside dismisses it.
     */
    private void showExclusiveServiceDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.NormalDialogStyle);

        View view = View.inflate(context, R.layout.dialog_exclusive_service, null);

        TextView quedingBtn = (TextView) view.findViewById(R.id.haode);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ((WindowManager) context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 4 / 5;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        quedingBtn.setOnClickListener(view1 -> dialog.dismiss());

        dialog.show();
    }


    /**
     * Set only on room-tab taps; until then it is null, and switchTab treats the room tab as the
     * RoomTabFragment one.
     */
    private String accountType;

    /**
     * Hides the current child and shows the target in one synchronous transaction; equal tags
     * return at once, so repeated taps on the shown tab do nothing.
     */
    public void switchTab(String currentTag, String toTag) {
        if (TextUtils.equals(currentTag, toTag)) {
            return;
        }
        if (isRebateApartment()) {
            // Each tab view is selected only if its fragment class matches toTag; the home and
            // room tabs compare against the variant that fits the apartment code and accountType.
            mainLayout.setSelected(RebateHomeFragment.class.getCanonicalName().equals(toTag));//下方tab-》“首页”
        } else {
            mainLayout.setSelected(HomeFragment.class.getCanonicalName().equals(toTag));
        }
        userLayout.setSelected(UserFragment.class.getCanonicalName().equals(toTag));
        if ("COMAPNY_ACCOUNT".equals(accountType)) {
            rootLayout.setSelected(CompanyRoomTabFragment.class.getCanonicalName().equals(toTag));
        } else {
            rootLayout.setSelected(RoomTabFragment.class.getCanonicalName().equals(toTag));
        }
        platformText.setSelected(PingTaiFragment.class.getCanonicalName().equals(toTag));
        houseSearchLayout.setSelected(HouseSearchFragment.class.getCanonicalName().equals(toTag));


        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment;

        fragment = fragmentManager.findFragmentByTag(currentTag);
        if (fragment != null) {
            transaction.hide(fragment);
            // Menu visibility and the user-visible hint are turned off along with hiding, for
            // children that react to those flags.
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        fragment = fragmentManager.findFragmentByTag(toTag);
        // A tag with no fragment means a first visit: the fragment is built from the known class
        // names, and any other tag throws IllegalArgumentException, for example an unknown path
        // from navigateToPath.
        if (fragment == null) {
            if (HomeFragment.class.getCanonicalName().equals(toTag)) {
                fragment = new HomeFragment();
            } else if (RebateHomeFragment.class.getCanonicalName().equals(toTag)) {
                fragment = new RebateHomeFragment();
            } else if (HouseSearchFragment.class.getCanonicalName().equals(toTag)) {
                fragment = new HouseSearchFragment();
            } else if (PingTaiFragment.class.getCanonicalName().equals(toTag)) {
                fragment = new PingTaiFragment();
            } else if (UserFragment.class.getCanonicalName().equals(toTag)) {
                fragment = new UserFragment();
            } else if (CompanyRoomTabFragment.class.getCanonicalName().equals(toTag)) {
                fragment = new CompanyRoomTabFragment();
            } else if (RoomTabFragment.class.getCanonicalName().equals(toTag)) {
                fragment = new RoomTabFragment();
            } else {
                throw new IllegalArgumentException();
            }
            transaction.add(R.id.fragment_container, fragment, toTag);
        }

        transaction.show(fragment);
        fragment.setMenuVisibility(true);
        fragment.setUserVisibleHint(true);

        // The commit runs at once and is allowed after state is saved; currentTag is updated only
        // after the fragments have changed.
        transaction.commitNowAllowingStateLoss();
        this.currentTag = toTag;
    }


    /**
     * One dialog instance is reused for every announcement; each call replaces its content view
     * and listeners.
     */
    private Dialog announcementDialog;

    /**
     * Shows the title centred at nine tenths of the display width (1080 px gives 972 px); an empty
     * title shows nothing.
     */
    public void showAnnouncement(final Context context, String title, final String id) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (announcementDialog == null) {
            announcementDialog = new Dialog(context, R.style.NormalDialogStyle);
        }
        View view = View.inflate(context, R.layout.dialog_announcement, null);

        TextView tv = (TextView) view.findViewById(R.id.content);
        tv.setText(title);

        TextView quedingBtn = (TextView) view.findViewById(R.id.check);
        ImageView weixuandai = (ImageView) view.findViewById(R.id.cancle);

        announcementDialog.setContentView(view);
        announcementDialog.setCancelable(true);
        announcementDialog.setCanceledOnTouchOutside(true);
        Window window = announcementDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ((WindowManager) context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 9 / 10;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        quedingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    // The check button opens the detail and dismisses only when the host is a
                    // MainActivity; otherwise the dialog stays open.
                    if (activity instanceof MainActivity) {
                        openAnnouncementDetail(context, activity, id);

                        if (announcementDialog != null && announcementDialog.isShowing()) {
                            announcementDialog.dismiss();
                        }
                    }
                }
            }
        });

        weixuandai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon only dismisses, without opening the detail.
                if (announcementDialog != null && announcementDialog.isShowing()) {
                    announcementDialog.dismiss();
                }
            }
        });
        announcementDialog.show();
    }

    private void openAnnouncementDetail(Context context, Activity activity, String id) {
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-activity context; the detail
        // fragment for the id is then added over R.id.root on the given activity's back stack.
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        MainActivity activity1 = (MainActivity) activity;
        if (activity != null) {
            AnnoucementDetailFragment fragment = AnnoucementDetailFragment.newInstance(id);
            String tag = AnnoucementDetailFragment.class.getCanonicalName();

            activity1.getSupportFragmentManager()
                    .beginTransaction()
                    .addToBackStack(tag)
                    .setCustomAnimations(R.anim.set_enter, R.anim.set_exit, R.anim.set_enter, R.anim.set_exit)
                    .add(R.id.root, fragment, tag)
                    .commitAllowingStateLoss();

        }
    }
}
