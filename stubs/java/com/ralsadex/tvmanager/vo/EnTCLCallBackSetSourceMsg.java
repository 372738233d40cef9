// Stand-in for the TV platform's source-switch messages (com.ralsadex.tvmanager.vo); a handler
// gets them as Message.what = ordinal.
package com.ralsadex.tvmanager.vo;

public enum EnTCLCallBackSetSourceMsg {
    EN_TCL_SET_SOURCE_START, EN_TCL_SET_SOURCE_END_SUCCEED, EN_TCL_SET_SOURCE_END_FAILED
}
