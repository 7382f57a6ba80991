// Stand-in for JPush's internal protobuf model ConfigRequest (a config key/value).
package cn.jpush.proto.model;

import com.google.protobuf.jpush.ByteString;

public class ConfigRequest extends KeyValueRequest {

	ConfigRequest(long sequenceId, ByteString key, ByteString value) {
		super(sequenceId, key, value);
	}

	public static ConfigRequestBuilder newBuilder() {
		return new ConfigRequestBuilder();
	}
}
