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

	public long getSequenceId() {
		return sequenceId;
	}

	public boolean hasKey() {
		return key != null;
	}

	public ByteString getKey() {
		return key;
	}

	public boolean hasValue() {
		return value != null;
	}

	public ByteString getValue() {
		return value;
	}

	public static TagReportRequestBuilder newBuilder() {
		return new TagReportRequestBuilder();
	}
}
