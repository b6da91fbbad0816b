package com.melrolio.dragon.activities.news;

/**
 * Highest news id known on this device (from news.db at start, then from each NewsPoller reply).
 * NewsPoller asks the server only for news above it.
 */
public class NewsCache {
    public static int lastNewsId = 0;

    private NewsCache() {
    }
}
