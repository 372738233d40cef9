// Stand-in for the TV platform's common manager (com.ralsadex.tvmanager.TTvCommonManager): keeps
// the input source (the TV starts on its tuner) and reports a switch to the source handler
// given to TTvManager.setHandler.
package com.ralsadex.tvmanager;

import android.content.Context;
import android.os.Handler;

import com.ralsadex.tvmanager.vo.EnTCLCallBackSetSourceMsg;
import com.ralsadex.tvmanager.vo.EnTCLInputSource;

public class TTvCommonManager {
    /** Handler type of source-switch callbacks. */
    static final int SOURCE_HANDLER = 2;
    private static TTvCommonManager sInstance;
    private final Context mContext;
    private EnTCLInputSource mSource = EnTCLInputSource.EN_TCL_ATV;

    private TTvCommonManager(Context context) {
        mContext = context;
    }

    public static synchronized TTvCommonManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TTvCommonManager(context);
        }
        return sInstance;
    }

    public EnTCLInputSource getCurrentInputSource() {
        return mSource;
    }

    public void setInputSource(EnTCLInputSource source, boolean save) {
        Handler handler = TTvManager.getInstance(mContext).getHandler(SOURCE_HANDLER);
        if (handler != null) {
            handler.sendEmptyMessage(EnTCLCallBackSetSourceMsg.EN_TCL_SET_SOURCE_START.ordinal());
        }
        mSource = source;
        if (handler != null) {
            handler.sendEmptyMessage(EnTCLCallBackSetSourceMsg.EN_TCL_SET_SOURCE_END_SUCCEED.ordinal());
        }
    }
}
