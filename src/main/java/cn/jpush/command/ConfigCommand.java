/*
 * Turns a config key/value pair into a wire packet. buildPacket copies the exposed sequenceId,
 * adds key and value as UTF-8 bytes, and wraps the ConfigRequest in a Packet with header values 7
 * and 1.
 */
package cn.jpush.command;

import cn.jpush.proto.model.ConfigRequest;
import cn.jpush.proto.model.ConfigRequestBuilder;

import com.google.gson.jpush.annotations.Expose;
import com.google.protobuf.jpush.ByteString;

public class ConfigCommand extends BaseCommand {

	@Expose
	String key; // config key

	@Expose
	String value; // config value

	@Expose
	long sequenceId;

	@Override
	final Packet buildPacket(long seqid, String networkSessionKey) {

		ConfigRequestBuilder rc = ConfigRequest.newBuilder().setSequenceId(sequenceId);

		// A null key or value leaves that field unset rather than failing.
		if (key != null) {
			rc.setKey(ByteString.copyFromUtf8(key));
		}
		if (value != null) {
			rc.setValue(ByteString.copyFromUtf8(value));
		}

		Packet result = new Packet(7, 1, seqid, networkSessionKey, rc.build());

		return result;
	}

}
