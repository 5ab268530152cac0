/*
 * Main screen of the camera app: a sliding-menu activity whose content frame shows one fragment at
 * a time, by hiding the current one and adding or showing the next. The field currentFragment, the
 * menu's selected id and static MainCameraFragment state are shared by switchContent, the event
 * callback and back-key handling. Logout and exit paths clear that static state and then call
 * quit(), which frees camera resources and kills the process. An optional version check runs on a
 * worker thread and reports to the main thread through mUpdateHandler. Helpers also reload
 * per-device settings from SQLite, renew the login token and set push quiet hours.
 */
package com.sylato;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.e.a.a.d;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.pixpo.gaotong.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.NetworkTraffic;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.fragment.MenuFragment;
import com.sylato.http.HttpClient;
import com.sylato.manager.UserManager;
import com.sylato.service.ApplicationUpdateService;
import com.sylato.util.ActivityHelper;
import com.sylato.util.LogHelper;
import com.sylato.util.PreferenceUtil;
import com.sylato.util.ShowDialogCallback;
import com.xiaomi.mipush.sdk.b;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends SlidingFragmentActivity {
    public static final int SHOW_MAIN_FRAGMENT = 3333;
    private static String TAG = "MainActivity";
    /**
     * 侧滑菜单
     */
    private MenuFragment mFrag;
    /**
     * 主页
     */

    private Fragment mContent;
    /**
     * Time of the last back press that showed the exit warning, in milliseconds since the epoch;
     * starts at 0, so the first press always warns.
     */
    private long mBackPressTime;
    /**
     * 帮助类
     */
    private ActivityHelper mHelper;
    /**
     * Filled in onCreate from the first entry of the running-process list; its uid is later used
     * for the TrafficStats byte counts in onResume.
     */
    private ActivityManager.RunningAppProcessInfo mRunningAppProcessInfo;
    private int uid;
    /**
     * The next three fields are filled from the server's update JSON on the check thread and read
     * by the update dialog after message 4 arrives.
     */
    private String versionName;
    private String versionIntroduce;
    private int versionCode;

    //跳转到事件列表
    public MainCameraFragment.DialogCallBack callBack = new MainCameraFragment.DialogCallBack() {
        @Override
        public void goToEvent(String uid) {
            // The UID is set on the shared instance before the identity check, so it is updated
            // even when the event list is already showing. commitAllowingStateLoss lets the switch
            // go through after state has been saved. Menu id 7 is set so the back key later
            // returns to the camera list.
            EventDeviceFragment eventDeviceFragment = EventDeviceFragment.getInstance();
            eventDeviceFragment.setUID(uid);
            eventDeviceFragment.setIsShowOne(false);
            if (currentFragment != eventDeviceFragment) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (currentFragment == null) {
                    transaction.add(R.id.content_frame, eventDeviceFragment).commitAllowingStateLoss();
                } else {
                    if (!eventDeviceFragment.isAdded()) {
                        transaction.hide(currentFragment).add(R.id.content_frame, eventDeviceFragment).commitAllowingStateLoss();
                    } else {
                        transaction.hide(currentFragment).show(eventDeviceFragment).commitAllowingStateLoss();
                    }
                }
                mFrag.setmSelectedMenuId(7);
                currentFragment = eventDeviceFragment;
            }

        }
    };
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered only for this action, so this check passes for every
            // delivered intent; it relies on MainCameraFragment.mainCameraFragment still being
            // set, which logout clears.
            if (intent.getAction()
                    .equals("action.refreshFriend")) {
                Log.i(TAG, "BroadcastReceiver 重新加载");
                MainCameraFragment.mainCameraFragment.setAdapternotifyDataSetChanged();
            }
        }
    };
    private BroadcastReceiver doLogoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction()
                    .equals("action.doLogout")) {
                Log.i(TAG, "BroadcastReceiver 退出登录");
                // Runs the logout teardown without asking the user, unlike doLogout.
                logoutback();
            }
        }
    };
    /**
     * Fragment now visible in R.id.content_frame; every switch hides this one instead of removing
     * it, so hidden fragments keep their state.
     */
    private Fragment currentFragment = null;
    /**
     * 检查升级处理
     */
    Handler mUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created while the activity is built on the main thread, so these
            // cases run on the UI thread even though readAppUpdateInfo posts from
            // VersionCheckThread. Message 2 (no newer version) falls through to default and does
            // nothing.
            switch (msg.what) {
                case 3:
                    // 数据异常
                    Toast.makeText(MainActivity.this, getString(R.string.abnormal_data),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // 显示升级信息
                    showUpdateInfoDialo();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Network access must stay off the UI thread, so the check runs on its own thread; the result
     * comes back through mUpdateHandler.
     */
    private void autoCheckUpdate() {
        VersionCheckThread versionCheck = new VersionCheckThread();
        versionCheck.start();
    }

    /**
     * Asks for confirmation first; only the positive answer tears down the session.
     */
    private void doLogout() {
        mHelper.showDialog(getString(R.string.prompt), getString(R.string.sure_to_logout),
                new ShowDialogCallback() {
                    @Override
                    public void callback(boolean isPositieve) {
                        // Logout and the static resets run before the login screen opens, so no
                        // device list or loaded flag from this user carries over.
                        if (isPositieve) {
                            //先登出
                            UserManager.getInstance()
                                    .getUser()
                                    .logout();
                            UserManager.getInstance()
                                    .setUser(null);
                            MainCameraFragment.DeviceList.clear();
                            MainCameraFragment.mCameraLoaded = false;
                            Log.i("IOTCamera", "quit...................1");

                            // quit() is slow and ends the process, so it runs on a separate thread
                            // while the UI thread goes on to the login screen.
                            new Thread() {
                                @Override
                                public void run() {
                                    quit();
                                    MainCameraFragment.DeviceList.clear();
                                    if (MainCameraFragment.mainCameraFragment != null) {
                                        MainCameraFragment.mainCameraFragment = null;
                                        Log.i("IOTCamera", "MainCameraFragment.mainCameraFragment is finish");
                                    }
                                }
                            }.start();

                            Intent mainIntent = new Intent(MainActivity.this,
                                    LoginActivity.class);
                            MainActivity.this.startActivity(mainIntent);
                            MainActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                            finish();

                            // The UI thread also kills the process right after finish(), so the
                            // process ends here whether or not the worker's quit() has completed.
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);

                        }
                    }
                });
    }

    /**
     * Same teardown as the confirmed doLogout path, but the UI thread does not kill the process
     * itself; the quit() call on the worker thread ends it.
     */
    private void logoutback() {
        UserManager.getInstance()
                .getUser()
                .logout();
        UserManager.getInstance()
                .setUser(null);
        MainCameraFragment.DeviceList.clear();
        MainCameraFragment.mCameraLoaded = false;
        Log.i("IOTCamera", "quit...................1");
        new Thread() {
            @Override
            public void run() {
                quit();
                MainCameraFragment.DeviceList.clear();
                if (MainCameraFragment.mainCameraFragment != null) {
                    MainCameraFragment.mainCameraFragment = null;
                    Log.i("IOTCamera", "MainCameraFragment.mainCameraFragment is finish");
                }
            }
        }.start();
        Log.i("IOTCamera", "quit...................2");
        finish();
        startActivity(new Intent(this, LoginActivity.class));
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    private void quit() {

        Log.e("IOTCamera", "MainActivity>>>>>>>>>>>>>quit,APP QUIT ");
        // Notifications 0 and 1 are cancelled only while the camera fragment instance exists;
        // notification 1514 below is cancelled in every case.
        if (MainCameraFragment.mainCameraFragment != null) {
            NotificationManager nm = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
            nm.cancel(0);
            nm.cancel(1);
        }
        MainCameraFragment.channelManagement.Free();
        MainCameraFragment.channelIpcManagement.Free();
        MyCamera.uninit();
        object.p2pipcam.system.a.e = 0;

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1514);
        System.out.println("MainActivity kill process");

        // quit() never returns normally: it ends the process, so callers must do any UI work
        // before starting it.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);

    }

    /**
     * Parses versionName, versionIntroduce and versionCode from the server text and compares the
     * code with the installed one. For example, server 12 against installed 10 sends 4 and opens
     * the dialog, while 10 against 10 sends 2 and nothing is shown. A missing key, bad JSON or a
     * package lookup failure all land in the catch and send 3, which shows the data-error toast.
     */
    private void readAppUpdateInfo(String updateInfo) {

        try {
            JSONObject json_serverResponse = new JSONObject(updateInfo);
            versionName = json_serverResponse.getString("versionName");
            versionIntroduce = json_serverResponse.getString("versionIntroduce");
            versionCode = json_serverResponse.getInt("versionCode");
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(),0);
            int myVersionCode = info.versionCode;
            // The fields are assigned before the message is sent, so showUpdateInfoDialo reads the
            // values from this response.
            if(versionCode >myVersionCode){
                mUpdateHandler.sendEmptyMessage(4);
            }else{
                mUpdateHandler.sendEmptyMessage(2);
            }
        } catch (Exception e) {
            e.printStackTrace();



            mUpdateHandler.sendEmptyMessage(3);
        }


    }

    /**
     * Builds a client from the stored token pair and asks for a new one for the stored user name;
     * the anonymous callback saves the result.
     */
    private void renewToken() {
        String token = mHelper.getConfig("TOKEN");
        String tokenSecret = mHelper.getConfig("TOKEN_SECRET");
        String userName = mHelper.getConfig("USER_NAME");
        HttpClient client = new HttpClient(token, tokenSecret);
        client.renewToken(userName, new d() {
            @Override
            public void a(int statusCode, JSONObject content) {
                super.a(statusCode, content);
                Log.d("response", "renewToken status " + statusCode);
                // optString does not throw on a missing key, so TOKEN, TOKEN_SECRET and TOKEN_TIME
                // are overwritten on every callback, and TOKEN_TIME records when the save
                // happened.
                String newToken = content.optString("Token");
                String newTokenSecret = content.optString("Token_secret");
                mHelper.saveConfig("TOKEN", newToken);
                mHelper.saveConfig("TOKEN_SECRET", newTokenSecret);
                mHelper.saveConfig("TOKEN_TIME", System.currentTimeMillis() + "");
            }
        });
    }

    /**
     * Returns true only when the process with this pid is named exactly like the package, i.e.
     * when running in the main process and not in a side process of the app.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 显示升级信息
     */
    private void showUpdateInfoDialo() {
        // The dialog stays open on outside touches; only the two buttons close it.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View update_info = inflater.inflate(R.layout.item_update_info, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(update_info);
        //关联控件
        TextView describe_tv = (TextView) update_info.findViewById(R.id.update_describe_tv);
        TextView version_name_tv = (TextView) update_info.findViewById(R.id.update_version_name_tv);
        TextView update_cancel_tv = (TextView) update_info.findViewById(R.id.name_change_cancel);
        TextView update_ok_tv = (TextView) update_info.findViewById(R.id.name_change_ok);
        //设置内容
        version_name_tv.setText(versionName);
        describe_tv.setText(Html.fromHtml(versionIntroduce));
        update_ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The APK URL is base + name + versionName + ".apk", with the base picked by the
                // same region test used for the version check, so the download matches the checked
                // version.
                if(MainCameraFragment.isChinaSetting()){
                    startDownloadApp(UbiaApplication.UPDATE_APPLICATION_SERVER_APK_URL+ UbiaApplication.UPDATE_APPLICATION_SERVER_APK_NAME+versionName+".apk");
                }else{
                    startDownloadApp(UbiaApplication.UPDATE_APPLICATION_SERVER_APK_URL_OUT+ UbiaApplication.UPDATE_APPLICATION_SERVER_APK_NAME+versionName+".apk");
                }
                dialog.dismiss();

            }
        });
        update_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * The file name extra matches the tail of the URL built in showUpdateInfoDialo, so the service
     * saves the APK under the versioned name.
     */
    private void startDownloadApp(String url){
        Intent intent = new Intent(MainActivity.this,ApplicationUpdateService.class);
        intent.putExtra("Key_App_Name", UbiaApplication.UPDATE_APPLICATION_SERVER_APK_NAME+versionName+".apk");
        intent.putExtra("Key_Down_Url",url);
        MainActivity.this.startService(intent);
    }

    /**
     * Reads up to 50 saved device rows and copies only the view-angle, auto-run and install-mode
     * values onto the in-memory device with the same UID; rows with no loaded device are read and
     * dropped.
     */
    private void updateDeviceData() {

        DatabaseManager db = new DatabaseManager(this);

        //读取保存的设备数据
        SQLiteDatabase Database = db.getReadableDatabase();

        // The limit is appended to the order clause, so rows come back sorted by _id and capped at
        // 50. Column indexes below follow this array's order.
        Cursor DeviceCursor = Database.query("device", new String[]{"_id", "dev_nickName", "dev_uid", "dev_name", "dev_pwd", "view_acc", "view_pwd", "event_notification", "camera_channel", "snapshot", "ask_format_sdcard", "camera_public", "is_harassment", "maxChannel", "fgSupportApMode", "onePageShowNvrSum", "is_nvrhost", "putmode", "vrmode", "lastdegreex", "lastdegreey", "lastautorun"}, null, null, null, null, "_id LIMIT 50");

        while (DeviceCursor.moveToNext()) {
            long db_id = (DeviceCursor.getLong(0));
            String mNickName = (DeviceCursor.getString(1));
            String mDeviceUID = (DeviceCursor.getString(2));
            String mDevicePassword = (DeviceCursor.getString(5));
            String mDeviceViewPwd = (DeviceCursor.getString(6));
            int isEventNotification = (DeviceCursor.getInt(7));
            int channel = (DeviceCursor.getInt(8));
            byte[] snapshot = (DeviceCursor.getBlob(9));
            int AskFormatSdcard = (DeviceCursor.getInt(10));
            int CameraPublic = (DeviceCursor.getInt(11));
            int IsHarrassMent = (DeviceCursor.getInt(12));

            int MaxChannel = (DeviceCursor.getInt(13));
            int FgSupportApMode = (DeviceCursor.getInt(14));
            int ONE_PAGE_SHOW_NVR_SUM = (DeviceCursor.getInt(15));

            int putmode = (DeviceCursor.getInt(17));
            int vrmode = (DeviceCursor.getInt(18));
            float lastdegreex = (DeviceCursor.getFloat(19));
            float lastdegreey = (DeviceCursor.getFloat(20));
            int lastautorun = (DeviceCursor.getInt(21));
            boolean hostFlag;
            // The stored flag is inverted: 0 in is_nvrhost gives isNvrHost true, any other value
            // gives false.
            if (DeviceCursor.getInt(16) == 0) {
                hostFlag = true;
            } else {
                hostFlag = false;
            }
            boolean isNvrHost = hostFlag;
            DeviceInfo device = new DeviceInfo(db_id, mDeviceUID, mNickName, mDeviceUID, mDevicePassword, mDeviceViewPwd, "", isEventNotification, channel, null);
            device.setVrmode(vrmode);
            device.setInstallmode(putmode);
            device.setNvrMaxChannelNs(MaxChannel);
            device.setNvrApMode(FgSupportApMode);
            device.isNvrHost = isNvrHost;
            device.onePageShowNvrSum = ONE_PAGE_SHOW_NVR_SUM;
            device.isDwSupportMaxChannelNs = MaxChannel != 0;
            device.isFgSupportApMode = FgSupportApMode != 0;
            device.isAlarm = IsHarrassMent != 0;
            LogHelper.i("IOTCamera", "var6...............putmode:" + putmode + ",vrmode:" + device.vrmode + "  lastautorun:" + lastautorun + "  lastdegreex:" + lastdegreex + "  lastdegreey:" + lastdegreey);
            // The DeviceInfo built above is used for matching by UID and to carry installmode; it
            // is never added to the list.
            DeviceInfo existDevice = MainCameraFragment.getexistDevice(device.UID);
            if (existDevice != null) {
                existDevice.lastautorun = lastautorun;
                existDevice.lastdegreex = lastdegreex;
                existDevice.lastdegreey = lastdegreey;
                existDevice.installmode = device.getInstallmode();
            }

        }
        Database.close();
        DeviceCursor.close();
    }


    /**
     * Turns a two-digit time field into an int, e.g. "08" gives 8 and "30" gives 30. A field
     * starting with '\0' yields the index of '\001' in it, or -1 when absent; other non-digits
     * throw NumberFormatException.
     */
    public int getTime(String time) {
        return time.charAt(0) == '\0' ? time.indexOf('\001') : Integer.parseInt(time);
    }

    public MenuFragment getmFrag() {
        return mFrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            LogHelper.e("", "===============savedInstanceState ........程序被系统回收,需要重新登录!");
        }
        setTitle( R.string.app_name);
        // set the Behind View
        setBehindContentView( R.layout.menu_frame);
        //初始化获取系统进程控制类，及获取程序进程id
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = mActivityManager.getRunningAppProcesses();
        // Takes the first running process in the list; the uid read here feeds the traffic
        // counters in onResume.
        mRunningAppProcessInfo = list.get(0);
        uid = mRunningAppProcessInfo.uid;
        // On a fresh start a new menu fragment is created; after recreation the one the fragment
        // manager restored is looked up instead, so mFrag is set in both cases.
        if (savedInstanceState == null) {
            FragmentTransaction t = this.getSupportFragmentManager()
                    .beginTransaction();
            mFrag = new MenuFragment();
            t.replace( R.id.menu_frame, mFrag);
            t.commit();
        } else {
            mFrag = (MenuFragment) this.getSupportFragmentManager()
                    .findFragmentById( R.id.menu_frame);
        }
        // 不显示默认的slidingmenu
        getSlidingMenu()
                .setTouchModeAbove(com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.TOUCHMODE_NONE);
        // customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();
        // Touch dragging is off, so the menu opens only through code such as switchContent with
        // "toLeft".
        sm.setShadowWidthRes( R.dimen.shadow_width);
        sm.setShadowDrawable( R.drawable.shadow);
        sm.setBehindOffsetRes( R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().hide();
        setContentView(R.layout.content_frame);

        Log.i("IOTCamera", "onCreate 登陆成功！！！！");
        mFrag.tag = "private";
        MainCameraFragment.mCameraLoaded = false;
        // The initial page is chosen by the "isToEvent" extra; currentFragment is set to match, so
        // later switches hide the right fragment.
        boolean isToAddDev = getIntent().getBooleanExtra("isToEvent", false);
        if (isToAddDev) {
            getSupportFragmentManager().beginTransaction()
                    .replace( R.id.content_frame,
                            EventDeviceFragment.getInstance()).commit();
            currentFragment = EventDeviceFragment.getInstance();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace( R.id.content_frame,
                            MainCameraFragment.getInstance()).commit();
            MainCameraFragment.getInstance().setCallBack(callBack);
            currentFragment = MainCameraFragment.getInstance();

        }
        // Must be created before the back key or logout paths use it, since they show messages and
        // dialogs through it.
        mHelper = new ActivityHelper(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refreshFriend");
        registerReceiver(mRefreshBroadcastReceiver, filter);

        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("action.doLogout");
        registerReceiver(doLogoutReceiver, filter1);
        //在Activity中检查升级
        if (PreferenceUtil.getInstance().getBoolean("IS_AUTO_CHECK_UPDATE", false)) {
            // The application-wide flag limits the automatic check to the first MainActivity of
            // the process.
            if (UbiaApplication.isFirstCheckUpdate) {
                UbiaApplication.isFirstCheckUpdate = false;
                autoCheckUpdate();//自动检查升级
            }
        }
        boolean isCheck = PreferenceUtil.getInstance().getBoolean("IS_NODISTRUB_CHECKED", false);
        boolean isPushMuteCheck = PreferenceUtil.getInstance().getBoolean("IS_PUSHMUTE_CHECKED", false);
        boolean isVibrateCheck = PreferenceUtil.getInstance().getBoolean("IS_VIBRATE_CHECKED", false);
        boolean isThumbCheck = PreferenceUtil.getInstance().getBoolean("IS_THUMBNAIL_CHECKED", false);
        boolean isCheckUpdate = PreferenceUtil.getInstance().getBoolean("IS_AUTO_CHECK_UPDATE", false);
        boolean isRunInBackground = PreferenceUtil.getInstance().getBoolean("IS_RUNINBACKGROUND", false);
        UbiaApplication.ISSHOW_P2PMODE = PreferenceUtil.getInstance().getBoolean("ISSHOW_P2PMODE", false);

        // Each value is written back as read, so keys that were missing are stored with their
        // false default.
        PreferenceUtil.getInstance().putBoolean("IS_NODISTRUB_CHECKED", isCheck);
        PreferenceUtil.getInstance().putBoolean("IS_PUSHMUTE_CHECKED", isPushMuteCheck);
        PreferenceUtil.getInstance().putBoolean("IS_VIBRATE_CHECKED", isVibrateCheck);
        PreferenceUtil.getInstance().putBoolean("IS_THUMBNAIL_CHECKED", isThumbCheck);
        PreferenceUtil.getInstance().putBoolean("IS_AUTO_CHECK_UPDATE", isCheckUpdate);
        PreferenceUtil.getInstance().putBoolean("IS_RUNINBACKGROUND", isRunInBackground);


        // Traffic limit defaults to 20 when no value has been saved.
        NetworkTraffic.setMaxSize(PreferenceUtil.getInstance().getInt("MOBLIE_TRAFFIC_MAXSIZE", 20));
        NetworkTraffic.isMonitoring = PreferenceUtil.getInstance().getBoolean("NETWORK_TRAFFIC_MONITORING");

    }

    @Override
    protected void onDestroy() {
        LogHelper.e("", "=============onDestroy=================");

        // The process is killed as soon as the activity is destroyed.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);

        super.onDestroy();
        unregisterReceiver(mRefreshBroadcastReceiver);
        unregisterReceiver(doLogoutReceiver);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("IOTCamera", "main>>>>>>>>>>>>>quit");
        // Only the first down event of a back press is handled; key repeats are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (!getSlidingMenu().isMenuShowing()) {
                // Away from the camera page, back returns to it and resets menu id 0 instead of
                // starting the exit sequence.
                if (mFrag.getmSelectedMenuId() != 0) {
                    switchContent(MainCameraFragment.getInstance(),
                            "MainCameraFragment");
                    mFrag.setmSelectedMenuId(0);
                } else {
                    long newBackPressTime = new Date()
                            .getTime();
                    // Two presses within 2000 ms exit. For example, a press at 10000 ms after a
                    // stored 0 warns and stores 10000; a press at 11500 gives 1500 and takes the
                    // exit path.
                    if (newBackPressTime - mBackPressTime > 2000) {
                        mHelper.showMessage( R.string.exit_app_warn);
                        mBackPressTime = newBackPressTime;
                    } else {
                        // With background running on, the task is moved back instead of quitting,
                        // so cameras can keep running; otherwise a progress dialog shows while
                        // quit() ends the process.
                        if (PreferenceUtil.getInstance().getBoolean("IS_RUNINBACKGROUND", false)) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // Stuff that updates the UI
                                    moveTaskToBack(true);
                                }
                            });
                            if (MainCameraFragment.DeviceList.size() > 0) {
                                moveTaskToBack(true);
                            }
                        } else {
                            showDialog();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    quit();
                                }
                            }).start();
                        }

                    }
                }
            } else {
                getSlidingMenu().toggle();
            }
        }
        // Every back event is consumed here, so the superclass never finishes the activity on
        // back; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Variant back handler that offers exit, background or cancel through ConfirmDialog; it is not
     * an override, so the system does not call it.
     */
    public boolean onKeyDown1(int keyCode, KeyEvent event) {
        Log.i("IOTCamera", "main>>>>>>>>>>>>>quit");
        System.out.println("selected is = " + mFrag.getmSelectedMenuId());
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            new ConfirmDialog(this).show();
            return false;
        }
        return true;
    }

    /**
     * Every key-up event is reported as handled.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The Handler is made on the main thread, so switchToLastFragment runs there 100 ms after
        // the new intent arrives.
        Handler hander = new Handler();
        hander.postDelayed(new Runnable() {
            @Override
            public void run() {
                mFrag.switchToLastFragment();
            }
        }, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogHelper.e("", "=============onPause=================");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogHelper.e("", "=============onRestoreInstanceState=================");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("IOTCamera", "onResume 登陆成功！！！！");
        mFrag.tag = "private";
        MainCameraFragment.mCameraLoaded = false;
        mHelper = new ActivityHelper(this);
        // Rx is bytes received and Tx bytes sent for this uid; integer division truncates, e.g.
        // 2047 bytes prints as 1 KB.
        long flow = TrafficStats.getUidRxBytes(uid);
        long flow1 = TrafficStats.getUidTxBytes(uid);
        System.out.println(uid + " UP " + flow / 1024 + "KB， DOWN " + flow1 / 1024 + "KB TOTAL = " + (flow / 1024 + flow1 / 1024) + "KB");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogHelper.e("", "=============onSaveInstanceState=================");
    }

    /**
     * Reads the do-not-disturb switch and its start and end times, which default to "00:00" and
     * "23:59".
     */
    public void setAcceptXiaoMiPush() {
        boolean isCheck = PreferenceUtil.getInstance().getBoolean("IS_NODISTRUB_CHECKED", false);
        String starttime = PreferenceUtil.getInstance().getString("IS_DONT_DISTURE_START_TIME", "00:00");
        String endtime = PreferenceUtil.getInstance().getString("IS_DONT_DISTURE_END_TIME", "23:59");
        if (!isCheck) {
            //None:全天接受
            LogHelper.i("huhu", " MiPushClient 关闭勿扰，全天接收  ");
            b.a(getApplicationContext(), "");
        } else {
            //Day:勿扰模式
            String sHour = starttime.substring(0, 2);
            int startHour = getTime(sHour);
            // Times are sliced as "HH:MM": characters 0-1 are the hour and 3-4 the minute, e.g.
            // "22:30" gives 22 and 30. Shorter strings throw StringIndexOutOfBoundsException.
            String eHour = endtime.substring(0, 2);
            int endHour = getTime(eHour);
            String sMin = starttime.substring(3, 5);
            int startMin = getTime(sMin);
            String eMin = endtime.substring(3, 5);
            int endMin = getTime(eMin);
            LogHelper.i("huhu", "MiPushClient 打开勿扰， startHour:" + (startHour) + ";startMin:" + startMin + ";sHour:" + sHour + ";sMin:" + sMin + "endHour:" + (endHour) + ";endMin:" + endMin + ";sHour:" + sHour + ";sMin:" + sMin);
            // The end hour and minute are passed before the start hour and minute.
            b.a(getApplicationContext(), endHour, endMin, startHour, startMin, null);
        }
    }

    public void setmFrag(MenuFragment mFrag) {
        this.mFrag = mFrag;
    }

    /**
     * Spinner that cannot be closed by touching outside; no reference is kept, since the quit()
     * that follows ends the process.
     */
    public void showDialog() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle( ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getText( R.string.logout)
                .toString());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 切换fragment
     *
     * @param fragment
     */
    public void switchContent(Fragment fragment, String fragmentTag) {
        // Two tags are commands, not pages: "doLogout" starts the confirmed logout, and "toLeft"
        // with a null fragment opens or closes the menu.
        if ("doLogout".equals(fragmentTag)) {
            doLogout();
        } else if (fragment == null && "toLeft".equals(fragmentTag)) {
            this.getSlidingMenu().toggle();
        } else {
            Log.i("IOTCamera", "switchContent>>>>>>>>>>>>>");
            mContent = fragment;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Switching to the visible fragment changes nothing; otherwise the old one is hidden
            // and the new one added on first use or shown if already added.
            if (currentFragment != fragment) {
                if (currentFragment == null) {
                    ft.add(R.id.content_frame, fragment).commit();
                } else {
                    if (!fragment.isAdded()) {
                        ft.hide(currentFragment).add(R.id.content_frame, fragment).commit();
                    } else {
                        ft.hide(currentFragment).show(fragment).commit();
                    }
                }

                currentFragment = fragment;
            }
            // Closes the sliding menu, so picking a page from it always returns to the content.
            this.getSlidingMenu().showContent();
        }
    }

    /**
     * Exit, background and cancel choices shown by onKeyDown1.
     */
    public class ConfirmDialog extends Dialog implements View.OnClickListener {
        public ConfirmDialog(Context context) {
            super(context, R.style.dialog);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Hides the activity's action bar while the dialog is created.
            MainActivity.this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            MainActivity.this.getSupportActionBar().hide();
            MainActivity.this.getSupportActionBar().setDisplayShowTitleEnabled(false);
            setContentView( R.layout.dialog_confirm);
            findViewById( R.id.bn_cancel).setOnClickListener(this);
            findViewById( R.id.bn_bg).setOnClickListener(this);
            findViewById( R.id.bn_exit).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Exit shows the spinner and runs quit() on a worker thread, which ends the
                // process.
                case  R.id.bn_exit:

                    showDialog();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            quit();
                        }
                    }).start();

                    dismiss();
                    break;
                case  R.id.bn_bg:
                    // Background moves the task back on the UI thread, and again directly when at
                    // least one device is in the list.
                    MainActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // Stuff that updates the UI
                            moveTaskToBack(true);
                        }
                    });
                    if (MainCameraFragment.DeviceList.size() > 0) {
                        MainActivity.this.moveTaskToBack(true);
                    }

                    dismiss();
                    break;
                case  R.id.bn_cancel:
                    dismiss();
                    break;
            }
        }
    }

    /**
     * Fetches the update text from one of two URLs picked by the region setting, then hands the
     * whole body to readAppUpdateInfo.
     */
    class VersionCheckThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                URL url_update = null;
                URL oUrl =new URL(UbiaApplication.UPDATE_APPLICATION_SERVER_TXT_URL_OUT);
                HttpURLConnection conn = null;
                if(MainCameraFragment.isChinaSetting()){
                    url_update = new URL(UbiaApplication.UPDATE_APPLICATION_SERVER_TXT_URL);
                    conn = (HttpURLConnection)url_update.openConnection();
                }else{
                    url_update = new URL(UbiaApplication.UPDATE_APPLICATION_SERVER_TXT_URL_OUT);
                    conn = (HttpURLConnection)url_update.openConnection();
                }

                try {
                    InputStream is = conn.getInputStream();

                    // The body is decoded as gb2312; readLine drops line breaks, so the lines are
                    // joined without separators before JSON parsing.
                    BufferedReader br = new BufferedReader(new InputStreamReader(is,"gb2312"));
                    StringBuffer sb = new StringBuffer();
                    try {
                        String readData;
                        while ((readData = br.readLine()) != null) {
                            sb.append(readData);
                        }
                    } finally {
                        br.close();
                    }
                    // Runs on this worker thread; readAppUpdateInfo reaches the UI only through
                    // mUpdateHandler.
                    readAppUpdateInfo(sb.toString());
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                // Network or read failures are only printed; no message is sent, so the user sees
                // nothing.
                e.printStackTrace();


            }
        }
    }
}
