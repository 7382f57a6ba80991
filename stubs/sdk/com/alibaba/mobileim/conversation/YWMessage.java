// Stand-in for Alibaba OpenIM's YWMessage: a text or location message kept in memory.
package com.alibaba.mobileim.conversation;

public class YWMessage {

	private final String content;
	private boolean locallyHidden;

	YWMessage(String content) {
		this.content = content;
	}

	public void setLocallyHideMessage(boolean hide) {
		locallyHidden = hide;
	}

	/** A message hidden on this side (sent, but not shown in the chatting page). */
	public boolean isLocallyHidden() {
		return locallyHidden;
	}

	/** The text, or for a location "geo:latitude,longitude address". */
	public String getContent() {
		return content;
	}
}
