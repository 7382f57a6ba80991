/*
 * Turns an alias assignment into a wire packet. buildPacket sets the exposed accountId, wraps a
 * non-null alias as UTF-8 bytes in an AliasInfo, and sends the SetAliasRequest in a Packet with
 * header values 3 and 1.
 */
package cn.jpush.command;

import cn.jpush.proto.model.AliasInfo;
import cn.jpush.proto.model.SetAliasRequest;
import cn.jpush.proto.model.SetAliasRequestBuilder;

import com.google.gson.jpush.annotations.Expose;
import com.google.protobuf.jpush.ByteString;

public class SetAliasCommand extends BaseCommand {

	public static final String TAG = SetAliasCommand.class.getName();

	@Expose
	String alias;

	@Expose
	long accountId;

	@Override
	final Packet buildPacket(long seqid, String networkSessionKey) {

		SetAliasRequestBuilder ubc = SetAliasRequest.newBuilder().setAccountId(accountId);

		// A null alias sends the request without an alias field.
		if (alias != null) {
			ubc.setAlias(AliasInfo.newBuilder().setValue(ByteString.copyFromUtf8(alias)).build());
		}

		Packet result = new Packet(3, 1, seqid, networkSessionKey,
				ubc.build());

		return result;

	}

}
