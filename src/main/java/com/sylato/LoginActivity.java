package com.sylato;

import android.app.Activity;

/** Minimal version so MainActivity/MenuFragment compile (their login paths are dead); the lead reconciles. */
public class LoginActivity extends Activity {
}
