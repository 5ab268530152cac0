package com.sylato;
public class WIfiAddDeviceActivity extends android.app.Activity {}
