/*
 * Holds one vote post: a time, a reply count and an id as text, plus the list of per-option counts
 * from VoteCountList. The setter keeps the caller's list reference, so changes through either side
 * are shared. The list is null until set.
 */
package com.velnonix.entity;

import java.io.Serializable;
import java.util.List;

public class VoteAskPlastic implements Serializable {
 

	private static final long serialVersionUID = 8935647231766370024L;
	private String AddTime;
	private String ReplyCount;
	private String ID;
	/**
	 * The field shares its name with its element type, VoteCountList. toString prints the list
	 * through the list's own toString, which calls VoteCountList.toString for each element.
	 */
	private List<VoteCountList> VoteCountList;
	
	
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	
	
	public String getReplyCount() {
		return ReplyCount;
	}
	public void setReplyCount(String replyCount) {
		ReplyCount = replyCount;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public List<VoteCountList> getVoteCountList() {
		return VoteCountList;
	}
	public void setVoteCountList(List<VoteCountList> voteCountList) {
		VoteCountList = voteCountList;
	}
	@Override
	public String toString() {
		return "VoteAskPlastic [AddTime=" + AddTime + ", ReplyCount=" + ReplyCount + ", ID=" + ID + ", VoteCountList="
				+ VoteCountList + "]";
	}

	
}
