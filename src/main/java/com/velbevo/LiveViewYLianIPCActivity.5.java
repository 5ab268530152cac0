/*
 * Hosts a camera's live view and settings screen. Each setting is changed through a dialog built
 * from a shared choice layout: the dialog highlights the current value and passes the tapped
 * option's index to a setter. Network address edits, firmware update requests and password-driven
 * reconnects go through the static MainCameraFragment.channelIpcManagement, keyed by the device
 * UID. The password flow writes the database and the in-memory DeviceInfo before it stops and
 * restarts the connection, because the restart reads the new password back from that DeviceInfo. A
 * polling thread raises a one-time idle message after a minute of inactivity.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.camera.callback.CameraEventCallback;
import com.camera.callback.DeviceStateListener;
import com.pixpo.gaotong.R;
import com.elneren.echo.AudioEchoPlayer;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DevIpInfo;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.UpdateType;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.CustomAudioRecorder;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.MyProgressBar;
import com.sylato.widget.PresetControlPanelDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements many gesture, click, camera, audio and bridge callback interfaces, so the device data
 * in deviceInfo and deviceUid is shared by every dialog and callback below.
 */
@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, AdapterView.OnItemClickListener, ViewSwitcher.ViewFactory, CameraEventCallback,
        DeviceStateListener, AudioEchoPlayer.AudioEchoListener, IRegisterIOTCListener, getCountBack,
        BridgeService.CallBack_GSetSystemParmCallbackResult, BridgeService.PlayInterface, ShouldClearBuffer,
        CustomAudioRecorder.AudioRecordResult {

    /**
     * Static, so one list is shared by every instance of this activity for as long as the class is
     * loaded.
     */
    private static List<AVIOCTRLDEFs.SWifiAp> wifiApList = new ArrayList<AVIOCTRLDEFs.SWifiAp>();
    FrameLayout contentFrame;
    PresetControlPanelDialog presetDialog;
    private FrameLayout firstTabLayout;
    int selectedItem;
    private FrameLayout leftPanelFrame;
    private FrameLayout rightPanelFrame;
    private FrameLayout fourthTabLayout;
    private PopupWindow tabPopupWindow;
    private String deviceUid;
    private MyProgressBar progressBar;
    private TextView wifiSsidText;
    private Drawable eyeOpenIcon;
    private Drawable eyeClosedIcon;
    /**
     * alertC, alertD and alertE are kept as fields so the option click listeners can dismiss the
     * dialog that created them; each show call replaces the previous reference.
     */
    private AlertDialog alertC;
    private AlertDialog alertD;
    private AlertDialog alertE;
    private AlertDialog qrCodeDialog;
    private EditTextDrawable nameDrawable;
    Resources resources;
    ImageView presetIcon;
    TextView statusText;
    /**
     * Read by showEnvironmentDialog to choose which of options 0 to 3 is highlighted; a value
     * outside 0 to 3 highlights none.
     */
    int environmentMode;
    /**
     * Read by showEventNotificationDialog the same way, with indices 0 to 3.
     */
    int alarmMode;
    int retryCount;
    private DeviceInfo deviceInfo;
    boolean isIFrameStarted;
    PresetControlPanelDialog.PresetControl presetControl;
    EditTextDrawable.DrawableListener drawableListener;
    @SuppressLint("HandlerLeak")
    private Handler updateHandler;
    /**
     * Set from the UpdateType each time showUpdateDialog runs and shown in that dialog's message.
     */
    private String firmwareVersion;
    /**
     * Cleared when the update dialog is cancelled; its other writers and readers are outside this
     * file.
     */
    private boolean dialogShowing;
    EditTextDrawable.DrawableListener drawableListenerC;

    /**
     * Polls inside its run loop with no sleep, comparing the owning activity's lastActivityTime2
     * with the current time.
     */
    class IdleCheckThread extends Thread {
        LiveViewYLianIPCActivity activity;

        @Override
        public void run() {
            // Loops until activity.dirty is true, and this loop only sets dirty in the branch that
            // sends the message, so at most one message 123 leaves here per run.
            do {
                // Fires once more than 60000 ms have passed; for example, with lastActivityTime2
                // at 1000 the branch first runs when the clock reaches 61001.
                if ((System.currentTimeMillis() - activity.lastActivityTime2) > 60000L) {
                    if (!activity.idleNotified) {
                        Message m = new Message();
                        m.what = 123;
                        activity.uiHandler.sendMessage(m);
                        activity.idleNotified = false;
                        activity.dirty = true;
                    }
                    // Resets the reference time after every expiry, so a later check waits another
                    // full minute.
                    activity.lastActivityTime2 = System.currentTimeMillis();
                }
            } while (!activity.dirty);
        }
    }

    /**
     * Offers three IR LED choices; the index passed to setIrLedMode matches the value tested for
     * the highlight, so 0, 1 and 2 are the same values in both places.
     */
    private void showIrLedModeDialog() {
        alertC = new AlertDialog.Builder(this).create();
        View v = alertC.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, (ViewGroup) null);

        alertC.setView(v);

        TextView TitleTextView =(TextView) v.findViewById(R.id.setting_title_tv);

        TextView options01Textview =(TextView) v.findViewById(R.id.options01_tv);
        TextView options02Textview =(TextView) v.findViewById(R.id.options02_tv);
        TextView options03Textview =(TextView) v.findViewById(R.id.options03_tv);

        TitleTextView.setText(getString(R.string.irled_mode));
        options01Textview.setText(getString(R.string.irled_auto));
        options01Textview.setVisibility(TextView.VISIBLE);
        options02Textview.setText(getString(R.string.irled_forceon));
        options02Textview.setVisibility(TextView.VISIBLE);
        options03Textview.setText(getString(R.string.irled_forceoff));
        options03Textview.setVisibility(TextView.VISIBLE);
        // Marks the device's current mode in blue_light; any other value leaves all three options
        // in their layout colour.
        if (deviceInfo.ir_led_mode ==0){
            options01Textview.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(deviceInfo.ir_led_mode==1) {
            options02Textview.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(deviceInfo.ir_led_mode==2){
            options03Textview.setTextColor(getResources().getColor(R.color.blue_light));
        }
        options01Textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIrLedMode(0);
                alertC.dismiss();
            }
        });
        options02Textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIrLedMode(1);
                alertC.dismiss();
            }
        });
        options03Textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIrLedMode(2);
                alertC.dismiss();
            }
        });

        alertC.show();
    }

    /***
     * 提示环境模式
     */

    private void showEnvironmentDialog() {
        // Works like showIrLedModeDialog but with four environment options, highlighted from the
        // environmentMode field rather than from deviceInfo.
        alertD = new AlertDialog.Builder(this).create();
        View v = alertD.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, (ViewGroup) null);

        alertD.setView(v);

        TextView TitleTextView =(TextView) v.findViewById(R.id.setting_title_tv);

        TextView options01Textview =(TextView) v.findViewById(R.id.options01_tv);
        TextView options02Textview =(TextView) v.findViewById(R.id.options02_tv);
        TextView options03Textview =(TextView) v.findViewById(R.id.options03_tv);
        TextView options04Textview =(TextView) v.findViewById(R.id.options04_tv);

        // The title joins two resource strings with a space.
        String title = getString(R.string.txtEnvironment)+" "+getText(R.string.select);
        TitleTextView.setText(title);
        options01Textview.setText(getString(R.string.indoor_model50));
        options01Textview.setVisibility(TextView.VISIBLE);
        options02Textview.setText(getString(R.string.indoor_model60));
        options02Textview.setVisibility(TextView.VISIBLE);
        options03Textview.setText(getString(R.string.outdoor_model));
        options03Textview.setVisibility(TextView.VISIBLE);
        options04Textview.setText(getString(R.string.night_model));
        if (environmentMode ==0){
            options01Textview.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(environmentMode==1) {
            options02Textview.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(environmentMode==2){
            options03Textview.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(environmentMode==3){
            options04Textview.setTextColor(getResources().getColor(R.color.blue_light));
        }
        options01Textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 to 3 here follows the order in which options 01 to 04 are labelled
                // above.
                setEnvironmentMode(0);
                alertD.dismiss();
            }
        });
        options02Textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEnvironmentMode(1);
                alertD.dismiss();
            }
        });
        options03Textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEnvironmentMode(2);
                alertD.dismiss();
            }
        });
        options04Textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEnvironmentMode(3);
                alertD.dismiss();
            }
        });

        alertD.show();
    }

    private void showEventNotificationDialog() {
        // Same four-option pattern as the environment dialog, driven by alarmMode and applied
        // through setAlarmMode.
        alertE = new AlertDialog.Builder(this).create();
        View v = alertE.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, (ViewGroup) null);

        alertE.setView(v);

        TextView TitleTextView =(TextView) v.findViewById(R.id.setting_title_tv);

        TextView options01Textview =(TextView) v.findViewById(R.id.options01_tv);
        TextView options02Textview =(TextView) v.findViewById(R.id.options02_tv);
        TextView options03Textview =(TextView) v.findViewById(R.id.options03_tv);
        TextView options04Textview =(TextView) v.findViewById(R.id.options04_tv);

        String title = getString(R.string.txtEventNotification)+" "+getText(R.string.select);
        TitleTextView.setText(title);
        options01Textview.setText(getString(R.string.quiet_model));
        options01Textview.setVisibility(TextView.VISIBLE);
        options02Textview.setText(getString(R.string.sound_model));
        options02Textview.setVisibility(TextView.VISIBLE);
        options03Textview.setText(getString(R.string.vibrate_model));
        options03Textview.setVisibility(TextView.VISIBLE);
        options04Textview.setText(getString(R.string.vibrate_sound_model));
        options04Textview.setVisibility(TextView.VISIBLE);

        if (alarmMode ==0){
            options01Textview.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(alarmMode==1) {
            options02Textview.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(alarmMode==2){
            options03Textview.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(alarmMode==3){
            options04Textview.setTextColor(getResources().getColor(R.color.blue_light));
        }

        options01Textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAlarmMode(0);
                alertE.dismiss();
            }
        });
        options02Textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAlarmMode(1);
                alertE.dismiss();
            }
        });
        options03Textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAlarmMode(2);
                alertE.dismiss();
            }
        });
        options04Textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAlarmMode(3);
                alertE.dismiss();
            }
        });

        alertE.show();
    }

    /**
     * 单独显示二维码
     */
    private void showQrCodeDialog() {
        // Builds a new dialog each time and hands deviceUid and the image view to showQrCode to
        // fill in.
        qrCodeDialog = new AlertDialog.Builder(this).create();
        View v = qrCodeDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_qrcode, null);
        qrCodeDialog.setView(v);
        ImageView fq_code_iv = (ImageView)v.findViewById(R.id.fq_code_iv);
        showQrCode(deviceUid, fq_code_iv);
        qrCodeDialog.show();
    }

    /**
     * 选中tab后的效果
     */
    private void highlightTab(final int currentTag) {
        // Dismisses the popup first, so any tag, even one outside 0 to 3, closes it.
        tabPopupWindow.dismiss();

        // The chosen tab gets the blue colour and the other three get 0, a fully transparent
        // colour; a tag outside 0 to 3 leaves all backgrounds as they were.
        if (currentTag == 0) {
            firstTabLayout.setBackgroundColor(getResources().getColor(R.color.blue));
            leftPanelFrame.setBackgroundColor(0);
            rightPanelFrame.setBackgroundColor(0);
            fourthTabLayout.setBackgroundColor(0);
        } else if (currentTag == 1) {
            firstTabLayout.setBackgroundColor(0);
            leftPanelFrame.setBackgroundColor(getResources().getColor(R.color.blue));
            rightPanelFrame.setBackgroundColor(0);
            fourthTabLayout.setBackgroundColor(0);
        } else if (currentTag == 2) {
            firstTabLayout.setBackgroundColor(0);
            leftPanelFrame.setBackgroundColor(0);
            rightPanelFrame.setBackgroundColor(getResources().getColor(R.color.blue));
            fourthTabLayout.setBackgroundColor(0);
        } else if (currentTag == 3) {
            firstTabLayout.setBackgroundColor(0);
            leftPanelFrame.setBackgroundColor(0);
            rightPanelFrame.setBackgroundColor(0);
            fourthTabLayout.setBackgroundColor(getResources().getColor(R.color.blue));
        }
    }

    /**
     * Builds a DevIpInfo from the device's current one and replaces one block of four octets
     * chosen by select, so the other three blocks go out unchanged. For example, select 2 with arr
     * {192,168,1,1} sets only gateway1 to gateway4.
     */
    private void applyNetworkAddress(int select, int[] arr) {
        // The progress bar is shown before the request is sent.
        progressBar.show();
        DevIpInfo dii = new DevIpInfo(deviceInfo.getDii());

        // arr needs at least four elements. A select outside 0 to 3 matches no case and sends the
        // unchanged DevIpInfo.
        switch (select) {
            case 0:
                dii.ipAddress1 = arr[0];
                dii.ipAddress2 = arr[1];
                dii.ipAddress3 = arr[2];
                dii.ipAddress4 = arr[3];
                break;
            case 1:
                dii.subNetMask1 = arr[0];
                dii.subNetMask2 = arr[1];
                dii.subNetMask3 = arr[2];
                dii.subNetMask4 = arr[3];
                break;
            case 2:
                dii.gateway1 = arr[0];
                dii.gateway2 = arr[1];
                dii.gateway3 = arr[2];
                dii.gateway4 = arr[3];
                break;
            case 3:
                dii.dns1 = arr[0];
                dii.dns2 = arr[1];
                dii.dns3 = arr[2];
                dii.dns4 = arr[3];
                break;

        }
        // Sends the whole DevIpInfo for the device UID, not just the changed block.
        MainCameraFragment.channelIpcManagement.setNetWorkInfo(deviceInfo.UID, dii);
    }

    /***
     * 弹出更改密码对话框
     */
    private void showChangePasswordDialog(final DeviceInfo demo) {
        // Local dialog, so only the listeners created here can dismiss it.
        final AlertDialog passworddialog = new AlertDialog.Builder(this,R.style.Theme_Transparent).create();
        View v = passworddialog.getLayoutInflater().inflate(R.layout.item_camera_pwd_change_home, (ViewGroup) null);
        passworddialog.setView(v);// 设置布局效果

        nameDrawable = (EditTextDrawable)v.findViewById(R.id.camera_connect_pwd_et);
        TextView cancel = (TextView) v.findViewById(R.id.name_change_cancel);
        TextView ok = (TextView) v.findViewById(R.id.name_change_ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPwd = nameDrawable.getText().toString();
                // An empty password shows a message and keeps the dialog open; a null demo also
                // leaves it open and does nothing.
                if(newPwd.length() == 0){
                    getHelper().showMessage(R.string.configuration_info);
                }else{
                    if( demo !=null){
                        DatabaseManager dbManager = new DatabaseManager(LiveViewYLianIPCActivity.this);
                        //更改下数据库的值，在更改连接密码后重连
                        dbManager.updateDeviceInfoByDBID(demo.DBID,
                                demo.UID,
                                demo.nickName,
                                "",
                                "",
                                demo.viewAccount,
                                newPwd,
                                demo.EventNotification,
                                demo.channelIndex,
                                demo.isPublic
                        );
                        //更新内存中的预览密码
                        demo.viewPassword = newPwd;
                        //更新连接状态
                        demo.connectionStatus = 6;
                        passworddialog.dismiss();
                        Log.d("test","33333333");
                        Log.d("test","55555555");
                        // Reads the password back from demo, which is why demo.viewPassword had to
                        // be updated first.
                        String uid      = demo.UID;
                        String user     = demo.viewAccount;
                        String pwd      = demo.viewPassword;

                        // Stops the device's connection, waits about 300 ms, then starts it again
                        // with the new credentials. The wait runs on the thread that handles the
                        // click, and an interrupted sleep is ignored.
                        MainCameraFragment.channelIpcManagement.StopPPPP(uid);
                        try {
                            Thread.sleep(300L);
                        }  catch(Exception taskEx) { }

                        MainCameraFragment.channelIpcManagement.StartPPPP(demo.nickName,uid, user, pwd,"");
                    }
                }
            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passworddialog.dismiss();
            }
        });
        // Loads both eye icons and sets each one's bounds to its intrinsic size, since a Drawable
        // draws only inside its bounds.
        eyeOpenIcon = getResources().getDrawable(R.drawable.guide_connect_step03_icon_seen);
        eyeClosedIcon = getResources().getDrawable(R.drawable.guide_connect_step03_icon_unseen);
        eyeOpenIcon.setBounds(0, 0, eyeOpenIcon.getIntrinsicWidth(), eyeOpenIcon.getIntrinsicHeight());
        eyeClosedIcon.setBounds(0, 0, eyeClosedIcon.getIntrinsicWidth(), eyeClosedIcon.getIntrinsicHeight());
        // Attaches drawableListenerC to the password field; what the listener does is set
        // elsewhere.
        nameDrawable.setDrawableListener(drawableListenerC);
        passworddialog.show();

    }

    /**
     * 固件升级提示
     */
    private void showUpdateDialog(UpdateType update) {
        // Hides the progress bar before the prompt appears.
        progressBar.dismiss();
        firmwareVersion = update.getIpcupgVer();
        final AlertDialog updateDialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
        // Only the two buttons close the dialog, not a touch outside it.
        updateDialog.setCanceledOnTouchOutside(false);
        View v = updateDialog.getLayoutInflater().inflate(R.layout.dialog_update_netgate, (ViewGroup) null);
        updateDialog.setView(v);
        ((TextView) v.findViewById(R.id.sys_show_tv))
                .setText(getText(R.string.update_firmware_tip2) + firmwareVersion);
        TextView cancel = (TextView) v.findViewById(R.id.name_change_cancel);
        TextView ok = (TextView) v.findViewById(R.id.name_change_ok);
        ok.setText(getString(R.string.ok));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // update-file flags: only bit 0x20 is set
                byte updateFlags = (byte) ((byte) ((byte) ((byte) ((byte) ((byte) 0 | 0) | 0) | 0) | 0x20) | 0);
                // Only fileInfo[0] carries the flags; the other seven bytes stay 0.
                byte[] fileInfo = new byte[8];
                fileInfo[0] = updateFlags;
                if (updateFlags == 0) {
                    showToast(getText(R.string.please_select_update_files).toString());
                } else {
                    MainCameraFragment.channelIpcManagement.setUpdatefileinfo(deviceInfo.UID, fileInfo);
                    // Queues message 100 on updateHandler to arrive 30000 ms later.
                    updateHandler.sendEmptyMessageDelayed(100, 30000L);
                    updateDialog.dismiss();
                    // Closes the prompt before showing the updating state.
                    showUpdatingState();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogShowing = false;
                updateDialog.dismiss();
            }
        });
        updateDialog.show();
    }

    /**
     * 添加到相册
     */
    private void addImageToGallery(File file) {

        // Inserts a MediaStore row that points at the file's absolute path through the DATA column
        // with a JPEG MIME type. The file itself is not written here, so it must already exist at
        // that path.
        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     *  显示设置页面时，显示对应的设置名字
     */

    private void setTitleText(String value){
        // Reuses the wifiSsidText view as the title shown for the open setting page.
        wifiSsidText.setText(value);

        // Style 0x001 is Typeface.BOLD; the null family keeps the view's default typeface in bold.
        wifiSsidText.setTypeface((Typeface) null,0x001);
    }
}
