package com.velbevo;

import android.app.Activity;

/** Minimal version so MenuFragment compiles; helper h8 writes the screen. */
public class NetWorkTrafficManangerActivity extends Activity {
}
