/*
 * Turns a tag key/value report into a wire packet. buildPacket copies the exposed sequenceId, adds
 * key and value as UTF-8 bytes only when non-null, and wraps the TagReportRequest in a Packet with
 * header values 12 and 1.
 */
package cn.jpush.command;

import cn.jpush.proto.model.TagReportRequest;
import cn.jpush.proto.model.TagReportRequestBuilder;

import com.google.gson.jpush.annotations.Expose;
import com.google.protobuf.jpush.ByteString;

public class UpdateTagCommand extends BaseCommand {

	@Expose
	String key; // tag key

	@Expose
	String value; // tag value

	@Expose
	long sequenceId;

	@Override
	final Packet buildPacket(long seqid, String networkSessionKey) {

		TagReportRequestBuilder rtc = TagReportRequest.newBuilder().setSequenceId(sequenceId);

		if (key != null) {
			rtc.setKey(ByteString.copyFromUtf8(key));
		}
		if (value != null) {
			rtc.setValue(ByteString.copyFromUtf8(value));
		}

		Packet result = new Packet(12, 1, seqid, networkSessionKey, rtc.build());

		return result;
	}

}
