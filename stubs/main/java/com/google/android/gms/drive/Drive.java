// Stand-in for Google Drive's Drive (play-services-drive is not served here); only the app-data folder scope.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Scope;

public final class Drive {
    /** The OAuth scope of the app's hidden data folder. */
    public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");

    private Drive() {}
}
