#!/system/bin/sh
input keyevent KEYCODE_BACK
