/*
 * Event object carrying one CacheTopic; the no-argument constructor leaves topic null, while the
 * other sets it in one step.
 */
package com.lanratra.android.common.event;

import com.lanratra.android.common.persist.CacheTopic;

public class EventCacheTopicChangeReq {
    private CacheTopic topic;

    public EventCacheTopicChangeReq() {}

    public EventCacheTopicChangeReq(CacheTopic topic) {
        this.topic = topic;
    }

    public CacheTopic getTopic() {
        return topic;
    }

    public void setTopic(CacheTopic topic) {
        this.topic = topic;
    }
}
