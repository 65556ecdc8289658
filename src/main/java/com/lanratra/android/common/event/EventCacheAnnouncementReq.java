/*
 * Event object that wraps a single CacheAnnouncement; the field stays null until
 * setCacheAnnouncement is called, because there is no constructor argument.
 */
package com.lanratra.android.common.event;

import com.lanratra.android.common.persist.CacheAnnouncement;

public class EventCacheAnnouncementReq {
    private CacheAnnouncement cacheAnnouncement;

    public CacheAnnouncement getCacheAnnouncement() {
        return cacheAnnouncement;
    }

    public void setCacheAnnouncement(CacheAnnouncement cacheAnnouncement) {
        this.cacheAnnouncement = cacheAnnouncement;
    }
}
