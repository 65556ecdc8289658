/*
 * Carries no data; only its type distinguishes it for subscribers.
 */
package com.lanratra.android.common.event;

public class EventUpdateHybirdResource {
}
