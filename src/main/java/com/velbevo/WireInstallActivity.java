/*
 * Guides wired setup of a device. The next button opens the code scanner, and a scanned code is
 * cleaned up and passed to ConfigAddDeviceInfoActivity, whose 1114 answer this screen forwards to
 * its own caller before it closes. enterType comes from the launching Intent and is passed
 * unchanged to both later screens; here it only decides which of the IPC and NVR pictures is
 * hidden.
 */
package com.velbevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.base.BaseActivity;
import com.zbar.lib.CaptureActivity;

public class WireInstallActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView titleView;
    /**
     * Holds -1 when the Intent has no enterType extra, and initViews then hides neither picture.
     */
    private int enterType;

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);

        titleView.setText(getResources().getString(R.string.wire_connect));

        backImage.setImageResource(R.drawable.selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.tv).setVisibility(View.GONE);
        // Value 1 keeps only the NVR picture and value 0 keeps only the IPC picture.
        if (enterType == 1) {
            findViewById(R.id.add_connections_ipc_iv).setVisibility(View.GONE);
        } else if (enterType == 0) {
            findViewById(R.id.add_connections_nvr_iv).setVisibility(View.GONE);
        }
        findViewById(R.id.camera_reset_next).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.app_name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().hide();
        setContentView(R.layout.camera_reset);

        enterType = getIntent().getIntExtra("enterType", -1);
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 1114 result (device stored) is passed back with its data, and this screen then closes.
        if (requestCode == 1113 && resultCode == 1114) {
            setResult(1114, data);
            finish();
        } else if (requestCode == 1113 && resultCode == RESULT_OK && data != null) {
            // The scanner returns the code it read; the device is then named and stored by
            // ConfigAddDeviceInfoActivity, which answers 1114.
            String uid = data.getStringExtra("SCAN_RESULT").replace("-", "").toUpperCase();
            // Hyphens are stripped and letters upper-cased first, so a 24-character code holding
            // four hyphens passes as 20 characters; any other length shows a hint and leaves this
            // screen open.
            if (uid.length() != 20) {
                getHelper().showMessage(R.string.tips_dev_uid_character);
                return;
            }
            Intent intent = new Intent(this, ConfigAddDeviceInfoActivity.class);
            intent.putExtra("scanResult", uid);
            intent.putExtra("enterType", enterType);
            intent.putExtra("hasAdd", true);
            // This reuses request code 1113, so only the resultCode tells a scanner answer
            // (RESULT_OK) from a stored-device answer (1114) in onActivityResult.
            startActivityForResult(intent, 1113);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
                finish();
                break;

            case R.id.camera_reset_next:
                Intent intent = new Intent(WireInstallActivity.this, CaptureActivity.class);
                intent.putExtra("enterType", enterType);
                startActivityForResult(intent, 1113);
                break;
        }

    }
}
