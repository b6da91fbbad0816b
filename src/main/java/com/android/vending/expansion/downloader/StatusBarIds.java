package com.android.vending.expansion.downloader;

// Layout id of the download progress notification.
public final class StatusBarIds {
    static { status_bar_ongoing_event_progress_bar = 0x7f030087; }
    public static final int status_bar_ongoing_event_progress_bar;
}
