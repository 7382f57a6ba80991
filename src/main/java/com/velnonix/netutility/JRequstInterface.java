/*
 * What each request supplies: its parameter map, its URI and a cancel hook.
 */
package com.velnonix.netutility;

import java.util.Map;

public interface JRequstInterface {

	public Map<String, Object> getRequePara();

	public String getRequeURI();

	public void cancelRequest();
}
