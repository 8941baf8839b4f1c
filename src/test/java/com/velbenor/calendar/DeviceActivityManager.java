package com.velbenor.calendar;

import android.app.ActivityManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * The host's ActivityManager as a device has it: running services come back in an ArrayList, the
 * list type a device hands out and AppUtils.isServiceRunning takes. Set for every run in
 * robolectric.properties.
 */
@Implements(ActivityManager.class)
public class DeviceActivityManager extends ShadowActivityManager {

    @Implementation
    @Override
    protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
        return new ArrayList<ActivityManager.RunningServiceInfo>(super.getRunningServices(maxNum));
    }
}
