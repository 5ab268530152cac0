package com.sylato;

/** DeviceInfoSettingActivity for a camera opened from its settings screen. */
public class DeviceInfoIpcSettingActivity extends DeviceInfoSettingActivity {
}
