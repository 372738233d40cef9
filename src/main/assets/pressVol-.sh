#!/system/bin/sh
input keyevent KEYCODE_VOLUME_DOWN
