// Stand-in for JPush's internal protobuf builder of TagReportRequest.
package cn.jpush.proto.model;

import com.google.protobuf.jpush.ByteString;

public class TagReportRequestBuilder {

	private long sequenceId;
	private ByteString key;
	private ByteString value;

	public TagReportRequestBuilder setSequenceId(long sequenceId) {
		this.sequenceId = sequenceId;
		return this;
	}

	/**
	 * Null is kept here; generated protobuf setters throw NullPointerException instead.
	 */
	public TagReportRequestBuilder setKey(ByteString key) {
		this.key = key;
		return this;
	}

	public TagReportRequestBuilder setValue(ByteString value) {
		this.value = value;
		return this;
	}

	public TagReportRequest build() {
		return new TagReportRequest(sequenceId, key, value);
	}
}
