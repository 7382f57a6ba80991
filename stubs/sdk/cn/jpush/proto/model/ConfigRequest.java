// Stand-in for JPush's internal protobuf model ConfigRequest (a config key/value).
package cn.jpush.proto.model;

import com.google.protobuf.jpush.ByteString;

public class ConfigRequest {

	final long sequenceId;
	final ByteString key;
	final ByteString value;

	ConfigRequest(long sequenceId, ByteString key, ByteString value) {
		this.sequenceId = sequenceId;
		this.key = key;
		this.value = value;
	}

	public static ConfigRequestBuilder newBuilder() {
		return new ConfigRequestBuilder();
	}
}
