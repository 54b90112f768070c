// Stand-in for the device's Google Play services under Robolectric, only its advertising-ID
// service: a test that installs it gets the Play Store package, a Play services check that answers
// available, and a bound service that answers the advertising ID and the ad-tracking limit that the
// test gives. Until then, and in every test that does not register this shadow, Play services stay
// absent as on this host.
package com.obritra.engine;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.GooglePlayServicesUtilLight;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

@Implements(GooglePlayServicesUtilLight.class)
public class ShadowGooglePlayServices {
    private static final String ADVERTISING_ID_SERVICE = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private static boolean installed;

    /** Installs Play services on the device, answering with this advertising ID and ad-tracking limit. */
    public static void install(Application application, String advertisingId, boolean limitAdTracking) {
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        shadowOf(application.getPackageManager()).installPackage(playStore);
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                        if (code != 1 && code != 2) return super.onTransact(code, data, reply, flags);
                        data.enforceInterface(ADVERTISING_ID_SERVICE);
                        reply.writeNoException();
                        // Code 1 answers the ID; code 2, whose caller's boolean argument is never
                        // read here, answers the limit given to install.
                        if (code == 1) reply.writeString(advertisingId);
                        else reply.writeInt(limitAdTracking ? 1 : 0);
                        return true;
                    }
                });
        installed = true;
    }

    @Resetter
    public static void reset() {
        installed = false;
    }

    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        // Once installed, answers 0, ConnectionResult.SUCCESS, for any minApkVersion, where Play
        // services would compare versions; before that the class's own check runs.
        return installed ? 0 : reflector(UtilReflector.class).isGooglePlayServicesAvailable(context, minApkVersion);
    }

    @ForType(GooglePlayServicesUtilLight.class)
    interface UtilReflector {
        @Static
        @Direct
        int isGooglePlayServicesAvailable(Context context, int minApkVersion);
    }
}
