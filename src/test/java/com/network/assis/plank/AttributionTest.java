/*
 * Checks the app's attribution: a fake Play Store is registered with Robolectric's package manager
 * and bound to an in-process install-referrer stub that answers a fixed referrer string. Each test
 * then relaunches the app with onCreate and waits for the flags it writes to the "PLANK"
 * preferences. The store must be installed before onCreate, since the test comments treat that
 * launch as the one that sees the store. A second test checks that, with no real advertising id,
 * nothing is stored.
 */
package com.network.assis.plank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.network.assis.plank.util.SharepreferenceUtil;

import org.junit.Test;

/** Job 16, attribution: the install referrer and the advertising id. */
public class AttributionTest extends PlankTestBase {
    /**
     * The same component is used for the intent that resolves to the service and for the
     * bound-service stub, so a bind to this component reaches the stub.
     */
    private static final ComponentName REFERRER_SERVICE = new ComponentName(
            "com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService");

    /** The host's part: a Play Store that answers the install referrer of this app. */
    private static void installPlayStore(Application app, String referrer) {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 83737300;
        shadowOf(app.getPackageManager()).installPackage(store);
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = new ServiceInfo();
        resolve.serviceInfo.packageName = REFERRER_SERVICE.getPackageName();
        resolve.serviceInfo.name = REFERRER_SERVICE.getClassName();
        // Lets the bind intent, with its component set, resolve to the Play Store's referrer
        // service.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(REFERRER_SERVICE), resolve);
        // A bind to the component gets this stub, whose override returns a bundle holding the
        // given referrer under "install_referrer"; a later call of installPlayStore maps the
        // component to a new stub with the new referrer.
        shadowOf(app).setComponentNameAndServiceForBindService(REFERRER_SERVICE, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle answer = new Bundle();
                answer.putString("install_referrer", referrer);
                return answer;
            }
        });
    }

    @Test
    public void job16TheReferrerDecidesOrganicOnEachLaunch() {
        Application app = startedApp();
        // Before any store is present, the referrer flag is still unset and reads as the default
        // false.
        assertFalse(SharepreferenceUtil.getBoolean("PLANK", "is_updated_adjust", false));
        installPlayStore(app, "utm_source=google-play&utm_medium=organic");
        app.onCreate(); // the next launch, with the Play Store there

        // The answer arrives on another thread, so the test polls with waitFor; a medium of
        // "organic" must then store is_organic as true.
        waitFor("referrer answer", () -> SharepreferenceUtil.getBoolean("PLANK", "is_updated_adjust", false));
        assertTrue(SharepreferenceUtil.getBoolean("PLANK", "is_organic", false));

        installPlayStore(app, "utm_source=partner&utm_medium=cpc");
        app.onCreate();
        // A paid referrer on the following launch must flip is_organic to false, so the decision
        // is remade on each launch. With a default of true, a missing key counts as not yet done.
        waitFor("second referrer answer", () -> !SharepreferenceUtil.getBoolean("PLANK", "is_organic", true));
        assertTrue(SharepreferenceUtil.getBoolean("PLANK", "is_updated_adjust", false));
    }

    @Test
    public void job16OnlyARealAdvertisingIdIsStored() {
        PlankApplication app = (PlankApplication) startedApp();
        // Both the id the app holds and the one in preferences must be empty strings, so no
        // placeholder id is stored.
        assertEquals("", app.getAndroidAdId());
        assertEquals("", SharepreferenceUtil.getString("PLANK", "ANDROID_ID", ""));
    }
}
