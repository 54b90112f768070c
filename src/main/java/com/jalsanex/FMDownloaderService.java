package com.jalsanex;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The service that downloads the expansion files; FMAlarmReceiver restarts it while a download is
 * still required.
 */
public class FMDownloaderService extends DownloaderService {
}
