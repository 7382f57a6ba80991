// Stand-in for JPush's internal protobuf builder of ConfigRequest.
package cn.jpush.proto.model;

import com.google.protobuf.jpush.ByteString;

public class ConfigRequestBuilder {

	private long sequenceId;
	private ByteString key;
	private ByteString value;

	public ConfigRequestBuilder setSequenceId(long sequenceId) {
		this.sequenceId = sequenceId;
		return this;
	}

	/**
	 * Null is kept here; generated protobuf setters throw NullPointerException instead.
	 */
	public ConfigRequestBuilder setKey(ByteString key) {
		this.key = key;
		return this;
	}

	public ConfigRequestBuilder setValue(ByteString value) {
		this.value = value;
		return this;
	}

	public ConfigRequest build() {
		return new ConfigRequest(sequenceId, key, value);
	}
}
