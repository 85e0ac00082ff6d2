/*
 * Runs the launch screen. On first launch it shows a consent dialog, with a stricter second dialog
 * if the user declines. Otherwise it waits one second and resolves the server addresses through
 * GetHostUrlViewModel. After that lookup, a GUIDE flag that is still false opens GuideActivity
 * above MainActivity. Otherwise loadAdvertisement fetches the splash ad: an ad image keeps the
 * screen up while countdownHandler ticks the skip button, and no ad jumps straight to
 * MainActivity. The fields countdown and skipped are shared by the handler, tickCountdown and
 * skipToMain, and once skipped is true further ticks do nothing.
 */
package com.ralnotor.view.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.HelloInfoResponse;
import com.ralnotor.bean.response.HostUrlResponse;
import com.ralnotor.config.ApiConfig;
import com.ralnotor.config.AppConfig;
import com.ralnotor.global.DeviceUtils;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.ActivityStack;
import com.ralnotor.storage.SpUtils;
import com.ralnotor.util.HandlerUtils;
import com.ralnotor.viewmodel.ActivitiesViewModel;
import com.ralnotor.viewmodel.GetHostUrlViewModel;

import java.util.HashMap;
import java.util.List;

public class SplashActivity extends AppCompatActivity {
    /**
     * Glide fills this with the ad image in loadAdvertisement.
     */
    ImageView welcomeBg;
    /**
     * Skip button: tapping it calls skipToMain, and countdownHandler rewrites its label on each
     * tick.
     */
    TextView timerView;

    //启动页倒计时整秒数
    int countdown = 5;

    //是否已跳过倒计时
    boolean skipped = false;
    /**
     * Both dialogs are created lazily and then reused; each show call inflates a fresh content
     * view into the existing Dialog.
     */
    private Dialog privacyDialog;
    private Dialog authDialog;

    /**
     * Each what==0 message updates the skip label through tickCountdown and posts another what==0
     * message one second later, so one initial message keeps the loop running. The loop stops when
     * skipped turns true or when onDestroy nulls this field, which the null check before
     * rescheduling relies on.
     */
    @SuppressLint("HandlerLeak")
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Without this early return, a tick still queued after an exit could call skipToMain
            // through tickCountdown and start MainActivity a second time.
            if (skipped) {
                return;
            }

