package org.norrotia.android.widget.viewflow.example;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * SDK 34+ ActivityThread.performLaunchActivity (reached by LocalActivityManager.startActivity ->
 * ActivityThread.startActivityNow) asks SdkSandboxActivityAuthority.isSdkSandboxActivityIntent(mSystemContext, intent):
 * under Robolectric mSystemContext is null (NPE) and IPackageManager.getSdkSandboxPackageName is unsupported.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false, minSdk = 34)
public class ShadowSdkSandboxActivityAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
