/*
 * Background thread that opens a stream to one URL and closes it at once without reading anything;
 * any exception, including a malformed URL, is swallowed.
 */
package com.melrolio.dragon.activities.news;

import java.net.URL;

class PreloadUrlThread extends Thread {
    final NewsDetailActivity activity;
    private final String url;

    PreloadUrlThread(final NewsDetailActivity newsDetailActivity, final String aUrl) {
        activity = newsDetailActivity;
        url = aUrl;
    }

    @Override
    public void run() {
        try {
            new URL(url).openStream().close();
        } catch (Exception e) {
        }
    }
}
