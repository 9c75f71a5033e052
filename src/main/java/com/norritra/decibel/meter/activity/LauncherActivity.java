/*
 * Runs the startup splash: it fetches remote ad settings, decides whether ads are off, then either
 * shows a splash ad or goes straight to MainActivity. initData starts fetchAdConfig, whose success
 * or final failure calls proceedAfterConfig, which waits one second and then calls initAdSdk; that
 * starts analytics and the ad SDK and then loadSplashAd. Errors, timeouts, a skip or the end of
 * the ad countdown lead to startMainActivity, which also finishes this activity. The static flag
 * AppConfig.adClosed is the state shared along this path: the config and init steps write it, and
 * it is read before loading and again while showing the ad.
 */
package com.norritra.decibel.meter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.norritra.decibel.meter.MainActivity;
import com.norritra.decibel.meter.R;
import com.norritra.decibel.meter.base.BaseActivity;
import com.norritra.decibel.meter.support.AdSdkManager;
import com.norritra.decibel.meter.support.AppConfig;
import com.norritra.decibel.meter.entity.AdConfigModel;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import k.f.i.p;
import k.f.i.r;

public class LauncherActivity extends BaseActivity {

    /**
     * Bound by LauncherActivity_ViewBinding; holds the splash ad view and is emptied in onDestroy.
     */
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;

    /**
     * Created again on each loadSplashAd call from the ad manager.
     */
    private TTAdNative adNative;

    /**
     * Counts config requests; starting at 1 lets onError allow two retries, three requests in
     * total, before moving on.
     */
    private int retryCount = 1;


    /**
     * Shared exit for the failure, skip and countdown branches; finishing here keeps the launcher
     * out of the back stack, and the finish override removes its exit animation.
     */
    private void startMainActivity() {
        startActivity(new Intent(context, MainActivity.class));
        finish();
    }

    /**
     * Only reached from initAdSdk when ads are not closed, so analytics start only on that path;
     * the channel comes from this build's string resource.
     */
    private void initUmeng() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", getString(R.string.channel), 1, "");

