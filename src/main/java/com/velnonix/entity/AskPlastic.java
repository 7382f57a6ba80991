/*
 * Serializable carrier of three String values, TableInfoId, PostId and PostType, with plain
 * accessors. PostType is a String here, so comparing it with the int codes in Columns.PostType
 * needs a parse first. toString prints all three in brackets.
 */
package com.velnonix.entity;

import java.io.Serializable;

public class AskPlastic implements Serializable {
	private static final long serialVersionUID = -5625825798475041943L;
    private String TableInfoId;
    private String PostId;
    private String PostType;
    
    public String getTableInfoId() {
		return TableInfoId;
	}
	public void setTableInfoId(String tableInfoId) {
		TableInfoId = tableInfoId;
	}
	
	public String getPostId() {
		return PostId;
	}
	public void setPostId(String postId) {
		PostId = postId;
	}
	public String getPostType() {
		return PostType;
	}
	public void setPostType(String postType) {
		PostType = postType;
	}
	
	
	@Override
	public String toString() {
		return "AskPlastic [TableInfoId=" + TableInfoId + ", PostId=" + PostId
				+ ", PostType=" + PostType + "]";
	}
}
