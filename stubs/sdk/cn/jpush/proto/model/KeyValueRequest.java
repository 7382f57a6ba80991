// Stand-in for what JPush's protobuf models ConfigRequest and TagReportRequest share: a sequence id and an
// optional key and value.
package cn.jpush.proto.model;

import com.google.protobuf.jpush.ByteString;

abstract class KeyValueRequest {

	final long sequenceId;
	final ByteString key;
	final ByteString value;

	KeyValueRequest(long sequenceId, ByteString key, ByteString value) {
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
}
