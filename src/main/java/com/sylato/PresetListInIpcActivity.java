package com.sylato;

/** PresetListActivity for a camera opened from its settings screen. */
public class PresetListInIpcActivity extends PresetListActivity {
}
