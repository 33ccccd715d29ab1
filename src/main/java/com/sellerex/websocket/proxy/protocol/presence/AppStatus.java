package com.sellerex.websocket.proxy.protocol.presence;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import registry.MessageRegistry;

public final class AppStatus extends GeneratedMessageLite<AppStatus, AppStatus.Builder> implements AppStatusOrBuilder {
	public static final int APPLICATION_FIELD_NUMBER = 0;
	public static final int APPLICATIONACCOUNT_FIELD_NUMBER = 0;
	public static final int STATUS_TIMESTAMP_FIELD_NUMBER = 0;
	public static final int STATUS_FIELD_NUMBER = 0;
	public static final int STATUSES_FIELD_NUMBER = 0;
	public static final int SEQUENCE_NUMBER_FIELD_NUMBER = 0;
	private static final AppStatus DEFAULT_INSTANCE;
	private static volatile Parser<AppStatus> PARSER;
	private String application_;
	private String applicationAccount_;
	private long statusTimestamp_;
	private int status_;
	private Internal.ProtobufList<StatusEntry> statuses_;
	private long sequenceNumber_;

	private AppStatus() {
		String empty = (new String(new char[0])).intern();
		this.application_ = empty;
		this.statuses_ = emptyProtobufList();
		this.applicationAccount_ = empty;
	}

	public static AppStatus getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static Builder newBuilder() {
		return (Builder) DEFAULT_INSTANCE.createBuilder();
	}

	public static AppStatus parseDelimitedFrom(InputStream input) throws IOException {
		return parseDelimitedFrom(DEFAULT_INSTANCE, input);
	}

