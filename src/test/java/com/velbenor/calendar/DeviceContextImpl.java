package com.velbenor.calendar;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's ContextImpl as a device has it: a service intent that names neither class nor
 * package is refused only for apps that target Android 5 or later. Set for every run in
 * robolectric.properties.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class DeviceContextImpl extends ShadowContextImpl {

    @Override
    protected void validateServiceIntent(Intent service) {
        // Targets above KITKAT get the host's own check. Older ones skip it, so an implicit
        // service intent goes through as it does on those devices.
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.KITKAT) {
            super.validateServiceIntent(service);
        }
    }
}
