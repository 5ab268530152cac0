package com.sylato;

/** SmartHomeListActivity for a camera opened from its settings screen. */
public class SmartHomeListInIpcActivity extends SmartHomeListActivity {
}
