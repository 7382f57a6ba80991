// Stand-in for JPush's internal protobuf builder of SetAliasRequest.
package cn.jpush.proto.model;

public class SetAliasRequestBuilder {

	private long accountId;
	private AliasInfo alias;

	public SetAliasRequestBuilder setAccountId(long accountId) {
		this.accountId = accountId;
		return this;
	}

	/**
	 * Null is kept; protobuf setters throw NullPointerException.
	 */
	public SetAliasRequestBuilder setAlias(AliasInfo alias) {
		this.alias = alias;
		return this;
	}

	public SetAliasRequest build() {
		return new SetAliasRequest(accountId, alias);
	}
}
