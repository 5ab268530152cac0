package com.sylato;

import com.sylato.fragment.SonserSettingsFragmentActivity;

/** The sensor settings of the device (sensor list, alarm areas, match code), opened from the settings screen. */
public class SmartHomeListActivity extends SonserSettingsFragmentActivity {
}
