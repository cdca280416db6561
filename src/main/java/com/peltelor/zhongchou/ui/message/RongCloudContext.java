/*
 * Lazily created holder for a RongIM location callback, letting one part of the app store the
 * callback and another read it later. getInstance builds the holder on its first call, without
 * synchronization.
 */
package com.peltelor.zhongchou.ui.message;

import io.rong.imkit.RongIM;

public class RongCloudContext {

    private static RongCloudContext mRongCloudContext;

    private RongCloudContext(){}

    private RongIM.LocationProvider.LocationCallback mLocationCallback;

    /**
     * Returns the single holder, creating it only when the static field is still null.
     */
    public static RongCloudContext getInstance(){
        if(mRongCloudContext == null){
            mRongCloudContext = new RongCloudContext();
        }
        return mRongCloudContext;
    }

    public RongIM.LocationProvider.LocationCallback getmLocationCallback() {
        return mLocationCallback;
    }

    public void setmLocationCallback(RongIM.LocationProvider.LocationCallback mLocationCallback) {
        this.mLocationCallback = mLocationCallback;
    }
}
