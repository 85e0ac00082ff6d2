/*
 * Login screen with two login pages in tabs (password and code fragments) and a WeChat sign-in on
 * the bottom layout. A click there fetches the third-party app id from UserInfoViewModel and sends
 * an SDK auth request. It then waits for the result on an ActionViewModel action keyed by this
 * class's canonical name, and a success code hands the returned string to thirdLogin. The login
 * response either publishes the user info and closes the screen or, when the user has no id, opens
 * registration. bottomLayout stays unclickable while a sign-in is pending and becomes clickable
 * again on auth failure or on any login response.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.event.ActionEvent;
import com.ralnotor.action.ActionResultData;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.ThirdAppId;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.bean.event.LoginSuccessUpdateBrandEvent;
import com.ralnotor.bean.request.ThirdLoginRequest;
import com.ralnotor.config.ApiConfig;
import com.ralnotor.settings.UserManager;
import com.ralnotor.global.App;
import com.ralnotor.viewmodel.ActionViewModel;
import com.ralnotor.viewmodel.UserInfoViewModel;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import org.greenrobot.eventbus.EventBus;

public class LoginFragmentold extends MainActivityFragment {
	/**
	 * Created and attached only on the first loginWithWeChat call; later calls reuse this
	 * instance.
	 */
	private Observer<ServerBean<UserInfo>> thirdLoginObserver;
	/**
	 * Built on the first auth request and reused after that, so repeated requests observe the
	 * action LiveData with the same observer instead of adding new ones.
	 */
	private Observer<ActionEvent> wxAuthObserver;

	/**
	 * Kept as a field so the auth and login callbacks can switch its clickability and block repeat
	 * sign-in attempts.
	 */
	private View bottomLayout;

	private void initViews(View view) {
		ViewPager viewPager = view.findViewById(R.id.view_pager);
		TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        int PrimaryColor = Color.parseColor("#00B8D4");
		tabLayout.setTabTextColors(Color.parseColor("#757575"), PrimaryColor);
		tabLayout.setSelectedTabIndicatorColor(PrimaryColor);
		// Tab titles come from the tab_login array, while the adapter builds its own pages.
		viewPager.setAdapter(new LoginTabAdapter(
				getChildFragmentManager(), getResources().getStringArray(R.array.tab_login)));
		tabLayout.setupWithViewPager(viewPager);

		bottomLayout = view.findViewById(R.id.bottom_layout);
		// One listener is shared by the three clickable views and dispatches on the view id.
		View.OnClickListener onClickListener = v -> {
			switch (v.getId()) {
				case R.id.close:
					closeFragment();
					break;
				case R.id.bottom_layout:
					LiveData<ServerBean<ThirdAppId>> liveData = ViewModelProviders.of(this)
							.get(UserInfoViewModel.class).getThirdAppId();
					liveData.observe(LoginFragmentold.this, thirdAppIdServerBean -> {
                        // Observers are removed on the first delivered value, so each click
                        // handles one app-id response and the next click starts a new observation.
                        liveData.removeObservers(LoginFragmentold.this);
                        ThirdAppId thirdAppId = ServerBean.safeGetBizResponse(thirdAppIdServerBean);
                        if (thirdAppId != null) {
                            String appId = thirdAppId.getApp_id();
                            // A null response or an empty app id ends the click silently, with no
                            // message shown.
                            if (!TextUtils.isEmpty(appId))
                                sendWeChatAuth(appId);
                        }
					});
					break;
				case R.id.user_agreement:
					addFragment(ClearFixWebViewFragment
							.newInstance(ApiConfig.BASE_URL + "policy/new", "POLICY"));
					break;
			}
		};
		view.findViewById(R.id.close).setOnClickListener(onClickListener);
		bottomLayout.setOnClickListener(onClickListener);
		view.findViewById(R.id.user_agreement).setOnClickListener(onClickListener);
	}

	/**
	 * Checks that the SDK app is installed and new enough, and shows a toast if not. Only when
	 * both checks pass does it disable the button, register for the auth result and send the
	 * request.
	 */
	private void sendWeChatAuth(String appId) {
		Context context = App.getInstance();
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		if (!api.isWXAppInstalled()) {
			Toast.makeText(context, R.string.not_install_wx, Toast.LENGTH_SHORT).show();
		} else if (api.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT) {
			Toast.makeText(context, R.string.not_support_wx, Toast.LENGTH_SHORT).show();
		} else {
			bottomLayout.setClickable(false);

			if (wxAuthObserver == null) {
				wxAuthObserver = actionEvent -> {
					if (actionEvent == null) {
						return;
					}
					if (actionEvent instanceof ActionResultData) {
						// A resultCode of 0 counts as success, and its result string is used as
						// the login code. Any other code only re-enables the button so the user
						// can try again.
						if (((ActionResultData) actionEvent).resultCode == 0) {
							loginWithWeChat(((ActionResultData) actionEvent).result);
						} else {
							bottomLayout.setClickable(true);
						}
					}
				};
			}
			// The action is keyed by this class's canonical name, so whatever delivers the auth
			// result has to post under the same key.
			ViewModelProviders.of(this)
					.get(ActionViewModel.class)
					.getOrCreateAction(LoginFragmentold.class.getCanonicalName(), null)
					.observe(this, wxAuthObserver);

			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat";
			api.sendReq(req);
		}
	}

	/**
	 * Exchanges the auth code for a user through thirdLogin on the shared UserInfoViewModel.
	 */
	private void loginWithWeChat(String code) {
		if (thirdLoginObserver == null) {
			thirdLoginObserver = serverBean -> {
				UserInfo userInfo = ServerBean.safeGetBizResponse(serverBean);
				bottomLayout.setClickable(true);
				// A user id means an existing account: the response is posted to the shared user
				// info, a brand-update event is broadcast and the screen closes. A user without an
				// id leads to RegisterFragment with its unicode. A null user only re-enables the
				// button.
				if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId())) {
					ViewModelProviders.of(this)
							.get(UserInfoViewModel.class)
							.getUserInfo().postValue(serverBean);
					EventBus.getDefault().post(new LoginSuccessUpdateBrandEvent());
					closeFragment();
				} else if (userInfo != null) {
					addFragment(RegisterFragment.newInstance(userInfo.getUnicode()));
				}
			};

			ViewModelProviders.of(this)
					.get(UserInfoViewModel.class)
					.thirdLogin(new ThirdLoginRequest().setWeChatLoginType().setLoginCert(code))
					.observe(this, thirdLoginObserver);
		} else {
			// Only the request is issued here; the observer attached on the first call is not
			// registered again.
			ViewModelProviders.of(this)
					.get(UserInfoViewModel.class)
					.thirdLogin(new ThirdLoginRequest().setWeChatLoginType().setLoginCert(code));
		}

	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Reacts to user info from any source. With no user, it switches to account choice only
		// when UserManager asks for it; with a user, it closes the screen.
		ViewModelProviders.of(this).get(UserInfoViewModel.class).getUserInfo()
				.observe(this, serverBean -> {
					if (ServerBean.safeGetBizResponse(serverBean) == null) {
						if (UserManager.getInstance().isNeedChooseAccount()) {
							closeFragment();
							addFragment(ChooseAccountsFragment.newInstance());
							// The flag is cleared after the switch, so later empty updates leave
							// the screen as it is.
							UserManager.getInstance().setNeedChooseAccount(false);
						}
					} else {	// 登录
						closeFragment();
					}
				});
	}

	/**
	 * The pages are the two fragments created once in the constructor, while the page count comes
	 * from the title array.
	 */
	private static class LoginTabAdapter extends FragmentPagerAdapter {
		private final String[] titles;
		private final Fragment[] fragments;

		private LoginTabAdapter(FragmentManager fm, String[] titles) {
			super(fm);
			this.titles = titles;
			fragments = new Fragment[2];
			fragments[0] = new PswLoginFragment();
			fragments[1] = new CodeLoginFragment();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Nullable
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}
}
