// Stand-in for JPush's repackaged protobuf ByteString: immutable bytes.
package com.google.protobuf.jpush;

import java.nio.charset.StandardCharsets;

public final class ByteString {

	private final byte[] bytes;

	private ByteString(byte[] bytes) {
		this.bytes = bytes;
	}

	public static ByteString copyFromUtf8(String text) {
		return new ByteString(text.getBytes(StandardCharsets.UTF_8));
	}

	public String toStringUtf8() {
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
