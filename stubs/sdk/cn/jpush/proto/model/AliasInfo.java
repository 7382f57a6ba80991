// Stand-in for JPush's internal protobuf model AliasInfo (the alias value of a set-alias request).
package cn.jpush.proto.model;

import com.google.protobuf.jpush.ByteString;

public class AliasInfo {

	private final ByteString value;

	private AliasInfo(ByteString value) {
		this.value = value;
	}

	public ByteString getValue() {
		return value;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {

		private ByteString value;

		public Builder setValue(ByteString value) {
			this.value = value;
			return this;
		}

		public AliasInfo build() {
			return new AliasInfo(value);
		}
	}
}
