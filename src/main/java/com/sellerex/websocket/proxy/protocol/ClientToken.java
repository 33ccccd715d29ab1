package com.sellerex.websocket.proxy.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;


import registry.MessageRegistry;

public final class ClientToken extends GeneratedMessageLite<ClientToken, ClientToken.Builder>
		implements MessageLiteOrBuilder {
	private ClientToken() {
		char[] chars = new char[0];
		String empty = new String(chars).intern();
		dEPRECATEDToken_ = empty;
		language_ = empty;
		accountToken_ = empty;
		appToken_ = empty;
		androidId_ = empty;
		appleIdfv_ = empty;
	}

	public static final int VERSION_FIELD_NUMBER = 0;
	private int version_;
	public int getVersion() {
		return version_;
	}
	public final void setVersion(int value) {

		version_ = value;
	}
	private void clearVersion() {

		version_ = 0;
	}

	public static final int PLATFORM_FIELD_NUMBER = 0;
	private int platform_;
	public int getPlatformValue() {
		return platform_;
	}
	private void setPlatformValue(int value) {
		platform_ = value;
	}
	public Platform getPlatform() {
		Platform result;
		if (platform_ == 0) {
			result = Platform.PLATFORM_UNSPECIFIED;
		} else if (platform_ == 1) {
			result = Platform.PLATFORM_ANDROID;
		} else if (platform_ == 2) {
			result = Platform.PLATFORM_IOS;
		} else {
			result = null;
		}
		return result == null ? Platform.UNRECOGNIZED : result;
	}
	public final void setPlatform(Platform value) {
		platform_ = value.getNumber();
	}
	private void clearPlatform() {

		platform_ = 0;
	}

	public static final int LANGUAGE_FIELD_NUMBER = 0;
	private String language_;
	public String getLanguage() {
		return language_;
	}
	public ByteString
	getLanguageBytes() {
		return ByteString.copyFromUtf8(language_);
	}
	public final void setLanguage(
			String value) {
		value.getClass();

		language_ = value;
	}
	private void clearLanguage() {

		language_ = getDefaultInstance().getLanguage();
	}
	private void setLanguageBytes(
			ByteString value) {
		com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
		language_ = value.toStringUtf8();
	}

	public static final int SDK_VERSION_FIELD_NUMBER = 0;
	private int sdkVersion_;
	public int getSdkVersion() {
		return sdkVersion_;
	}
	public final void setSdkVersion(int value) {

		sdkVersion_ = value;
	}
	private void clearSdkVersion() {

		sdkVersion_ = 0;
	}

	public static final int ACCOUNT_TOKEN_FIELD_NUMBER = 0;
	private String accountToken_;
	public String getAccountToken() {
		return accountToken_;
	}
	public ByteString
	getAccountTokenBytes() {
		return ByteString.copyFromUtf8(accountToken_);
	}
	public final void setAccountToken(
			String value) {
		value.getClass();

		accountToken_ = value;
	}
	private void clearAccountToken() {

		accountToken_ = getDefaultInstance().getAccountToken();
	}
	private void setAccountTokenBytes(
			ByteString value) {
		com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
		accountToken_ = value.toStringUtf8();
	}

	public static final int DEPRECATED_TOKEN_FIELD_NUMBER = 0;
	private String dEPRECATEDToken_;
	public String getDEPRECATEDToken() {
		return dEPRECATEDToken_;
	}
	public ByteString
	getDEPRECATEDTokenBytes() {
		return ByteString.copyFromUtf8(dEPRECATEDToken_);
	}
	private void setDEPRECATEDToken(
			String value) {
		value.getClass();

		dEPRECATEDToken_ = value;
	}
	private void clearDEPRECATEDToken() {

		dEPRECATEDToken_ = getDefaultInstance().getDEPRECATEDToken();
	}
	private void setDEPRECATEDTokenBytes(
			ByteString value) {
		com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
		dEPRECATEDToken_ = value.toStringUtf8();
	}

	public static final int APPLE_IDFV_FIELD_NUMBER = 0;
	private String appleIdfv_;
	public String getAppleIdfv() {
		return appleIdfv_;
	}
	public ByteString
	getAppleIdfvBytes() {
		return ByteString.copyFromUtf8(appleIdfv_);
	}
	private void setAppleIdfv(
			String value) {
		value.getClass();

		appleIdfv_ = value;
	}
	private void clearAppleIdfv() {

		appleIdfv_ = getDefaultInstance().getAppleIdfv();
	}
	private void setAppleIdfvBytes(
			ByteString value) {
		com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
		appleIdfv_ = value.toStringUtf8();
	}

	public static final int ANDROID_ID_FIELD_NUMBER = 0;
	private String androidId_;
	public String getAndroidId() {
		return androidId_;
	}
	public ByteString
	getAndroidIdBytes() {
		return ByteString.copyFromUtf8(androidId_);
	}
	public final void setAndroidId(
			String value) {
		value.getClass();

		androidId_ = value;
	}
	private void clearAndroidId() {

		androidId_ = getDefaultInstance().getAndroidId();
	}
	private void setAndroidIdBytes(
			ByteString value) {
		com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
		androidId_ = value.toStringUtf8();
	}

	public static final int APP_TOKEN_FIELD_NUMBER = 0;
	private String appToken_;
	public String getAppToken() {
		return appToken_;
	}
	public ByteString getAppTokenBytes() {
		return ByteString.copyFromUtf8(appToken_);
	}
	public final void setAppToken(
			String value) {
		value.getClass();

		appToken_ = value;
	}
	private void clearAppToken() {

		appToken_ = getDefaultInstance().getAppToken();
	}
	private void setAppTokenBytes(
			ByteString value) {
		com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
		appToken_ = value.toStringUtf8();
	}

	public static ClientToken parseFrom(
			ByteString data)
			throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
	}
	public static ClientToken parseFrom(
			ByteString data,
			ExtensionRegistryLite registry)
			throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
	}
	public static ClientToken parseFrom(byte[] data)
			throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
	}
	public static ClientToken parseFrom(
			byte[] data,
			ExtensionRegistryLite registry)
			throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
	}
	public static ClientToken parseFrom(InputStream input) throws IOException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
	}
	public static ClientToken parseFrom(
			InputStream input,
			ExtensionRegistryLite registry)
			throws IOException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, registry);
	}
	public static ClientToken parseDelimitedFrom(InputStream input)
			throws IOException {
		return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
	}
	public static ClientToken parseDelimitedFrom(
			InputStream input,
			ExtensionRegistryLite registry) throws IOException {
		return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, registry);
	}
	public static ClientToken parseFrom(
			CodedInputStream input)
			throws IOException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
	}
	public static ClientToken parseFrom(
			CodedInputStream input,
			ExtensionRegistryLite registry)
			throws IOException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, registry);
	}
	public static ClientToken parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
	}
	public static ClientToken parseFrom(ByteBuffer data,
			ExtensionRegistryLite registry) throws InvalidProtocolBufferException{
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
	}

	public static Builder newBuilder() {
		return (Builder) DEFAULT_INSTANCE.createBuilder();
	}
	public static Builder newBuilder(ClientToken prototype) {
		return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
	}

	public static final class Builder extends
			GeneratedMessageLite.Builder<ClientToken, Builder> implements MessageLiteOrBuilder {
		public Builder() {
			super(ClientToken.DEFAULT_INSTANCE);
		}

	}
	@Override
	@SuppressWarnings({"unchecked", "fallthrough"})
	public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method,
																			 Object arg0, Object arg1) {
		switch (method.ordinal()) {
			case 3:
				return new ClientToken();
			case 4:
				return new Builder();
			case 2: {
				Object[] objects = new Object[] {
						MessageRegistry.get(311),
						MessageRegistry.get(312),
						MessageRegistry.get(313),
						MessageRegistry.get(314),
						MessageRegistry.get(315),
						MessageRegistry.get(316),
						MessageRegistry.get(317),
						MessageRegistry.get(318),
						MessageRegistry.get(319),
				};
				String info =
						"\u0000\t\u0000\u0000\u0001\t\t\u0000\u0000\u0000\u0001\u0004\u0002\u0004\u0003\f\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0208\b\u0208\t\u0208";
				return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
			}

			case 5:
				return DEFAULT_INSTANCE;

			case 6: {
				Parser<ClientToken> parser = PARSER;
				if (parser == null) {
					synchronized (ClientToken.class) {
						parser = PARSER;
						if (parser == null) {
							parser =
									new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
							PARSER = parser;
						}
					}
				}
				return parser;
			}
			case 0:
				return (byte) 1;
			case 1:
				return null;
		}
		throw new UnsupportedOperationException();
	}

	private static final ClientToken DEFAULT_INSTANCE;
	static {
		MessageRegistry.register(ClientToken.class, 50);
		ClientToken defaultInstance = new ClientToken();
		GeneratedMessageLite.registerDefaultInstance(ClientToken.class, defaultInstance);
		DEFAULT_INSTANCE = defaultInstance;
	}

	public static ClientToken getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	private static volatile Parser<ClientToken> PARSER;

	public static Parser<ClientToken> parser() {
		return DEFAULT_INSTANCE.getParserForType();
	}
}
