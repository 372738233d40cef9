#!/system/bin/sh
input keyevent KEYCODE_DPAD_CENTER
