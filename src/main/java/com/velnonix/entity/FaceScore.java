/*
 * Holds a face image address, a comparison result and a share title and text as four unvalidated
 * strings; it is not Serializable and has no toString, so printing it shows only the class name
 * and hash.
 */
package com.velnonix.entity;

public class FaceScore
{
	private String FaceUrl;
	private String CompareResult;
	private String ShareContent;
	private String ShareTitle;

	public String getShareContent() {
		return ShareContent;
	}
	public void setShareContent(String shareContent) {
		ShareContent = shareContent;
	}
	public String getShareTitle() {
		return ShareTitle;
	}

	public void setShareTitle(String shareTitle) {
		ShareTitle = shareTitle;
	}

	public String getCompareResult() {
		return CompareResult;
	}

	public void setCompareResult(String compareResult) {
		CompareResult = compareResult;
	}

	public String getFaceUrl() {
		return FaceUrl;
	}

	public void setFaceUrl(String faceUrl) {
		FaceUrl = faceUrl;
	}

}