        // AUTO lets the analytics SDK record page views by itself.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    private void initAdSdk() {
        // When ads are off, analytics and SDK init are skipped and MainActivity opens at once.
        if (!AppConfig.adClosed) {
            initUmeng();
            Log.i("广告TAG", "开始初始化");
            // A second init is skipped if the SDK already reports success, for example when this
            // activity runs again in the same process.
            if (TTAdSdk.isInitSuccess()) {
                Log.i("广告TAG", "初始化成功1");
                loadSplashAd();
            } else {
                // 初始化sdk
                AdSdkManager.initSdk(new TTAdSdk.InitCallback() {
                    @Override
                    public void fail(int code, String msg) {
                        Log.i("广告TAG", "初始化失败");
                        // Init failure sets adClosed so later readers of the flag treat ads as
                        // off, then moves on without a splash.
                        AppConfig.adClosed = true;
                        startMainActivity();
                    }

                    @Override
                    public void success() {
                        Log.i("广告TAG", "初始化成功");
                        loadSplashAd();
                    }
                });
            }
        } else {
            startMainActivity();
        }
    }

    private void loadSplashAd() {
        // 创建广告请求参数AdSlot
        adNative = AdSdkManager.getTtAdManager().createAdNative(this);
        // The requested image size is 1080x1920; the code id is the one proceedAfterConfig checked
        // for emptiness.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(AppConfig.getSplashCodeId()).setImageAcceptedSize(1080, 1920).build();
        // The last argument, 3000, is the load timeout in milliseconds; onError, onTimeout and a
        // null ad all go on to MainActivity.
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", String.valueOf(message));
                startMainActivity();
            }

            @Override
            public void onTimeout() {
                startMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d("广告TAG", "开屏广告请求成功");
                if (ad == null) {
                    startMainActivity();
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // The view is attached only if the ad produced one, the container is bound and the
                // activity is not already finishing, for instance after an earlier callback called
                // startMainActivity.
                if (view != null && mSplashContainer != null && !LauncherActivity.this.isFinishing()) {
                    // Clearing first ensures the container holds a single splash view even if it
                    // was filled before.
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);

                    mSplashContainer.setVisibility(View.VISIBLE);
                    // If ads were turned off meanwhile, the ad still shows, but neither the
                    // container nor the view responds to taps.
                    if (AppConfig.adClosed) {
                        mSplashContainer.setClickable(false);
                        mSplashContainer.setEnabled(false);
                        view.setClickable(false);
                        view.setEnabled(false);
                    }
                } else {
                    startMainActivity();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("广告TAG", "onAdSkip");
                        startMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("广告TAG", "onAdTimeOver");
                        startMainActivity();
                    }
                });
                // Download-type ads get a listener that only sets hasShow on the first
                // active-progress event.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }
            }
        }, 3000);

    }

    private void fetchAdConfig() {
        r request = p.n("api/queryConfigByKey");
        // The app's package name is sent as the lookup key for its config.
        request.q("key", "com.norritra.decibel.meter");
        request.b(AdConfigModel.class).g(com.rxjava.rxlife.h_2.c(this)).a(new g.a.a.g.a<AdConfigModel>() {
            @Override
            public void b() {

            }

            @Override
            public void f(AdConfigModel adConfigModel) {

                if (adConfigModel.getCode() == 200) {
                    Map<String, String> map = adConfigModel.getObj();
                    if (map != null) {
                        AppConfig.setAppName(map.get("appName"));

                        AppConfig.setHuaweiChannel(map.get("huawei"));
                        AppConfig.setVivoChannel(map.get("vivo"));
                        AppConfig.setXiaomiChannel(map.get("xiaomi"));
                        AppConfig.setOppoChannel(map.get("oppo"));

                        // For the two channels named below, a closeAd other than -1 decides;
                        // otherwise, such as closeAd -1 or any other channel, adClosed is true
                        // only when the map entry under this build's channel equals the literal
                        // ignoring case, so a missing entry leaves ads on.
                        String channel = getString(R.string.channel);
                        // 华为和vivo渠道以服务端的closeAd为准
                        if (adConfigModel.getCloseAd() != -1 && ("huawei".equals(channel) || "vivo".equals(channel))) {
                            AppConfig.adClosed = adConfigModel.getCloseAd() == 1;
                        } else {
                            AppConfig.adClosed = "1.1".equalsIgnoreCase(map.get(getString(R.string.channel)));
                        }


                        // Each numeric id is parsed only when present; a non-numeric value is
                        // logged and the previous id kept.
                        String meizu = map.get("meizu");
                        if (!TextUtils.isEmpty(meizu)) {
                            try {
                                AppConfig.meizuId = Integer.parseInt(meizu);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        String baidu = map.get("baidu");
                        if (!TextUtils.isEmpty(baidu)) {
                            try {
                                AppConfig.baiduId = Integer.parseInt(baidu);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        AppConfig.adClosed = adConfigModel.getCloseAd() == 1;
                    }
                } else {
                    AppConfig.adClosed = adConfigModel.getCloseAd() == 1;
                }
                proceedAfterConfig();
            }

            @Override
            public void onError(Throwable e) {
                // With retryCount starting at 1, the first error makes it 2 and refetches, the
                // second makes it 3 and refetches, and the third sees 3 > 2 and proceeds with
                // whatever AppConfig already holds.
                if (retryCount > 2) {
                    proceedAfterConfig();
                } else {
                    retryCount++;
                    fetchAdConfig();
                }
            }
        });
    }

    private void proceedAfterConfig() {
        // Without a splash code id there is nothing to load, so ads are forced off and initAdSdk
        // goes straight to MainActivity.
        if (TextUtils.isEmpty(AppConfig.getSplashCodeId())) {
            AppConfig.adClosed = true;
        }
        // new Handler() binds to the calling thread's Looper, so this needs a thread that has one;
        // initAdSdk then runs on that thread one second later.
        new Handler().postDelayed(this::initAdSdk, 1000);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void initData() {
        // When the intent only brought an existing task to the front, the activity finishes at
        // once so the config fetch and splash do not run again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Both counters are reset on every real launch, before the config request.
        AppConfig.launchCountA = 0;
        AppConfig.launchCountB = 0;
        fetchAdConfig();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations make every finish, including the one in startMainActivity, leave without
        // an exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before content is set, so title removal and fullscreen
        // run before super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Removes the splash ad view from the container before the activity is torn down.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }
}
