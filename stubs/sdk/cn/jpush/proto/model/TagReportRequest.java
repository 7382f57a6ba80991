// Stand-in for JPush's internal protobuf model TagReportRequest (a tag key/value).
package cn.jpush.proto.model;

import com.google.protobuf.jpush.ByteString;

public class TagReportRequest extends KeyValueRequest {

	TagReportRequest(long sequenceId, ByteString key, ByteString value) {
		super(sequenceId, key, value);
	}

	public static TagReportRequestBuilder newBuilder() {
		return new TagReportRequestBuilder();
	}
}
