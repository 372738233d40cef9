/*
 * Holds a battery and power-source snapshot in public fields and sends it through an Android
 * Parcel; writeToParcel and the Parcel constructor must handle the same eight fields in the same
 * order.
 */
package com.telteren.android.tvapi.common.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The structure of {@link BatteryStateParams}
 *
 */
public class BatteryStateParams implements Parcelable {

    /**
     * The no-argument constructor keeps these defaults: AC online, no battery present, and every
     * number zero.
     */
    public boolean mAcOnline = true;
    public int mBatteryStatus = 0;
    public int mBatteryHealth = 0;
    public boolean mBatteryPresent = false;
    public int mBatteryLevel = 0;
    public int mBatteryVoltage = 0;
    public int mBatteryTemperature = 0;
    public boolean mBatteryLevelCritical = false;

	@Override
	public int describeContents() {
	    return 0;
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        
        // Booleans are written as 1 or 0; reading compares with 1, so any other value reads back
        // as false.
        dest.writeInt(mAcOnline ? 1 : 0);
        dest.writeInt(mBatteryStatus);
        dest.writeInt(mBatteryHealth);
        dest.writeInt(mBatteryPresent ? 1 : 0);
        dest.writeInt(mBatteryLevel);
        dest.writeInt(mBatteryVoltage);
        dest.writeInt(mBatteryTemperature);
        dest.writeInt(mBatteryLevelCritical ? 1 : 0);

    }

    public BatteryStateParams() {
    }

    public BatteryStateParams(Parcel in) {

        // Fields are read back in exactly the order writeToParcel wrote them; reordering either
        // side shifts every later value.
        mAcOnline  = (in.readInt() == 1);
        mBatteryStatus  = in.readInt();
        mBatteryHealth  = in.readInt();
        mBatteryPresent = (in.readInt() == 1);
        mBatteryLevel  = in.readInt();
        mBatteryVoltage  = in.readInt();
        mBatteryTemperature  = in.readInt();
        mBatteryLevelCritical = (in.readInt() == 1);
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel; it delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<BatteryStateParams> CREATOR =
            new Parcelable.Creator<BatteryStateParams>() {

                @Override
                public BatteryStateParams createFromParcel(Parcel source) {
                    return new BatteryStateParams(source);
                }

                @Override
                public BatteryStateParams[] newArray(int size) {
                    return new BatteryStateParams[size];
                }

            };
}