            switch (msg.what) {
                case 0: {
                    //更新跳过按钮上倒计时数字
                    timerView.setText("跳过  " + tickCountdown() + "s");

                    if (SplashActivity.this.countdownHandler != null) {
                        SplashActivity.this.countdownHandler.sendEmptyMessageDelayed(0, 1000);
                    }

                    break;
                }
            }
        }
    };

    /**
     * Filled by loadAdvertisement and read by startNextPage to build the page the ad opens.
     */
    private String title;
    String imageUrl;
    String jumpUrl;
    private String sharingText;
    private String thumbnailUrl;

    /**
     * Opens the ad's target with MainActivity beneath it, so leaving the target lands on the main
     * page. A jumpUrl of "shequchaoshi" selects PinduoduoActivity. Any other value, including an
     * empty one, opens WebViewActivity with only the non-empty URL, CONTENT and THUMB extras, and
     * TITLE is added to whichever target was chosen.
     */
    final void startNextPage() {
        Intent[] intents = new Intent[2];
        Intent webviewIntent;
        if("shequchaoshi".equals(jumpUrl)){
            intents[1] = PinduoduoActivity.createIntent(getApplicationContext());
        }else{
            webviewIntent = WebViewActivity.newIntent(getApplicationContext());
            if (!TextUtils.isEmpty(jumpUrl)) {
                webviewIntent.putExtra("URL", jumpUrl);
            }
            if (!TextUtils.isEmpty(sharingText)) {
                webviewIntent.putExtra("CONTENT", sharingText);
            }
            if (!TextUtils.isEmpty(thumbnailUrl)){
                webviewIntent.putExtra("THUMB",thumbnailUrl);
            }
            intents[1] = webviewIntent;
        }
        if (!TextUtils.isEmpty(title)) {
            intents[1].putExtra("TITLE", title);
        }
        // startActivities stacks the intents in array order, so index 0 is the bottom of the stack
        // and intents[1] ends up on top.
        intents[0] = new Intent(getApplicationContext(), MainActivity.class);
        startActivities(intents);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cleared before the super call so that a tick already queued finds no handler and does
        // not post another one.
        countdownHandler = null;
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes getIntent() return the new intent, so its scheme decides the channel.
        setIntent(intent);
        readSchemeChannel();
        super.onNewIntent(intent);
    }

    //禁用返回键
    @Override
    public void onBackPressed() {
    }

    /**
     * Decrements countdown and returns the number to display, exiting to the main page when it
     * reaches 1. Starting from 5, successive ticks show 4, 3 and 2, and then the tick that shows 1
     * also calls skipToMain. A countdown that is already 0 or less exits at once and shows 1.
     */
    private int tickCountdown() {
        if (countdown > 0) {
            --countdown;
            // Exiting at 1 rather than 0 means a server duration of 3 gives two ticks: the label
            // shows 2, then 1 as the page changes.
            if (countdown == 1) {
                skipped = true;
                skipToMain();
            }
            return countdown;
        } else {
            skipped = true;
            skipToMain();
            return 1;
        }
    }

    /**
     * A missing response or an empty image URL goes straight to skipToMain, so the screen only
     * stays up when there is an ad image to show.
     */
    private void loadAdvertisement() {
        final ActivitiesViewModel activitiesViewModel =
                ViewModelProviders.of(this).get(ActivitiesViewModel.class);

        activitiesViewModel.getHelloInfo().observe(this, bizServerBean -> {
            HelloInfoResponse helloInfoResponse = ServerBean.safeGetBizResponse(bizServerBean);
            if (helloInfoResponse != null) {
                //获取开屏页倒计时
                int duration = helloInfoResponse.getDuration();
                // A zero or negative duration keeps the current countdown, which starts at 5.
                if (duration > 0) {
                    countdown = duration;
                }

                title = helloInfoResponse.getTitle();
                imageUrl = helloInfoResponse.getImage_url();
                jumpUrl = helloInfoResponse.getJump_url();
                sharingText = helloInfoResponse.getSharing_copywriting();
                thumbnailUrl = helloInfoResponse.getThumbnail_url();

                //通过数据逻辑判断是否拉取远程活动开屏页广告
                if (!TextUtils.isEmpty(imageUrl)) {
                    // Using the application for Glide means the load is not cancelled with this
                    // activity's lifecycle; SplashImageListener is handed this activity.
                    Glide.with(getApplication())
                            .load(imageUrl)
                            .listener(new SplashImageListener(this))
                            .into(welcomeBg);
                } else {
                    skipToMain();
                }
            } else {
                skipToMain();
            }
        });
    }

    //跳转至应用主页
    final void skipToMain() {
        // Set first so that any queued countdown message returns early. This method is reached
        // from the skip button, tickCountdown and loadAdvertisement.
        skipped = true;
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    /**
     * Every call resets the configuration to defaults, whose fontScale is 1, so the system
     * font-size setting does not enlarge text on this screen.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ActivityStack.getInstance().addActivity(this);
        HandlerUtils.post(DeviceUtils::initDevice);

        welcomeBg = findViewById(R.id.welcome_bg);
        timerView = findViewById(R.id.timer);
        timerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipToMain();
            }
        });
        // GUIDE is read both here and in loadHostUrl. False here means the consent dialog comes
        // first; still false there sends the user to GuideActivity after the lookup.
        boolean guide = SpUtils.getBoolean("GUIDE", false);
        if (!guide) {
            showPrivacyDialog(this);
        } else {
            // The consent dialogs' confirm buttons use the same one-second delay before the host
            // lookup.
            HandlerUtils.postDelayed(() -> {
                loadHostUrl();
            }, 1000);
        }
        // Runs on every create and again from onNewIntent, so the channel follows the URI that
        // most recently opened this screen.
        readSchemeChannel();
    }

    /**
     * A "lejuapp" scheme gives channel PINXUAN2, and any other scheme gives PINXUAN. An intent
     * with no data URI leaves AppConfig.channel unchanged.
     */
    private void readSchemeChannel() {
        Intent intent = getIntent();
        if (intent == null || intent.getData() == null) {
            return;
        }

        Uri uri = intent.getData();
        if (uri != null) {
            String schemeStr = uri.getScheme();
            String hostStr = uri.getHost();
            int portInt = uri.getPort();
            String pathStr = uri.getPath();
            if (!TextUtils.isEmpty(schemeStr) && "lejuapp".equals(schemeStr)) {
                AppConfig.channel = "PINXUAN2";
            } else {
                AppConfig.channel = "PINXUAN";
            }
        }
    }

    /**
     * 读取环境变量
     */
    private void loadHostUrl() {
        // Set before the request, and a successful lookup with a pms entry replaces it.
        ApiConfig.baseUrl = "https://api.housing-portal.example/";
        String apartment_code =
                TextUtils.isEmpty(SpUtils.getString("apartment_code")) ?
                        "" : SpUtils.getString("apartment_code");
        final GetHostUrlViewModel getHostUrlViewModel =
                ViewModelProviders.of(this).get(GetHostUrlViewModel.class);
        // A failed call, a missing body or an empty domain list resets both baseUrl and BASE_URL
        // to the defaults and saves them through UserManager.
        getHostUrlViewModel.getHostUrl(apartment_code).observe(this, bizServerBean -> {
            if (bizServerBean != null && ServerBean.isSuccessful(bizServerBean)) {
                HostUrlResponse hostUrlResponse = ServerBean.safeGetBizResponse(bizServerBean);
                if (hostUrlResponse != null) {
                    List<HashMap<String, String>> domain_names = hostUrlResponse.getDomain_names();
                    if (domain_names != null && !domain_names.isEmpty()) {
                        // Each map is checked for both keys, so one map can set both URLs; when
                        // several maps carry the same key, the last one wins. A non-empty list
                        // with no pms entry keeps the default baseUrl set above and leaves
                        // BASE_URL as it was.
                        for (HashMap<String, String> domain_name : domain_names) {
                            if (domain_name.containsKey("pms")) {
                                ApiConfig.baseUrl = domain_name.get("pms");
                                UserManager.getInstance().saveHostUrl(domain_name.get("pms"));
                            }
                            if (domain_name.containsKey("loginH5")) {
                                ApiConfig.BASE_URL = domain_name.get("loginH5");
                                UserManager.getInstance().saveH5Url(domain_name.get("loginH5"));
                            }
                        }
                    } else {
                        ApiConfig.baseUrl = "https://api.housing-portal.example/";
                        ApiConfig.BASE_URL = "https://m.housing-portal.example/";
                        UserManager.getInstance().saveHostUrl("https://api.housing-portal.example/");
                        UserManager.getInstance().saveH5Url("https://m.housing-portal.example/");
                    }
                } else {
                    ApiConfig.baseUrl = "https://api.housing-portal.example/";
                    ApiConfig.BASE_URL = "https://m.housing-portal.example/";
                    UserManager.getInstance().saveHostUrl("https://api.housing-portal.example/");
                    UserManager.getInstance().saveH5Url("https://m.housing-portal.example/");
                }
            } else {
                ApiConfig.baseUrl = "https://api.housing-portal.example/";
                ApiConfig.BASE_URL = "https://m.housing-portal.example/";
                UserManager.getInstance().saveHostUrl("https://api.housing-portal.example/");
                UserManager.getInstance().saveH5Url("https://m.housing-portal.example/");
            }

            // MainActivity goes under GuideActivity, so leaving the guide returns to the main
            // page; once GUIDE is true, the ad flow starts instead.
            boolean guide = SpUtils.getBoolean("GUIDE", false);
            if (!guide) {
                Intent[] intents = new Intent[2];
                intents[1] = GuideActivity.createIntent(getApplicationContext());
                intents[0] = new Intent(getApplicationContext(), MainActivity.class);
                startActivities(intents);
                finish();
            } else {
                loadAdvertisement();
            }
        });
    }


    /**
     * The first-launch consent dialog cannot be dismissed by back, by touching outside or by
     * cancelling. Agreeing continues to loadHostUrl after one second. Declining shows
     * showAuthDialog on top and leaves this dialog open.
     */
    public void showPrivacyDialog(Context context) {
        if (privacyDialog == null) {
            privacyDialog = new Dialog(context, R.style.NormalDialogStyle);
        }
        privacyDialog.setCancelable(false);
        privacyDialog.setCanceledOnTouchOutside(false);

        privacyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        View view = View.inflate(context, R.layout.dialog_app_tip, null);
        TextView contentTv = view.findViewById(R.id.content);
        contentTv.setText(Html.fromHtml(getString(R.string.app_tip)));
        TextView tvYinsixieyi = view.findViewById(R.id.yinsixieyi);
        SpannableStringBuilder builder = new SpannableStringBuilder();//如果要处理字符串需要用到SpannableString
        builder.append("我们依据相关法律制定了《安家宝隐私权政策》，请您在点击同意之前仔细阅读并充分理解相关条款，为了维护您个人的权益，特向您说明如下：");
        // Opens ApiConfig.BASE_URL plus "policy/new", using whatever BASE_URL holds at click time;
        // on the first-launch path loadHostUrl has not run yet. The span offsets 11 to 21 cover
        // 《安家宝隐私权政策》, brackets included, so editing the sentence means moving both spans.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = WebViewActivity.newIntent(getApplicationContext());
                intent.putExtra("URL", ApiConfig.BASE_URL + "policy/new");
                intent.putExtra("TITLE", "隐私政策");
                startActivity(intent);
            }
        };
        //这里的 11，21就是我们需要处理的字符串的start和end
        builder.setSpan(clickableSpan, 11, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //setSpan可对特定范围的字符串做一些控制,同样也是11，21的位置
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#18B178")), 11, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvYinsixieyi.setMovementMethod(LinkMovementMethod.getInstance());//如果想要点击事件生效，这个必须写
        tvYinsixieyi.setText(builder);//将编辑好格式的字符串设置为要显示的字符串
        view.findViewById(R.id.confirm).setOnClickListener(v -> {
            privacyDialog.dismiss();
            HandlerUtils.postDelayed(() -> {
                loadHostUrl();
            }, 1000);
        });
        // The second dialog opens over this one, and its confirm button dismisses both.
        view.findViewById(R.id.butongyi).setOnClickListener(v -> {
            showAuthDialog(this);
        });

        privacyDialog.setContentView(view);
        Window dialogWindow = privacyDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        lp.width = (int) (m.getDefaultDisplay().getWidth()); // 宽度
        lp.width = (int) (m.getDefaultDisplay().getWidth()); // 宽度
        dialogWindow.setAttributes(lp);
        privacyDialog.show();
    }

    /**
     * Second chance after declining consent. Agreeing dismisses both dialogs and continues to
     * loadHostUrl after one second. Declining calls System.exit(0), which ends the whole process
     * rather than only finishing this activity.
     */
    public void showAuthDialog(Context context) {
        if (authDialog == null) {
            authDialog = new Dialog(context, R.style.NormalDialogStyle);
        }
        authDialog.setCancelable(false);
        authDialog.setCanceledOnTouchOutside(false);

        authDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        View view = View.inflate(context, R.layout.dialog_app_auth, null);
        TextView contentTv = view.findViewById(R.id.content);
        String str = "在使用安家宝的各项产品或服务前，您需要先同意《安家宝隐私权政策》,若您仍不同意本隐私权政策，很遗憾我们将无法为您提供服务";
        SpannableStringBuilder builder = new SpannableStringBuilder();//如果要处理字符串需要用到SpannableString
        builder.append(str);
        // Same policy link as the privacy dialog; offsets 22 to 32 cover 《安家宝隐私权政策》 in str,
        // brackets included.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = WebViewActivity.newIntent(getApplicationContext());
                intent.putExtra("URL", ApiConfig.BASE_URL + "policy/new");
                intent.putExtra("TITLE", "隐私政策");
                startActivity(intent);
            }
        };
        //这里的 22，32就是我们需要处理的字符串的start和end
        builder.setSpan(clickableSpan, 22, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTv.setText(builder);
        //setSpan可对特定范围的字符串做一些控制,同样也是22，32的位置
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#18B178")), 22, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());//如果想要点击事件生效，这个必须写
        contentTv.setText(builder);//将编辑好格式的字符串设置为要显示的字符串
        view.findViewById(R.id.confirm).setOnClickListener(v -> {
            authDialog.dismiss();
            // Closes the privacy dialog that is still shown underneath.
            if (privacyDialog != null) {
                privacyDialog.dismiss();
            }
            HandlerUtils.postDelayed(() -> {
                loadHostUrl();
            }, 1000);
        });
        view.findViewById(R.id.butongyi).setOnClickListener(v -> {
            System.exit(0);
        });

        authDialog.setContentView(view);
        Window dialogWindow = authDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The width is 80% of the display in whole pixels, e.g. 1080 * 8 / 10 = 864.
        lp.width = (int) (m.getDefaultDisplay().getWidth() * 8 / 10); // 宽度
        dialogWindow.setAttributes(lp);
        authDialog.show();
    }
}
