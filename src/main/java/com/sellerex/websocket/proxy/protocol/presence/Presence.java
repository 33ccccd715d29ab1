package com.sellerex.websocket.proxy.protocol.presence;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.sellerex.websocket.proxy.protocol.common.IdSocialAccount;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import registry.MessageRegistry;

public final class Presence extends GeneratedMessageLite<Presence, Presence.Builder> implements PresenceOrBuilder {
	public static final int OBSOLETE_ACCOUNT_FIELD_NUMBER = 0;
	public static final int ACCOUNT_FIELD_NUMBER = 0;
	public static final int STATUS_FIELD_NUMBER = 0;
	private static final Presence DEFAULT_INSTANCE;
	private static volatile Parser<Presence> PARSER;
	private IdSocialAccount oBSOLETEAccount_;
	private String account_;
	private Internal.ProtobufList<AppStatus> status_;

	private Presence() {
		String empty = (new String(new char[0])).intern();
		this.account_ = empty;
		this.status_ = emptyProtobufList();
	}

	public static Presence getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static Builder newBuilder() {
		return (Builder) DEFAULT_INSTANCE.createBuilder();
	}

	public static void access$100(Presence presence, IdSocialAccount account) {
		presence.setOBSOLETEAccount(account);
	}

	public static void access$1000(Presence presence, Iterable values) {
		presence.addAllStatus(values);
	}

	public static void access$1100(Presence presence) {
		presence.clearStatus();
	}

	public static void access$1200(Presence presence, int index) {
		presence.removeStatus(index);
	}

	public static void access$200(Presence presence, IdSocialAccount account) {
		presence.mergeOBSOLETEAccount(account);
	}

	public static void access$300(Presence presence) {
		presence.clearOBSOLETEAccount();
	}

	public static void access$400(Presence presence, String value) {
		presence.setAccount(value);
	}

	public static void access$500(Presence presence) {
		presence.clearAccount();
	}

	public static void access$600(Presence presence, ByteString value) {
		presence.setAccountBytes(value);
	}

	public static void access$700(Presence presence, int index, AppStatus status) {
		presence.setStatus(index, status);
	}

	public static void access$800(Presence presence, AppStatus status) {
		presence.addStatus(status);
	}

	public static void access$900(Presence presence, int index, AppStatus status) {
		presence.addStatus(index, status);
	}

	private void clearAccount() {
		this.account_ = getDefaultInstance().getAccount();
	}

	private void clearOBSOLETEAccount() {
		this.oBSOLETEAccount_ = null;
	}

	private void clearStatus() {
		this.status_ = emptyProtobufList();
	}

	private void ensureStatusIsMutable() {
		Internal.ProtobufList<AppStatus> list = this.status_;
		if (!list.isModifiable()) {
			this.status_ = mutableCopy(list);
		}

	}

	private void addAllStatus(Iterable<? extends AppStatus> values) {
		this.ensureStatusIsMutable();
		AbstractMessageLite.addAll(values, this.status_);
	}

	private void addStatus(AppStatus value) {
		value.getClass();
		this.ensureStatusIsMutable();
		this.status_.add(value);
	}

	private void addStatus(int index, AppStatus value) {
		value.getClass();
		this.ensureStatusIsMutable();
		this.status_.add(index, value);
	}

	private void removeStatus(int index) {
		this.ensureStatusIsMutable();
		this.status_.remove(index);
	}

	private void mergeOBSOLETEAccount(IdSocialAccount value) {
		value.getClass();
		IdSocialAccount current = this.oBSOLETEAccount_;
		if (current != null && current != IdSocialAccount.getDefaultInstance()) {
			GeneratedMessageLite.Builder builder = IdSocialAccount.newBuilder(this.oBSOLETEAccount_);
			builder.mergeFrom(value);
			this.oBSOLETEAccount_ = (IdSocialAccount) builder.buildPartial();
		} else {
			this.oBSOLETEAccount_ = value;
		}

	}

