// Stand-in for JPush's internal protobuf model SetAliasRequest.
package cn.jpush.proto.model;

public class SetAliasRequest {

	final long accountId;
	final AliasInfo alias;

	SetAliasRequest(long accountId, AliasInfo alias) {
		this.accountId = accountId;
		this.alias = alias;
	}

	public long getAccountId() {
		return accountId;
	}

	public boolean hasAlias() {
		return alias != null;
	}

	/**
	 * Gives null when unset, where protobuf gives the default instance.
	 */
	public AliasInfo getAlias() {
		return alias;
	}

	public static SetAliasRequestBuilder newBuilder() {
		return new SetAliasRequestBuilder();
	}
}
