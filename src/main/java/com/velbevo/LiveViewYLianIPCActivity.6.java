/*
 * Runs the live view screen for a network camera and hosts the dialogs that change its settings.
 * showPresetDialog edits a preset's name and guard timing and sends the result through
 * MainCameraFragment.channelIpcManagement. showVideoFlipDialog picks one of four flip codes and
 * showWifiDialog sends a chosen network and password to the camera. The Wi-Fi dialog and
 * updateWifiSignal both read the static wifiApList, so what they show depends on what the list
 * holds when they are called. updatePasswordVisibility2 reads isMuteEnabled to mask or reveal the
 * password field. reloadImageList rebuilds the image list off the UI thread, sorted newest first,
 * and refreshes the adapter on the UI thread.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.camera.callback.CameraEventCallback;
import com.camera.callback.DeviceStateListener;
import com.pixpo.gaotong.R;
import com.elneren.echo.AudioEchoListener;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.base.BaseActivity;
import com.sylato.bean.BitMapTimeData;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.bean.PresetInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.CustomAudioRecorder;
import com.sylato.util.LogHelper;
import com.sylato.util.NetworkUtil;
import com.sylato.util.StringUtils;
import com.sylato.util.ToastUtils;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import kankan.wheel.widget.a.l;

@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, AdapterView.OnItemClickListener, ViewSwitcher.ViewFactory, CameraEventCallback, DeviceStateListener,
        AudioEchoListener, IRegisterIOTCListener, getCountBack, BridgeService.CallBack_GSetSystemParmCallbackResult,
        BridgeService.PlayInterface, ShouldClearBuffer, CustomAudioRecorder.AudioRecordResult {

    /**
     * Camera whose settings these dialogs edit: videoflips picks the highlighted flip option and
     * UID addresses the Wi-Fi change.
     */
    private DeviceInfo deviceInfo;

    FrameLayout frameLayout;
    protected BitMapTimeData bitMapTimeData;
    View contentView;

    /**
     * Static, so every instance of this activity shares one list and it outlives any single
     * activity; the Wi-Fi dialog's spinner positions index straight into it.
     */
    private static List<SWifiAp> wifiApList = new ArrayList<SWifiAp>();
    boolean dirty;
    boolean toggleState;

    private l folderAdapter;
    private TreeMap<String, ArrayList<ImageInfo>> imageGroups;
    private List<ImageInfo> imageInfos;
    private ArrayList<ImageInfo> dayImageList;

    protected WorkerThread heartbeatThread;

    MediaPlayer mediaPlayer;

    private String deviceUid;
    /**
     * Read by updatePasswordVisibility2: true shows the Wi-Fi password as plain text with the
     * open-eye icon, false masks it with the closed-eye icon.
     */
    private boolean isMuteEnabled;
    /**
     * Working state of the preset dialog; showPresetDialog resets both to false on every open, the
     * switch listeners toggle them and the OK handler reads them.
     */
    private boolean guardsEnabled;
    private boolean guardsSwitchOn;

    /**
     * SSID the camera is on; updateWifiSignal compares it with each scanned network name to pick
     * the signal and lock icons.
     */
    private String connectedSsid;

    /**
     * Receives the delayed messages posted after a Wi-Fi change is sent; what they trigger is
     * decided by its handler.
     */
    private Handler uiHandler;
    private AlertDialog confirmDialog2;
    private ImageView wifiSignalIcon;
    private ImageView wifiLockIcon;


    private EditTextDrawable searchDrawable;
    private Drawable eyeOpenIcon;
    private Drawable eyeClosedIcon;
    private AlertDialog alertDialog;
    /**
     * Created once on first use and reused by showPresetDialog, which replaces its content view on
     * each call.
     */
    Dialog dialog;
    private ImageView alarmImage;
    /**
     * Set by updateWifiSignal from the connected network's enctype and shown through wifiLockIcon.
     */
    private boolean isRecordingLocked;
    Resources resources;
    TextView statusText;
    TextView labelFour;
    TextView statusText2;
    int environmentMode;
    int alarmMode;
    int modeIndex;
    /**
     * Updated whenever the spinner selection changes; the OK handler reads its enctype to decide
     * whether a password is required.
     */
    AVIOCTRLDEFs.SWifiAp selectedWifiAp;
    /**
     * Attached to the password field in showWifiDialog so that touching its drawable can toggle
     * visibility.
     */
    EditTextDrawable.DrawableListener drawableListener;
    EditTextDrawable.DrawableListener drawableListener2;

    /**
     * Orders ImageInfo items by lastModifed, newest first; null items sort after non-null ones.
     */
    private class ImageInfoComparator implements Comparator {
        public int compareModified(ImageInfo lhs, ImageInfo rhs) {
            if (rhs == null)
                return -1;
            if (lhs == null) {
                return 1;
            }

            // Example: lhs at 100 and rhs at 200 gives diff 100, which returns 1, so lhs sorts
            // after the newer rhs. Equal times return 0.
            long diff = rhs.lastModifed - lhs.lastModifed;
            if (diff >= 0) {
                return diff > 0 ? 1 : 0;
            } else {
                return -1;
            }
        }

        /**
         * Raw Comparator, so the list must hold only ImageInfo objects; any other element fails
         * the cast with ClassCastException.
         */
        @Override
        public int compare(Object lhs, Object rhs) {
            ImageInfo data1 = (ImageInfo) lhs;
            ImageInfo data2 = (ImageInfo) rhs;
            return compareModified(data1, data2);
        }
    }


    /**
     * Opens the dialog that renames a preset and sets its guard options, prefilled from
     * presetInfo. OK sends either a guarded or a plain rename to the camera.
     */
    private void showPresetDialog(final String presetName, final PresetInfo presetInfo) {
        // Cleared before the preset is read, so a preset without guards always starts with both
        // switches off.
        guardsEnabled = false;
        guardsSwitchOn = false;
        if (dialog == null) {
            dialog = new Dialog(this, R.style.preset_dialog);
        }
        // A fresh view is inflated on every call, so listeners and field values from an earlier
        // open never carry over.
        View rootView = dialog.getLayoutInflater().inflate(R.layout.item_preate_name_add, null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(false);
        final EditText nameEt = rootView.findViewById(R.id.add_preset_name_et);
        TextView cancel_tv = rootView.findViewById(R.id.name_change_cancel);
        TextView ok_tv = rootView.findViewById(R.id.name_change_ok);
        //警戒时间
        final RelativeLayout timeLayout = rootView.findViewById(R.id.watch_time_rl);
        final EditText timeEditText = rootView.findViewById(R.id.time_seconds_et);
        final ImageView guardsIv = rootView.findViewById(R.id.guards_enable_iv);
        final ImageView guardsSwitchIv = rootView.findViewById(R.id.guards_switch_iv);
        final RelativeLayout guardsSwitchLayout = rootView.findViewById(R.id.guards_switch_rlayout);
        // For a guarded preset, turns the guard switch on and shows the delay row and second
        // switch, then fills the delay in seconds.
        if (presetInfo.isGurads()) {
            guardsEnabled = true;
            guardsIv.setImageResource(R.drawable.setting_switch_on);
            if (presetInfo.isGurads()) {
                timeLayout.setVisibility(RelativeLayout.VISIBLE);
                guardsSwitchLayout.setVisibility(View.VISIBLE);
            }
            // Only an fgSwitch value of 1 turns the second switch on; any other value leaves it
            // off.
            if (presetInfo.getFgSwitch() == 1) {
                guardsSwitchOn = true;
                guardsSwitchIv.setImageResource(R.drawable.setting_switch_on);
            }

            timeEditText.setText(presetInfo.getwDelaySec() + "");

        }

        // Hides the delay row and second switch whenever guarding is off, so their values are only
        // used while guarding is on.
        guardsIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardsEnabled = !guardsEnabled;
                if (guardsEnabled) {
                    guardsIv.setImageResource(R.drawable.setting_switch_on);
                    timeLayout.setVisibility(RelativeLayout.VISIBLE);
                    guardsSwitchLayout.setVisibility(View.VISIBLE);
                } else {
                    guardsIv.setImageResource(R.drawable.setting_switch_off);
                    timeLayout.setVisibility(RelativeLayout.GONE);
                    guardsSwitchLayout.setVisibility(View.GONE);
                }
            }
        });
        //guards_switch_iv
        guardsSwitchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardsSwitchOn = !guardsSwitchOn;
                if (guardsSwitchOn) {
                    guardsSwitchIv.setImageResource(R.drawable.setting_switch_on);
                } else {
                    guardsSwitchIv.setImageResource(R.drawable.setting_switch_off);
                }
            }
        });
        nameEt.setText(presetName);
        ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validates in order (unchanged name, empty name, byte length, delay) and stops at
                // the first failure with a toast.
                String newPresetName = nameEt.getText().toString().trim();
                String time = timeEditText.getText().toString().trim();
                // An unchanged name is rejected only for a preset without guards; a guarded preset
                // may keep its name so that only its timing changes.
                if (presetName.equals(newPresetName) && !presetInfo.isGurads()) {
                    ToastUtils.showShort(LiveViewYLianIPCActivity.this, getString(R.string.preset_name_repeat));
                    return;
                }
                if (newPresetName != null && newPresetName.length() > 0) {
                    // Length is counted in the default charset's bytes, not characters: 31 bytes
                    // pass and 32 fail. In UTF-8, 11 three-byte characters make 33 bytes and are
                    // rejected.
                    if (newPresetName != null && newPresetName.getBytes().length >= 32) {
                        ToastUtils.showShort(LiveViewYLianIPCActivity.this, getString(R.string.input_tips));
                        return;
                    }
                    // With guarding on, the delay must be non-empty and at most 300 seconds (300
                    // passes, 301 is rejected) before rePresetGuards is called.
                    if (guardsEnabled) {
                        if (time.isEmpty()) {
                            ToastUtils.showShort(LiveViewYLianIPCActivity.this, getString(R.string.preset_tip_time_error));
                            return;
                        }
                        int t = Integer.valueOf(time);
                        if (t > 300) {
                            ToastUtils.showShort(LiveViewYLianIPCActivity.this, getString(R.string.preset_tip_time_error));
                            return;
                        }
                        // Sends the new name, the constant 31, the second switch as 1 or 0, and
                        // the delay.
                        MainCameraFragment.channelIpcManagement.rePresetGuards(deviceUid, newPresetName, 31, guardsSwitchOn ? 1 : 0, t);

                        return;
                    } else {
                        // Without guarding, the rename goes out with the preset's own index from
                        // presetInfo.
                        MainCameraFragment.channelIpcManagement.rePreset(deviceUid, newPresetName, presetInfo.getPresetIndex());
                    }
                } else {
                    ToastUtils.showShort(LiveViewYLianIPCActivity.this, getString(R.string.input_preset_name_tip));
                }
            }
        });

        cancel_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows alarmImage as on or off; the caller supplies the state.
     */
    private void setSwitchState(boolean onOff) {
        if (onOff) {
            alarmImage.setImageResource(R.drawable.setting_switch_on);
        } else {
            alarmImage.setImageResource(R.drawable.setting_switch_off);
        }
    }

    /**
     * 判断SD卡是否挂载
     *
     * @return true SD卡正常
     */
    public static boolean isSdCardMounted() {
        // Only MEDIA_MOUNTED counts; a read-only mount (MEDIA_MOUNTED_READ_ONLY) or a removed card
        // returns false.
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Writes bitmap to saveFile as JPEG and returns true if it was written. It returns false for a
     * null or empty path or when writing throws.
     */
    private boolean saveBitmap(String saveFile, Bitmap bitmap) {
        boolean status = true;
        // With a null or empty path, nothing is written, the bitmap is not touched and the result
        // is false.
        if (saveFile != null && saveFile.length() > 0) {
            FileOutputStream out = null;
            try {
                // Opened with append false, so an existing file at the path is overwritten.
                out = new FileOutputStream(saveFile, false);
                // JPEG at quality 90 out of 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the stream is closed if it was opened, and the method returns before
                // the gallery step, so a failed file is never passed to addImageToGallery.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                return false;
            }
            // Reached only after the file was written and closed.
            addImageToGallery(new File(saveFile));
        } else {
            status = false;
        }
        return status;
    }

    /**
     * Builds a new four-option dialog each time and sends the tapped flip code through
     * setVideoMode, then closes.
     */
    private void showVideoFlipDialog() {
        alertDialog = new AlertDialog.Builder(this).create();
        View rootView = alertDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
        alertDialog.setView(rootView);
        TextView title_tv = rootView.findViewById(R.id.setting_title_tv);
        TextView txt01 = rootView.findViewById(R.id.options01_tv);
        TextView txt02 = rootView.findViewById(R.id.options02_tv);
        TextView txt03 = rootView.findViewById(R.id.options03_tv);
        TextView txt04 = rootView.findViewById(R.id.options04_tv);
        title_tv.setText(getString(R.string.txtVideoFlip) + " " + getText(R.string.select));
        txt01.setText(getString(R.string.normal_p));
        txt01.setVisibility(View.VISIBLE);
        txt02.setText(getString(R.string.transverse));
        txt02.setVisibility(View.VISIBLE);
        txt03.setText(getString(R.string.vertical));
        txt03.setVisibility(View.VISIBLE);
        txt04.setText(getString(R.string.transverse_vertical));
        txt04.setVisibility(View.VISIBLE);
        // Colors the option that matches the current code. Display order differs from code order:
        // row two is code 2 and row three is code 1. A code outside 0 to 3 highlights nothing.
        if (deviceInfo.videoflips == 0) {
            txt01.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (deviceInfo.videoflips == 2) {
            txt02.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (deviceInfo.videoflips == 1) {
            txt03.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (deviceInfo.videoflips == 3) {
            txt04.setTextColor(getResources().getColor(R.color.blue_light));
        }
        txt01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVideoMode(0);
                alertDialog.dismiss();
            }
        });
        txt02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVideoMode(2);
                alertDialog.dismiss();
            }
        });
        txt03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVideoMode(1);
                alertDialog.dismiss();
            }
        });
        txt04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVideoMode(3);
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Builds the Wi-Fi dialog from the static wifiApList. Selecting a network shows its security
     * and signal, and OK checks the password before sending the SSID and credentials to the
     * camera.
     */
    private void showWifiDialog() {
        confirmDialog2 = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = confirmDialog2.getLayoutInflater();
        View view = inflater.inflate(R.layout.manage_device_wifi, null);
        confirmDialog2.setView(view);
        // 输入框
        final Spinner spSSID = (Spinner) view.findViewById(R.id.spinWiFiSSID);
        final TextView txtWifiSignal = (TextView) view.findViewById(R.id.txtWiFiSignal);
        final TextView txtWifiSecurity = (TextView) view.findViewById(R.id.txtWiFiSecurity);
        searchDrawable = (EditTextDrawable) view.findViewById(R.id.edtWiFiPassword);
        // Bounds must be set because setCompoundDrawables in updatePasswordVisibility2 draws with
        // each drawable's current bounds.
        eyeOpenIcon = getResources().getDrawable(R.drawable.guide_connect_step03_icon_seen);
        eyeClosedIcon = getResources().getDrawable(R.drawable.guide_connect_step03_icon_unseen);
        eyeOpenIcon.setBounds(0, 0, eyeOpenIcon.getIntrinsicWidth(), eyeOpenIcon.getIntrinsicHeight());
        eyeClosedIcon.setBounds(0, 0, eyeClosedIcon.getIntrinsicWidth(), eyeClosedIcon.getIntrinsicHeight());
        searchDrawable.setDrawableListener(drawableListener);
        // Applies the current isMuteEnabled state before the dialog is shown, so the icon and
        // masking match from the start.
        updatePasswordVisibility2();
        // 对话框两个按钮 确定 取消
        TextView okBtn = (TextView) view.findViewById(R.id.name_change_ok);
        TextView cancleBtn = (TextView) view.findViewById(R.id.name_change_cancel);

        // ssids[j] is built from wifiApList.get(j), so a spinner position is also a list index.
        String[] ssids = new String[LiveViewYLianIPCActivity.wifiApList.size()];
        for (int j = 0; j < LiveViewYLianIPCActivity.wifiApList.size(); ++j) {
            SWifiAp wifiAp = (SWifiAp) LiveViewYLianIPCActivity.wifiApList.get(j);
            ssids[j] = bytesToString(wifiAp.ssid);
        }
        // With no scanned networks, the spinner and OK are disabled, which keeps the OK handler
        // from reading an empty list.
        if (wifiApList.size() == 0) {
            spSSID.setEnabled(false);
            okBtn.setEnabled(false);
        }
        ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ssids);
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSSID.setAdapter(arr_adapter);
        spSSID.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {//给下拉列表设置选项监听
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the selected network in selectedWifiAp, which the OK handler's password
                // check relies on.
                SWifiAp wifiAp = (SWifiAp) LiveViewYLianIPCActivity.wifiApList.get(position);
                LiveViewYLianIPCActivity.this.selectedWifiAp = wifiAp;
                String encType;
                // Maps enctype to a label, for example 6 to WPA2 AES and 3 to WPA TKIP; values
                // outside 0 to 10 show Unknown.
                if (wifiAp.enctype == 0) {
                    encType = "Open";
                } else if (wifiAp.enctype == 1) {
                    encType = "None";
                } else if (wifiAp.enctype == 2) {
                    encType = "WEP";
                } else if (wifiAp.enctype == 6) {
                    encType = "WPA2 AES";
                } else if (wifiAp.enctype == 5) {
                    encType = "WPA2 TKIP";
                } else if (wifiAp.enctype == 4) {
                    encType = "WPA AES";
                } else if (wifiAp.enctype == 3) {
                    encType = "WPA TKIP";
                } else if (wifiAp.enctype == 7) {
                    encType = "WPA PSK TKIP";
                } else if (wifiAp.enctype == 8) {
                    encType = "WPA PSK AES";
                } else if (wifiAp.enctype == 9) {
                    encType = "WPA2 PSK TKIP";
                } else if (wifiAp.enctype == 10) {
                    encType = "WPA2 PSK AES";
                } else {
                    encType = "Unknown";
                }

                txtWifiSecurity.setText(encType);
                // The signal byte is shown as a percentage, for example 75 shows as 75 %.
                txtWifiSignal.setText((int) wifiAp.signal + " %");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float density = dm.density;

        // 确定按钮
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence password = searchDrawable.getText();
                String pwdText = (String) password.toString();
                // Any enctype from 1 to 10 needs a password of at least 8 characters: an empty one
                // and a 7-character one each get their own toast, while enctype 0 skips both
                // checks.
                if (LiveViewYLianIPCActivity.this.selectedWifiAp.enctype > 0 && LiveViewYLianIPCActivity.this.selectedWifiAp.enctype < 11) {
                    if (pwdText.length() <= 0) {
                        LiveViewYLianIPCActivity.this.showToast(R.string.input_wifi_pwd);
                        return;
                    }

                    if (pwdText.length() < 8) {
                        LiveViewYLianIPCActivity.this.showToast(R.string.input_wifi_pwd8);
                        return;
                    }
                }

                // Reads the network again from the spinner position rather than selectedWifiAp,
                // then trims its decoded SSID before sending it.
                SWifiAp wifiAp = (SWifiAp) LiveViewYLianIPCActivity.wifiApList.get(spSSID.getSelectedItemPosition());
                String ssid = StringUtils.tirmString(bytesToString(wifiAp.ssid));
                LogHelper.v("test", " new String(var3.ssid) = " + ssid);
                MainCameraFragment.channelIpcManagement.SetWifiConnection(deviceInfo.UID, ssid, pwdText, wifiAp.mode, wifiAp.enctype);
                // Posts message 222 after 500 ms, then message 1112 with arg1 2 after 1000 ms,
                // then closes the dialog.
                uiHandler.sendEmptyMessageDelayed(222, 500);
                Message message = new Message();
                message.what = 1112;
                message.arg1 = 2;
                uiHandler.sendMessageDelayed(message, 1000);
                confirmDialog2.dismiss();
            }
        });
        // 取消按钮
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog2.dismiss();
            }
        });
        confirmDialog2.show();

    }

    /**
     * Finds the scanned network whose name equals connectedSsid, sets the signal icon from its
     * signal byte and shows the lock icon if that network is encrypted.
     */
    private void updateWifiSignal() {

        for (int j = 0; j < LiveViewYLianIPCActivity.wifiApList.size(); ++j) {
            SWifiAp wifiAp = (SWifiAp) LiveViewYLianIPCActivity.wifiApList.get(j);
            // A null connectedSsid matches nothing. If several entries share the SSID, the last
            // one sets the icons.
            if (this.connectedSsid != null && this.connectedSsid.equals(bytesToString(wifiAp.ssid))) {
                // enctype 2 to 10 counts as locked; 0, 1 and anything above 10 count as unlocked.
                if (wifiAp.enctype >= 2 && wifiAp.enctype <= 10) {
                    this.isRecordingLocked = true;
                } else {
                    this.isRecordingLocked = false;
                }

                String encType;
                if (wifiAp.enctype == 0) {
                    encType = "Open";
                } else if (wifiAp.enctype == 1) {
                    encType = "None";
                } else if (wifiAp.enctype == 2) {
                    encType = "WEP";
                } else if (wifiAp.enctype == 6) {
                    encType = "WPA2 AES";
                } else if (wifiAp.enctype == 5) {
                    encType = "WPA2 TKIP";
                } else if (wifiAp.enctype == 4) {
                    encType = "WPA AES";
                } else if (wifiAp.enctype == 3) {
                    encType = "WPA TKIP";
                } else if (wifiAp.enctype == 7) {
                    encType = "WPA PSK TKIP";
                } else if (wifiAp.enctype == 8) {
                    encType = "WPA PSK AES";
                } else if (wifiAp.enctype == 9) {
                    encType = "WPA2 PSK TKIP";
                } else if (wifiAp.enctype == 10) {
                    encType = "WPA2 PSK AES";
                } else {
                    encType = "Unknown";
                }

                byte result = wifiAp.signal;
                // NetworkUtil.getWifiLevelRes turns the raw signal byte into a background resource
                // for the icon.
                this.wifiSignalIcon.setBackgroundResource(NetworkUtil.getWifiLevelRes(result));
            }
        }
        // With no matching network, isRecordingLocked keeps its earlier value, so the lock icon
        // shows the last known state.
        if (isRecordingLocked) {
            wifiLockIcon.setVisibility(View.VISIBLE);
        } else {
            wifiLockIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the password field between plain and masked text and swaps the right-hand eye icon
     * to match isMuteEnabled.
     */
    private void updatePasswordVisibility2() {
        if (isMuteEnabled) {
            // Passes the left, top and bottom drawables back unchanged, so only the right-hand
            // icon is replaced.
            searchDrawable.setCompoundDrawables(searchDrawable.getCompoundDrawables()[0], searchDrawable.getCompoundDrawables()[1], eyeOpenIcon, searchDrawable.getCompoundDrawables()[3]);
            searchDrawable.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            searchDrawable.setCompoundDrawables(searchDrawable.getCompoundDrawables()[0], searchDrawable.getCompoundDrawables()[1], eyeClosedIcon, searchDrawable.getCompoundDrawables()[3]);
            searchDrawable.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
        // Moves the cursor to the end of the text, so it stays after the last character when the
        // masking changes.
        searchDrawable.setSelection(searchDrawable.getText().length());
    }

    /**
     * Empties the image collections on the UI thread, then reloads and sorts them in the
     * background and refreshes folderAdapter.
     */
    private void reloadImageList() {

        // imageInfos and imageGroups must already exist; dayImageList may be null and is skipped
        // then.
        imageInfos.clear();
        if (dayImageList != null) {
            dayImageList.clear();
        }

        imageGroups.clear();
        new AsyncTask<Void, Void, Void>() {
            LoadingDialog loadingDialog = null;

            @Override
            protected Void doInBackground(Void... params) {
                // Runs off the UI thread; sorting here with ImageInfoComparator puts the newest
                // images first before the adapter is refreshed.
                loadDeviceImages();
                Collections.sort(imageInfos, new ImageInfoComparator());
                return null;
            }

            @Override
            protected void onPreExecute() {
                loadingDialog = new LoadingDialog(LiveViewYLianIPCActivity.this);
                loadingDialog.setCancelable(true);
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the UI thread after doInBackground returns, so the adapter sees the
                // fully loaded and sorted list.
                folderAdapter.notifyDataSetChanged();
            }
        }.execute();
    }
}
