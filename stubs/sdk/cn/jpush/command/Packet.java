// Stand-in for JPush's internal Packet (command number, version, sequence id, session key and request body).
package cn.jpush.command;

public class Packet {
	final int cmd;
	final int version;
	final long seqid;
	final String networkSessionKey;
	final Object body;

	public Packet(int cmd, int version, long seqid, String networkSessionKey, Object body) {
		this.cmd = cmd;
		this.version = version;
		this.seqid = seqid;
		this.networkSessionKey = networkSessionKey;
		this.body = body;
	}

	public int getCmd() {
		return cmd;
	}

	public int getVersion() {
		return version;
	}

	public long getSeqid() {
		return seqid;
	}

	public String getNetworkSessionKey() {
		return networkSessionKey;
	}

	/** The request: a ConfigRequest, SetAliasRequest or TagReportRequest. */
	public Object getBody() {
		return body;
	}
}
