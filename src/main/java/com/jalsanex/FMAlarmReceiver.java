/*
 * Passes each received alarm broadcast to the expansion downloader library, which starts
 * FMDownloaderService only if files still need downloading.
 */
package com.jalsanex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class FMAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, FMDownloaderService.class);
        } catch (Exception e) {
            // Any exception is only printed, so the broadcast ends quietly and no download starts
            // for this alarm.
            e.printStackTrace();
        }
    }
}
