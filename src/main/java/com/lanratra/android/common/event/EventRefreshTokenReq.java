/*
 * Carries no data; subscribers match it by its type alone.
 */
package com.lanratra.android.common.event;

public class EventRefreshTokenReq {
}
