/*
 * Holds process-wide state for the app. On start it captures the application context, main thread
 * and a main-thread Handler into static fields. It registers for a push token, initialises the
 * xUtils, download, X5 and SystemParams helpers, then maps the UMENG_CHANNEL manifest meta-data to
 * a numeric channel id. Other code reads these statics through the getters, so most of them hold
 * real values only after onCreate has run. sendStatistics combines the package id, channel id and
 * stored user id into a signed click report and posts it. A static set of open activities lets
 * callers finish them all at once.
 */
package com.example.mybyj;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.example.mybyj.main.loan.bean.ItemDetailsBean;
import com.example.mybyj.net.CallUrls;
import com.example.mybyj.net.Http;
import com.example.mybyj.service.MyPushIntentService;
import com.example.mybyj.util.config.SystemParams;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.yuan.library.dmanager.download.DownloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.x;

public class MyApplication extends Application {
    //上下文
    public static Context mContext;
    //主线程
    public static Thread mMainThread;
    //主线程ID
    public static long mMainThreadId;
    //主线程中的Looper对象
    public static Looper mMainLooper;
    //Handler
    public static Handler mHandler;



    public static Context getContext() {
        return mContext;
    }

    public static Thread getMainThread() {
        return mMainThread;
    }

    public static  long getMainThreadId() {
        return mMainThreadId;
    }

    public static Looper getMainThreadLooper() {
        return mMainLooper;
    }

    public static Handler getHandler() {
        return mHandler;
    }

    public static List<ItemDetailsBean.DataBean> pubList = new ArrayList<>();
    public static List<Data> pubLists = new ArrayList<>();

    /**
     * Id and URL pair stored in pubLists; Gson serialises its two fields by their names, so
     * renaming them changes the JSON keys.
     */
    public static class Data {
        String id;
        String url;

        public Data(String id, String url) {
            this.id = id;
            this.url = url;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Serialises pubLists, not pubList, with a new Gson on each call; an empty list yields [].
     */
    public static String getItemDetailsToJson() {
        return new Gson().toJson(pubLists);
    }


    /**
     * Filled only by the push registration success callback, so it stays empty if registration
     * fails or has not returned yet.
     */
    public static String deviceToken = "";
    public static String deviceTokens = "";
    public static String AppPackageID = "876";
    public static String AppPackageID2 = "7";
    /**
     * Default channel, kept when UMENG_CHANNEL matches none of the names checked in onCreate.
     */
    public static String ChannelID = "2";
    public static String versionCode = "";

    public static String getAppPackageID2() {
        return AppPackageID2;
    }

    public static void setAppPackageID2(String appPackageID2) {
        AppPackageID2 = appPackageID2;
    }

    public static boolean isStop = false;

    public static boolean isStop() {
        return isStop;
    }

    public static void setIsStop(boolean stop) {
        isStop = stop;
    }

    public static String getDeviceTokens() {
        return deviceTokens;
    }

    public static void setDeviceTokens(String tokens) {
        deviceTokens = tokens;
    }

    public static String getVersionCode() {
      // Queries the installed version code afresh through getVersionCodes instead of returning the
      // versionCode field; it needs mContext, so call it only after onCreate.
      return String.valueOf(getVersionCodes(getContext()));
    }


    public static void setVersionCode(String code) {
        versionCode = code;
    }

    public static int getVersionCodes(Context context) {
        int versionCode = 0;
        try {
            // Looks up the fixed package name rather than context.getPackageName(); if that
            // package is not found the method returns 0.
            versionCode = context.getPackageManager().getPackageInfo("com.example.mybyj", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            // Falls back to an empty string when the package lookup fails.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    public static String getChannelID() {
        return ChannelID;
    }

    public static void setChannelID(String channelID) {
        ChannelID = channelID;
    }

    public static String getAppPackageID() {
        return AppPackageID;
    }

    public static void setAppPackageID(String appPackageID) {
        AppPackageID = appPackageID;
    }

    public static String getDeviceToken() {
        return deviceToken;
    }

    public static void setDeviceToken(String token) {
        deviceToken = token;
    }

    @Override
    public void onCreate() {
        // onCreate runs on the main thread, so the thread, tid, Looper and the no-argument Handler
        // captured here all belong to it.
        mContext = getApplicationContext();
        //获取主线程
        mMainThread = Thread.currentThread();
        //获取主线程ID
        mMainThreadId=android.os.Process.myTid();
        //获取ui线程Looper
        mMainLooper = getMainLooper();
        //获取Handler
        mHandler = new Handler();

        super.onCreate();
        x.Ext.init(this);

        //启动友盟推送

        PushAgent mPushAgent = PushAgent.getInstance(this);
        // The result arrives asynchronously; success stores the token through setDeviceToken,
        // while a failure leaves deviceToken empty.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                setDeviceToken(deviceToken);
                Log.e("deviceToken", deviceToken);
            }
            @Override
            public void onFailure(String s, String s1) {
            }
        });


        DownloadManager.getInstance().init(this, 5);

        //初始化QQ浏览器X5
        QbSdk.initX5Environment(getApplicationContext(), null);


        //设置推送消息处理类
        mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);