	public static AppStatus parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
		return parseFrom(DEFAULT_INSTANCE, data);
	}

	public static Parser<AppStatus> parser() {
		return DEFAULT_INSTANCE.getParserForType();
	}

	public static void access$100(AppStatus status, long value) {
		status.setSequenceNumber(value);
	}

	public static void access$1000(AppStatus status) {
		status.clearStatusTimestamp();
	}

	public static void access$1100(AppStatus status, int index, StatusEntry entry) {
		status.setStatuses(index, entry);
	}

	public static void access$1200(AppStatus status, StatusEntry entry) {
		status.addStatuses(entry);
	}

	public static void access$1300(AppStatus status, int index, StatusEntry entry) {
		status.addStatuses(index, entry);
	}

	public static void access$1400(AppStatus status, Iterable values) {
		status.addAllStatuses(values);
	}

	public static void access$1500(AppStatus status) {
		status.clearStatuses();
	}

	public static void access$1600(AppStatus status, int index) {
		status.removeStatuses(index);
	}

	public static void access$1700(AppStatus status, String value) {
		status.setApplicationAccount(value);
	}

	public static void access$1800(AppStatus status) {
		status.clearApplicationAccount();
	}

	public static void access$1900(AppStatus status, ByteString value) {
		status.setApplicationAccountBytes(value);
	}

	public static void access$200(AppStatus status) {
		status.clearSequenceNumber();
	}

	public static void access$300(AppStatus status, String value) {
		status.setApplication(value);
	}

	public static void access$400(AppStatus status) {
		status.clearApplication();
	}

	public static void access$500(AppStatus status, ByteString value) {
		status.setApplicationBytes(value);
	}

	public static void access$600(AppStatus status, int value) {
		status.setStatusValue(value);
	}

	public static void access$700(AppStatus status, AppStatusState value) {
		status.setStatus(value);
	}

	public static void access$800(AppStatus status) {
		status.clearStatus();
	}

	public static void access$900(AppStatus status, long value) {
		status.setStatusTimestamp(value);
	}

	private void clearApplication() {
		this.application_ = getDefaultInstance().getApplication();
	}

	private void clearApplicationAccount() {
		this.applicationAccount_ = getDefaultInstance().getApplicationAccount();
	}

	private void clearSequenceNumber() {
		this.sequenceNumber_ = 0L;
	}

	private void clearStatus() {
		this.status_ = 0;
	}

	private void clearStatusTimestamp() {
		this.statusTimestamp_ = 0L;
	}

	private void clearStatuses() {
		this.statuses_ = emptyProtobufList();
	}

	private void ensureStatusesIsMutable() {
		Internal.ProtobufList<StatusEntry> list = this.statuses_;
		if (!list.isModifiable()) {
			this.statuses_ = mutableCopy(list);
		}

	}

	private void addAllStatuses(Iterable<? extends StatusEntry> values) {
		this.ensureStatusesIsMutable();
		AbstractMessageLite.addAll(values, this.statuses_);
	}

	private void addStatuses(StatusEntry value) {
		value.getClass();
		this.ensureStatusesIsMutable();
		this.statuses_.add(value);
	}

	private void addStatuses(int index, StatusEntry value) {
		value.getClass();
		this.ensureStatusesIsMutable();
		this.statuses_.add(index, value);
	}

	private void removeStatuses(int index) {
		this.ensureStatusesIsMutable();
		this.statuses_.remove(index);
	}

	private void setApplication(String value) {
		value.getClass();
		this.application_ = value;
	}

	private void setApplicationAccount(String value) {
		value.getClass();
		this.applicationAccount_ = value;
	}

	private void setApplicationAccountBytes(ByteString value) {
		AbstractMessageLite.checkByteStringIsUtf8(value);
		this.applicationAccount_ = value.toStringUtf8();
	}

	private void setApplicationBytes(ByteString value) {
		AbstractMessageLite.checkByteStringIsUtf8(value);
		this.application_ = value.toStringUtf8();
	}

	private void setSequenceNumber(long value) {
		this.sequenceNumber_ = value;
	}

	private void setStatus(AppStatusState value) {
		this.status_ = value.getNumber();
	}

	private void setStatusTimestamp(long value) {
		this.statusTimestamp_ = value;
	}

	private void setStatusValue(int value) {
		this.status_ = value;
	}

	private void setStatuses(int index, StatusEntry value) {
		value.getClass();
		this.ensureStatusesIsMutable();
		this.statuses_.set(index, value);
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
			Object[] objects = new Object[]{MessageRegistry.get(150), MessageRegistry.get(151), MessageRegistry.get(152), MessageRegistry.get(153), MessageRegistry.get(154), StatusEntry.class, MessageRegistry.get(155)};
			return newMessageInfo(DEFAULT_INSTANCE,
					"\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0001\u0000\u0001\u0002\u0002\u0208\u0003\f\u0004\u0002\u0005\u001b\u0006\u0208",
					objects);
		case 3:
			return new AppStatus();
		case 4:
			return new Builder();
		case 5:
			return DEFAULT_INSTANCE;
		case 6:
			Parser<AppStatus> parser = PARSER;
			if (parser == null) {
				synchronized (AppStatus.class) {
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

	public String getApplication() {
		return this.application_;
	}

	public ByteString getApplicationBytes() {
		return ByteString.copyFromUtf8(this.application_);
	}

	public String getApplicationAccount() {
		return this.applicationAccount_;
	}

	public ByteString getApplicationAccountBytes() {
		return ByteString.copyFromUtf8(this.applicationAccount_);
	}

	public long getStatusTimestamp() {
		return this.statusTimestamp_;
	}

	public int getStatusValue() {
		return this.status_;
	}

	public AppStatusState getStatus() {
		AppStatusState state = AppStatusState.forNumber(this.status_);
		if (state == null) {
			state = AppStatusState.UNRECOGNIZED;
		}

		return state;
	}

	public List<StatusEntry> getStatusesList() {
		return this.statuses_;
	}

	public List<? extends StatusEntryOrBuilder> getStatusesOrBuilderList() {
		return this.statuses_;
	}

	public int getStatusesCount() {
		return this.statuses_.size();
	}

	public StatusEntry getStatuses(int index) {
		return this.statuses_.get(index);
	}

	public StatusEntryOrBuilder getStatusesOrBuilder(int index) {
		return this.statuses_.get(index);
	}

	public long getSequenceNumber() {
		return this.sequenceNumber_;
	}

	public static Builder newBuilder(AppStatus prototype) {
		return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
	}

	public static AppStatus parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
		return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
	}

	public static AppStatus parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
	}

	public static AppStatus parseFrom(ByteString data) throws InvalidProtocolBufferException {
		return parseFrom(DEFAULT_INSTANCE, data);
	}

	public static AppStatus parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
	}

	public static AppStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return parseFrom(DEFAULT_INSTANCE, data);
	}

	public static AppStatus parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
	}

	public static AppStatus parseFrom(InputStream input) throws IOException {
		return parseFrom(DEFAULT_INSTANCE, input);
	}

	public static AppStatus parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
		return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
	}

	public static AppStatus parseFrom(CodedInputStream input) throws IOException {
		return parseFrom(DEFAULT_INSTANCE, input);
	}

	public static AppStatus parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
		return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
	}

	static {
		MessageRegistry.register(AppStatus.class, 48);
		AppStatus instance = new AppStatus();
		DEFAULT_INSTANCE = instance;
		GeneratedMessageLite.registerDefaultInstance(AppStatus.class, instance);
	}

	public static final class Builder extends GeneratedMessageLite.Builder<AppStatus, Builder> implements AppStatusOrBuilder {
		public Builder() {
			super(AppStatus.DEFAULT_INSTANCE);
		}
	}
}