	public static Parser<Presence> parser() {
		return DEFAULT_INSTANCE.getParserForType();
	}

	public static Presence parseDelimitedFrom(InputStream input) throws IOException {
		return parseDelimitedFrom(DEFAULT_INSTANCE, input);
	}

	private void setAccount(String value) {
		value.getClass();
		this.account_ = value;
	}

	private void setAccountBytes(ByteString value) {
		AbstractMessageLite.checkByteStringIsUtf8(value);
		this.account_ = value.toStringUtf8();
	}

	private void setOBSOLETEAccount(IdSocialAccount value) {
		value.getClass();
		this.oBSOLETEAccount_ = value;
	}

	private void setStatus(int index, AppStatus value) {
		value.getClass();
		this.ensureStatusIsMutable();
		this.status_.set(index, value);
	}

	public static Presence parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
		return parseFrom(DEFAULT_INSTANCE, data);
	}

	// Cases follow the ordinals of GeneratedMessageLite.MethodToInvoke.
	@Override
	public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
		switch (method.ordinal()) {
		case 0:
			return (byte) 1;
		case 1:
			return null;
		case 2:
			Object[] objects = new Object[]{MessageRegistry.get(0), MessageRegistry.get(1), MessageRegistry.get(2),
					AppStatus.class};
			return newMessageInfo(DEFAULT_INSTANCE,
					"\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0001\u0000\u0001\t\u0002\u0208\u0003\u001b",
					objects);
		case 3:
			return new Presence();
		case 4:
			return new Builder();
		case 5:
			return DEFAULT_INSTANCE;
		case 6:
			Parser<Presence> parser = PARSER;
			if (parser == null) {
				synchronized (Presence.class) {
					parser = PARSER;
					if (parser == null) {
						parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
						PARSER = parser;
					}
				}
			}

			return parser;
		default:
			throw new UnsupportedOperationException();
		}
	}

	public boolean hasOBSOLETEAccount() {
		return this.oBSOLETEAccount_ != null;
	}

	public IdSocialAccount getOBSOLETEAccount() {
		IdSocialAccount account = this.oBSOLETEAccount_;
		return account == null ? IdSocialAccount.getDefaultInstance() : account;
	}

	public String getAccount() {
		return this.account_;
	}

	public ByteString getAccountBytes() {
		return ByteString.copyFromUtf8(this.account_);
	}

	public List<AppStatus> getStatusList() {
		return this.status_;
	}

	public List<? extends AppStatusOrBuilder> getStatusOrBuilderList() {
		return this.status_;
	}

	public int getStatusCount() {
		return this.status_.size();
	}

	public AppStatus getStatus(int index) {
		return this.status_.get(index);
	}

	public AppStatusOrBuilder getStatusOrBuilder(int index) {
		return this.status_.get(index);
	}

	public static Builder newBuilder(Presence prototype) {
		return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
	}

	public static Presence parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
		return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
	}

	public static Presence parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
	}

	public static Presence parseFrom(ByteString data) throws InvalidProtocolBufferException {
		return parseFrom(DEFAULT_INSTANCE, data);
	}

	public static Presence parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
	}

	public static Presence parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return parseFrom(DEFAULT_INSTANCE, data);
	}

	public static Presence parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
	}

	public static Presence parseFrom(InputStream input) throws IOException {
		return parseFrom(DEFAULT_INSTANCE, input);
	}

	public static Presence parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
		return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
	}

	public static Presence parseFrom(CodedInputStream input) throws IOException {
		return parseFrom(DEFAULT_INSTANCE, input);
	}

	public static Presence parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
		return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
	}

	static {
		MessageRegistry.register(Presence.class, 37);
		Presence instance = new Presence();
		DEFAULT_INSTANCE = instance;
		GeneratedMessageLite.registerDefaultInstance(Presence.class, instance);
	}

	public static final class Builder extends GeneratedMessageLite.Builder<Presence, Builder> implements PresenceOrBuilder {
		public Builder() {
			super(Presence.DEFAULT_INSTANCE);
		}
	}
}
