package com.velbevo;

/**
 * Kept by the camera live view beside its own state; the screen does all its work itself, so the
 * helper holds nothing.
 */
class LiveViewHelper {
}
