/*
 * Checks the packets the push commands build: the alias packet the app has already sent at
 * start-up, and the config and tag packets that BaseCommand.fromJson followed by toPacket produce.
 * Each packet carries a command number, the sequence id and session key given to toPacket, and a
 * protobuf body filled from the JSON fields. Fields absent from the JSON stay unset in the body
 * rather than being set to empty values.
 */
package cn.jpush.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.proto.model.ConfigRequest;
import cn.jpush.proto.model.SetAliasRequest;
import cn.jpush.proto.model.TagReportRequest;

import com.velnonix.util.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The push protocol's packets: the alias the app binds at its start, config and tag reports. */
@RunWith(RobolectricTestRunner.class)
public class PushCommandsTest {
	@Test
	public void appStartSendsTheDeviceAsAlias() {
		// The alias is read as the last packet sent so far, which holds only if nothing is sent
		// after it during application start.
		List<Packet> sent = JPushInterface.sentPackets();
		Packet alias = sent.get(sent.size() - 1);
		assertEquals(3, alias.getCmd());
		assertEquals(1, alias.getVersion());
		SetAliasRequest body = (SetAliasRequest) alias.getBody();
		// The alias bytes decode as UTF-8 to DeviceInfo.imei, and no account id is set, so it
		// reads 0.
		assertEquals(DeviceInfo.imei, body.getAlias().getValue().toStringUtf8());
		assertEquals(0, body.getAccountId());
	}

	@Test
	public void configAndTagPacketsCarryTheirKeyAndValue() {
		Packet config = BaseCommand.fromJson("{\"key\":\"silence\",\"value\":\"22-8\",\"sequenceId\":7}", ConfigCommand.class).toPacket(9, "s1");
		assertEquals(7, config.getCmd());
		// toPacket's first argument becomes the packet's sequence id and its second the session
		// key, while the JSON sequenceId goes into the body: 9 on the packet against 7 in the body
		// here.
		assertEquals(9, config.getSeqid());
		assertEquals("s1", config.getNetworkSessionKey());
		ConfigRequest c = (ConfigRequest) config.getBody();
		assertEquals("silence", c.getKey().toStringUtf8());
		assertEquals("22-8", c.getValue().toStringUtf8());
		assertEquals(7, c.getSequenceId());

		// A Chinese tag value survives the round trip as UTF-8 bytes.
		Packet tags = BaseCommand.fromJson("{\"key\":\"city\",\"value\":\"厦门\",\"sequenceId\":8}", UpdateTagCommand.class).toPacket(10, "s1");
		assertEquals(12, tags.getCmd());
		TagReportRequest t = (TagReportRequest) tags.getBody();
		assertEquals("厦门", t.getValue().toStringUtf8());
		assertEquals(8, t.getSequenceId());
	}

	@Test
	public void absentFieldsStayUnset() {
		ConfigRequest c = (ConfigRequest) BaseCommand.fromJson("{\"value\":\"on\"}", ConfigCommand.class).toPacket(1, "s").getBody();
		assertFalse(c.hasKey());
		assertEquals("on", c.getValue().toStringUtf8());
		TagReportRequest t = (TagReportRequest) BaseCommand.fromJson("{\"key\":\"k\"}", UpdateTagCommand.class).toPacket(1, "s").getBody();
		assertFalse(t.hasValue());
		// A SetAliasCommand built from JSON holding only accountId produces a body whose alias is
		// unset.
		assertFalse(((SetAliasRequest) BaseCommand.fromJson("{\"accountId\":5}", SetAliasCommand.class).toPacket(1, "s").getBody()).hasAlias());
	}
}
