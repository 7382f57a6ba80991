// Stand-in for JPush's internal BaseCommand (a command that becomes one packet to the push server). Commands
// are read from JSON as JPush's repackaged gson reads them: only the fields marked with its @Expose.
package cn.jpush.command;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.jpush.annotations.Expose;

public abstract class BaseCommand {
	private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
		@Override
		public boolean shouldSkipField(FieldAttributes field) {
			return field.getAnnotation(Expose.class) == null;
		}

		@Override
		public boolean shouldSkipClass(Class<?> type) {
			return false;
		}
	}).create();

	// package-private: the commands override it as "final Packet buildPacket(...)"
	abstract Packet buildPacket(long seqid, String networkSessionKey);

	public static <T extends BaseCommand> T fromJson(String json, Class<T> type) {
		return GSON.fromJson(json, type);
	}

	/** The packet that carries this command in the session, as the sequence number seqid. */
	public final Packet toPacket(long seqid, String networkSessionKey) {
		return buildPacket(seqid, networkSessionKey);
	}
}
