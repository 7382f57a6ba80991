// Stand-in for JPush's internal BaseCommand (a command that becomes one packet to the push server).
package cn.jpush.command;

public abstract class BaseCommand {

	// package-private: the commands override it as "final Packet buildPacket(...)"
	abstract Packet buildPacket(long seqid, String networkSessionKey);
}
