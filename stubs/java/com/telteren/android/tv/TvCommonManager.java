// Stand-in for the TV platform's common TV manager (com.telteren.android.tv.TvCommonManager):
// keeps the input source set on it; none is known until one is set.
package com.telteren.android.tv;

import com.telteren.android.tvapi.common.vo.TvOsType;

public class TvCommonManager {
    private static final TvCommonManager sInstance = new TvCommonManager();
    private TvOsType.EnumInputSource mSource;

    public static TvCommonManager getInstance() {
        return sInstance;
    }

    public TvOsType.EnumInputSource getCurrentInputSource() {
        return mSource;
    }

    public void setInputSource(TvOsType.EnumInputSource source) {
        mSource = source;
    }
}
