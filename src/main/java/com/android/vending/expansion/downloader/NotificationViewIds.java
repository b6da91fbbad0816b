/*
 * Holds int ids as public static final fields that the static block assigns once at class load.
 * They are set there rather than in their declarations, so they are not compile-time constants and
 * cannot serve as switch case labels.
 */
package com.android.vending.expansion.downloader;

// View ids of the download progress notification layout.
public final class NotificationViewIds {
	static {
		appIcon = 0x7f0a0298;
		description = 0x7f0a029e;
	    notificationLayout = 0x7f0a0297;
	    progress_bar = 0x7f0a029d;
	    progress_bar_frame = 0x7f0a029c;
	    progress_text = 0x7f0a0299;
	    time_remaining = 0x7f0a029b;
	    title  = 0x7f0a029a;
	}
	public static final int appIcon;
	public static final int description;
    public static final int notificationLayout;
    public static final int progress_bar;
    public static final int progress_bar_frame;
    public static final int progress_text;
    public static final int time_remaining;
    public static final int title;
}
