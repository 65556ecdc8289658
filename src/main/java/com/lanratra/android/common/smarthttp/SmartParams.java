/*
 * A LinkedHashMap with no members of its own, so toString lists entries in put order.
 */
package com.lanratra.android.common.smarthttp;

import java.util.LinkedHashMap;

/**
 * Request parameters for SmartClient, kept in the order they were put: the query of a GET or
 * DELETE, the JSON body of a POST or PUT.
 */
public class SmartParams extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;

}
