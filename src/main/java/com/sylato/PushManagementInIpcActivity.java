package com.sylato;

/** PushManagementActivity for a camera opened from its settings screen (extra uid). */
public class PushManagementInIpcActivity extends PushManagementActivity {
}
