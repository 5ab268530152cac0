package com.sylato;

/** RecodeTimeListActivity for a camera opened from its settings screen. */
public class RecodeTimeListInIpcActivity extends RecodeTimeListActivity {
}
