/*
 * Decides what the launch screen shows. On the first launch, tracked by an "isSplash" flag, it
 * shows a three-page ViewPager whose last page reveals a button into MainActivity. On later
 * launches it posts an init request, and MyHandler takes the reply. The reply either starts a
 * five-second CountDownTimerUtils2 over an ad image or goes straight to MainActivity. The
 * countdown is kept in a field so taps and onDestroy can cancel it before it opens MainActivity
 * itself.
 */
package com.example.mybyj.addfunction;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.mybyj.BaseActivity;
import com.example.mybyj.MainActivity;
import com.example.mybyj.R;
import com.example.mybyj.net.CallUrls;
import com.example.mybyj.net.Http;
import com.example.mybyj.util.config.SystemParams;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {


    private SharedPreferences spf;
    @ViewInject(R.id.relat)
    private RelativeLayout relat;
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;
    @ViewInject(R.id.relats)
    private RelativeLayout relats;
    @ViewInject(R.id.ljty)
    private Button ljty;
    private SplashFragment splashFragment;
    @ViewInject(R.id.image)
    private ImageView imageView;
    @ViewInject(R.id.tiaoguo)
    private TextView tiaoguo;
    /**
     * Created with the activity so Http replies reach MyHandler, which holds only a weak reference
     * back.
     */
    private Handler handler = new MyHandler(this);

    @Override
    protected void initView() {
        // Records the time of the first launch once; later launches keep the stored value.
        if (TextUtils.isEmpty(SystemParams.getInstance().getString("startData"))) {
            SystemParams.getInstance().setString("startData", String.valueOf(System.currentTimeMillis()));
        }
        // Private storage named "splash" holds only the first-launch flag in this class.
        spf = getSharedPreferences("splash", MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        // The flag defaults to true, so only a fresh install or cleared data sees the pager. It is
        // set false right away, so the next launch takes the init path even if the user quit the
        // pager early.
        if (spf.getBoolean("isSplash", true)) {
            relat.setVisibility(View.GONE);
            viewpager.setVisibility(View.VISIBLE);
            splash();
            editor.putBoolean("isSplash", false);
            // commit writes synchronously, so the flag is stored before the pager is used.
            editor.commit();
        } else {
            requestInit();
            relat.setVisibility(View.VISIBLE);
            viewpager.setVisibility(View.GONE);
        }
    }

    private void requestInit() {
        Map<String, Object> map = new HashMap<>();
        map.put("sign", "asd");
        // The last argument 1 is the what value MyHandler switches on, and case 1 casts msg.obj to
        // the InitBean class passed here.
        Http.post(this, CallUrls.GETINIT, map, handler, InitBean.class, 1);
    }

    @ViewInject(R.id.miao)
    private TextView miao;
    private CountDownTimerUtils2 mCountDownTimerUtils;

    private static class MyHandler extends Handler {
        /**
         * Weak so a reply that arrives late does not keep the activity alive.
         */
        private WeakReference<Activity> weakReference = null;

        public MyHandler(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // get() returns null once the activity has been collected; a reply that comes after
            // the user has left the splash screen is dropped.
            SplashActivity splashActivity = (SplashActivity) weakReference.get();
            // isFinishing also catches a reply that arrives after finish was called but before the
            // activity is collected.
            if (splashActivity == null || splashActivity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    InitBean bean = (InitBean) msg.obj;
                    // When runStatus is 1, the ad image is shown with a countdown; for any
                    // other value, a failed request or an error status, the app goes straight
                    // to MainActivity.
                    if (bean != null && bean.getRet() == 200 && bean.getData().getRunStatus() == 1) {
                        // 5000 ms in total with 1000 ms ticks gives about five seconds of
                        // countdown on miao before onFinish opens MainActivity.
                        splashActivity.mCountDownTimerUtils = new CountDownTimerUtils2(splashActivity, splashActivity.miao, 5000, 1000);
                        splashActivity.mCountDownTimerUtils.start();
                        Glide.with(splashActivity).load(bean.getData().getImgUrl()).into(splashActivity.imageView);
                        // Taps are handled only when linkStatus is 1; otherwise the user waits out
                        // the countdown.
                        if (bean.getData().getLinkStatus() == 1) {
                            splashActivity.relats.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancelling first stops onFinish from opening MainActivity a
                                    // second time.
                                    splashActivity.mCountDownTimerUtils.cancel();
                                    splashActivity.startActivity(new Intent(splashActivity, MainActivity.class));
                                    splashActivity.finish();
                                }
                            });
                            splashActivity.imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    splashActivity.mCountDownTimerUtils.cancel();
                                    // Passes the ad link and its id to WebViewActivity2 instead of
                                    // going to MainActivity.
                                    Intent it = new Intent(splashActivity, WebViewActivity2.class);
                                    it.putExtra("url", bean.getData().getLinkUrl());
                                    it.putExtra("isf", true);
                                    it.putExtra("state", "start");
                                    it.putExtra("id", bean.getData().getId());
                                    splashActivity.startActivity(it);
                                    splashActivity.finish();
                                }
                            });
                        }
                    } else {
                        splashActivity.startActivity(new Intent(splashActivity, MainActivity.class));
                        splashActivity.finish();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving during the countdown stops it, so it can't open MainActivity afterwards.
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
        }
        super.onDestroy();
    }

    private void splash() {
        // Each getItem call builds a new SplashFragment and passes its page index in the "pos"
        // argument; splashFragment keeps only the last one made.
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                splashFragment = new SplashFragment();
                Bundle bd = new Bundle();
                bd.putInt("pos", position);
                splashFragment.setArguments(bd);
                return splashFragment;
            }

            @Override
            public int getCount() {
                // Three pages, with indexes 0 to 2.
                return 3;
            }
        });

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 2 is the last page, so the enter button shows only there and hides again
                // if the user swipes back.
                if (position == 2) {
                    ljty.setVisibility(View.VISIBLE);
                } else {
                    ljty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ljty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                // Finishing removes the splash from the back stack, so Back from MainActivity does
                // not return here.
                finish();
            }
        });
    }
}
