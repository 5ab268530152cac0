/*
 * Hosts the live view of a camera and lists its PTZ presets through an inner adapter. Each row's
 * buttons send go, replace or delete commands for that row's preset, keyed by deviceUid, through
 * MainCameraFragment.channelIpcManagement. The fields isZooming, idleFlag and lastPtzCommand are
 * state shared between the row listeners and the rest of the activity. A comparator orders
 * ImageInfo items with the most recently modified first.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.camera.callback.CameraEventCallback;
import com.camera.callback.DeviceStateListener;
import com.elneren.echo.audio.OnAudioEchoListener;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.base.BaseActivity;
import com.sylato.bean.ImageInfo;
import com.sylato.bean.PresetInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.CustomAudioRecorder;
import com.sylato.util.LogHelper;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, AdapterView.OnItemClickListener, ViewSwitcher.ViewFactory,
        CameraEventCallback, DeviceStateListener, OnAudioEchoListener,
        IRegisterIOTCListener, getCountBack,
        BridgeService.CallBack_GSetSystemParmCallbackResult, BridgeService.PlayInterface, ShouldClearBuffer,
        CustomAudioRecorder.AudioRecordResult {

    /**
     * Device identifier passed with every preset command the rows send.
     */
    private String deviceUid;
    private boolean idleFlag;

    TextView statusText2;
    FrameLayout frameLayout;

    int alarmMode;
    int environmentMode;
    int channelIndex;
    /**
     * One-shot gate for the replace and delete buttons: each of them acts only while this is true,
     * then clears it, so a second tap does nothing until something sets it again.
     */
    private boolean isZooming;


    private List<PresetInfo> presetList;
    FileListAdapter listAdapter;
    /**
     * Position of the preset last sent with goPreset. It is an int, so it starts at 0 and row 0 is
     * highlighted until another preset is chosen.
     */
    private int lastPtzCommand;

    /**
     * Turns presetList into rows, with one name label and three action buttons per preset.
     */
    class FileListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty, so the list view can be shown before any presets
            // arrive.
            return presetList == null ? 0 : presetList.size();
        }

        @Override
        public Object getItem(int position) {
            return presetList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PresetViewHolder h;

            // New rows are inflated once and keep their view references in a tag. Recycled rows
            // reuse that holder and skip the findViewById lookups.
            if (convertView == null) {
                h = new PresetViewHolder();

                convertView = View.inflate(LiveViewYLianIPCActivity.this,
                        com.pixpo.gaotong.R.layout.item_preset_in_liveview, null);
                h.presetNameTv = (TextView) convertView.findViewById(com.pixpo.gaotong.R.id.preset_name_tv);
                h.replaceBtn = (ImageView) convertView.findViewById(com.pixpo.gaotong.R.id.replace_tv);
                h.renameBtn = (ImageView) convertView.findViewById(com.pixpo.gaotong.R.id.rename_tv);
                h.deleteBtn = (ImageView) convertView.findViewById(com.pixpo.gaotong.R.id.del_tv);
                convertView.setTag(h);
            } else {
                h = (PresetViewHolder) convertView.getTag();
            }

            // Listeners are set again on every bind, because a recycled row must act on the preset
            // now at this position and not on the one it showed before.
            final PresetInfo preset = presetList.get(position);
            h.presetNameTv.setText(preset.getPresetName());

            h.replaceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isZooming) {
                        // After the replace is sent, idleFlag is set to true along with clearing
                        // the gate.
                        MainCameraFragment.channelIpcManagement.replacePreset(deviceUid, preset.getPresetName(), preset.getPresetIndex());
                        isZooming = false;
                        idleFlag = true;
                    }
                }
            });
            h.renameBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike replace and delete, rename is not gated by isZooming, and it clears
                    // idleFlag.
                    showPresetDialog(preset.getPresetName(), preset);
                    idleFlag = false;
                }
            });
            h.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isZooming) {
                        MainCameraFragment.channelIpcManagement.delPresetOne(deviceUid, preset.getPresetIndex());
                        isZooming = false;
                    }
                }
            });
            h.presetNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainCameraFragment.channelIpcManagement.goPreset(deviceUid, preset.getPresetIndex());
                    // Records the chosen row and then redraws the list, so the highlight moves
                    // from the old row to this one.
                    lastPtzCommand = position;
                    LogHelper.v("preset", " go preset " + position);

                    listAdapter.notifyDataSetChanged();
                }
            });

            // Both branches set the colour and the selected state, so a recycled row never keeps
            // the highlight of the row it showed before.
            if (lastPtzCommand == position) {
                h.presetNameTv.setTextColor(getResources().getColor(com.pixpo.gaotong.R.color.blue_light));
                h.presetNameTv.setSelected(true);
            } else {
                h.presetNameTv.setTextColor(getResources().getColor(com.pixpo.gaotong.R.color.font_style_colors_home));
                h.presetNameTv.setSelected(false);
            }

            return convertView;
        }

        class PresetViewHolder {
            TextView presetNameTv;

            ImageView replaceBtn;
            ImageView renameBtn;
            ImageView deleteBtn;
        }
    }

    /**
     * Raw comparator for ImageInfo that puts larger lastModifed values first.
     */
    private class ImageInfoComparator implements Comparator {
        /**
         * Returns -1 whenever f2 is null, and 1 when only f1 is null. Otherwise, f1=100 and f2=200
         * gives 1, so f1 sorts after f2. Equal values give 0, and f1=200 with f2=100 stays -1.
         */
        public int compareModified(ImageInfo f1, ImageInfo f2) {
            int ret = -1;
            if (f2 != null) {
                if (f1 == null) {
                    ret = 1;
                } else {
                    if (f2.lastModifed - f1.lastModifed >= 0)
                        ret = f2.lastModifed - f1.lastModifed > 0 ? 1 : 0;
                }
            }
            return ret;
        }

        @Override
        public int compare(Object obj1, Object obj2) {
            return compareModified((com.sylato.bean.ImageInfo) obj1, (com.sylato.bean.ImageInfo) obj2);
        }
    }
}
