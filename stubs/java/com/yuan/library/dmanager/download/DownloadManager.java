package com.yuan.library.dmanager.download;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the download library, which is not served: init keeps a pool of as many download
 * threads as it is given. Nothing in the app hands it a download yet.
 */
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private ExecutorService executor;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, int threadCount) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(threadCount);
        }
    }
}
