// Plain stand-in for the expansion-file downloader library's download service (not served by any
// registry). There is no store to download from, so the service does no work of its own.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class DownloaderService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // No binder here, unlike the library's service, which returns its messenger's binder.
        return null;
    }
}
