/*
 * Each call posts a named action with string parameters through the base client, passes the reply
 * through handleResponseData, then builds a model from it; update redirects later calls to a new
 * URL and session token.
 */
package com.sellerex.id.api

import com.sellerex.id.model.IdInfo
import com.sellerex.id.model.IdSubscriptions
import com.sellerex.id.util.then
import kotlinx.coroutines.Deferred as Promise

open class IngameSettingsApiClient(url: String, sessionToken: String?) :
	BaseApiClient(url, BearerProvider.sessionToken(sessionToken)) {

	fun getInfo(): Promise<IdInfo> {
		return post("info.get")
			.then(::handleResponseData)
			.then(::IdInfo)
	}

	fun getSettings(): Promise<IdSubscriptions> {
		return post("settings.get")
			.then(::handleResponseData)
			.then(IdSubscriptions.Companion::parse)
	}

	/**
	 * Consent is sent as the text "true" or "false" alongside the scope id.
	 */
	fun setScopeSettings(scopeId: String, consent: Boolean): Promise<IdSubscriptions.Scope> {
		return post(
			"settings.setConsent", mapOf(
				"marketing_scope" to scopeId,
				"marketing_scope_consent" to if (consent) "true" else "false"
			)
		)
			.then(::handleResponseData)
			.then(IdSubscriptions.Scope.Companion::parse)
	}

	fun setSettings(acceptMarketing: Boolean): Promise<IdSubscriptions> {
		return post("settings.set", mapOf("accept_marketing" to if (acceptMarketing) "true" else "false"))
			.then(::handleResponseData)
			.then(IdSubscriptions.Companion::parse)
	}

	/**
	 * A null token is passed to BearerProvider.sessionToken unchanged.
	 */
	fun update(url: String, sessionToken: String?) {
		updateInternal(url, BearerProvider.sessionToken(sessionToken))
	}
}