        // SystemParams supplies the stored userID that sendStatistics reads later.
        SystemParams.init(this);


        // Each check re-reads the meta-data independently, and a string equals only one literal,
        // so at most one branch fires. Example: UMENG_CHANNEL "huawei" sets ChannelID to "7"; a
        // missing key gives null, equals is false everywhere, and ChannelID stays "2".
        if ("_360".equals(getAppMetaData(getApplicationContext(), "UMENG_CHANNEL"))) {
            setChannelID("1");
        }
        if ("qq".equals(getAppMetaData(getApplicationContext(), "UMENG_CHANNEL"))) {
            setChannelID("2");
        }
        if ("vivo".equals(getAppMetaData(getApplicationContext(), "UMENG_CHANNEL"))) {
            setChannelID("3");
        }
        if ("oppo".equals(getAppMetaData(getApplicationContext(), "UMENG_CHANNEL"))) {
            setChannelID("4");
        }
        if ("baidu".equals(getAppMetaData(getApplicationContext(), "UMENG_CHANNEL"))) {
            setChannelID("5");
        }
        if ("xiaomi".equals(getAppMetaData(getApplicationContext(), "UMENG_CHANNEL"))) {
            setChannelID("6");
        }
        if ("huawei".equals(getAppMetaData(getApplicationContext(), "UMENG_CHANNEL"))) {
            setChannelID("7");
        }
        if ("anzhi".equals(getAppMetaData(getApplicationContext(), "UMENG_CHANNEL"))) {
            setChannelID("8");
        }
        if ("sougou".equals(getAppMetaData(getApplicationContext(), "UMENG_CHANNEL"))) {
            setChannelID("9");
        }
        if ("leshi".equals(getAppMetaData(getApplicationContext(), "UMENG_CHANNEL"))) {
            setChannelID("10");
        }
        if ("ppzhushou".equals(getAppMetaData(getApplicationContext(), "UMENG_CHANNEL"))) {
            setChannelID("11");
        }
        if ("meizu".equals(getAppMetaData(getApplicationContext(), "UMENG_CHANNEL"))) {
            setChannelID("12");
        }
        if ("wandoujia".equals(getAppMetaData(getApplicationContext(), "UMENG_CHANNEL"))) {
            setChannelID("13");
        }
        if ("lianxiang".equals(getAppMetaData(getApplicationContext(), "UMENG_CHANNEL"))) {
            setChannelID("14");
        }
    }

    /**
     * 根据PackageInfo的meta-data节点name，获取data内容
     *
     * @param ctx
     * @param name
     * @return
     */
    public static String getAppMetaData(Context ctx, String name) {
        // Returns null for a null context or an empty name, and also when the package, its
        // meta-data bundle or the key is absent.
        if (ctx == null || TextUtils.isEmpty(name)) {
            return null;
        }
        String resultData = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        // Bundle.getString gives null when the key is absent or its value is not a
                        // String, as with a purely numeric meta-data value.
                        resultData = applicationInfo.metaData.getString(name);
                    }
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return resultData;
    }


    public static String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Returns the label the package manager resolves for this package's ApplicationInfo, cast
        // from CharSequence to String.
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }


    /**
     * HashSet ignores a repeated add and keeps no order, so clearActivitySet finishes activities
     * in an unspecified order.
     */
    public static Set<Activity> activitySet = new HashSet<Activity>();

    public static void clearActivitySet(){
        // finish only asks each activity to close; the set is emptied after the loop, so later
        // adds start from nothing.
        for (Activity activity : activitySet) {
            activity.finish();
        }
        activitySet.clear();
    }

    /**
     * Removing an activity that is not in the set does nothing.
     */
    public static void removeActivity(Activity activity) {
        activitySet.remove(activity);
    }

    public static void addActivitySet(Activity activity) {
        activitySet.add(activity);
    }

    //统计
    public  void sendStatistics(String state, String id) {
        // These map keys mirror the ones folded into the sign string below, so changing one side
        // means changing both.
        Map<String, Object> map = new HashMap<>();
        map.put("product_id", MyApplication.getAppPackageID());
        map.put("channel_id", MyApplication.getChannelID());
        // Keys and values are joined without separators in alphabetical key order, followed by a
        // fixed suffix. Example: channel "8", id "5", no stored userID and package "876" give
        // channel_id8id5member_id0product_id876 and then the suffix.
        String str = "channel_id" + MyApplication.getChannelID() + "id" + id + "member_id" + SystemParams.getInstance().getString("userID","0") + "product_id" + MyApplication.getAppPackageID() + "serviceProd.clickApplyYOUR_SIGN_KEY";
        // Http.md5_encrypt turns that string into the sign field, which is sent alongside the
        // plain values it was built from.
        String sign = Http.md5_encrypt(str);
        map.put("sign", sign);
        map.put("id", id);
        map.put("state", state);
        // Defaults to "0" just as the sign string does, so value and signature agree when no
        // userID is stored.
        map.put("member_id", SystemParams.getInstance().getString("userID", "0"));
        Http.post(this, CallUrls.CLICKAPPLY, map, null, BaseData.class, 2);
    }
}
