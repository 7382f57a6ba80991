// Stand-in for JPush's internal protobuf model TagReportRequest (a tag key/value).
package cn.jpush.proto.model;

import com.google.protobuf.jpush.ByteString;

public class TagReportRequest {

	final long sequenceId;
	final ByteString key;
	final ByteString value;

	TagReportRequest(long sequenceId, ByteString key, ByteString value) {
		this.sequenceId = sequenceId;
		this.key = key;
		this.value = value;
	}

	public static TagReportRequestBuilder newBuilder() {
		return new TagReportRequestBuilder();
	}
}
