#!/system/bin/sh
input keyevent KEYCODE_CHANNEL_UP
