// Plain stand-in for the expansion-file downloader library (not served by any registry). There is
// no store here, so the expansion files are taken as delivered and no download is required, unless
// a test's own call says that they are missing.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;

public class DownloaderClientMarshaller {
    private static boolean filesMissing = false;

    /** For tests: whether the expansion files are to be taken as missing. */
    public static void setFilesMissing(boolean missing) {
        filesMissing = missing;
    }

    /**
     * Starts the given download service when the expansion files are missing; otherwise does
     * nothing.
     */
    public static void startDownloadServiceIfRequired(Context context, Intent notificationIntent, Class<?> serviceClass) {
        // Only this flag decides; the library checks the files itself and returns a result code.
        if (!filesMissing)
            return;
        context.startService(new Intent(context, serviceClass));
    }
}
