// Stand-in for the TV platform's input-source list (com.ralsadex.tvmanager.vo): the sources used here.
package com.ralsadex.tvmanager.vo;

public enum EnTCLInputSource {
    EN_TCL_ATV, EN_TCL_STORAGE, EN_TCL_NONE
}
