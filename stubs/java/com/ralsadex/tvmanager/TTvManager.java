// Stand-in for the TV platform's TV manager (com.ralsadex.tvmanager.TTvManager): keeps the
// handlers given to it, by type, for the platform's callbacks.
package com.ralsadex.tvmanager;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

public class TTvManager {
    private static TTvManager sInstance;
    private final SparseArray<Handler> mHandlers = new SparseArray<Handler>();

    public static synchronized TTvManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TTvManager();
        }
        return sInstance;
    }

    public void setHandler(Handler handler, int type) {
        mHandlers.put(type, handler);
    }

    public void releaseHandler(int type) {
        mHandlers.remove(type);
    }

    Handler getHandler(int type) {
        return mHandlers.get(type);
    }
}
