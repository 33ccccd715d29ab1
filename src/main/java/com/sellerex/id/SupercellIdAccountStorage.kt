package com.sellerex.id

/**
 * Persists accounts and the pending login and registration state between sessions.
 */
interface SupercellIdAccountStorage {
    val currentAccount: IdAccount?
    val accounts: Array<IdAccount>
    /**
     * The account's email (null when not known) is passed through with the account id.
     */
    fun forgetAccount(accountId: String, email: String?)
    val isTutorialComplete: Boolean
    fun setTutorialComplete()
    val pendingLogin: IdLoginDetails?
    fun setPendingLoginWithEmail(email: String, remember: Boolean)
    fun clearPendingLogin()
    val pendingRegistration: IdPendingRegistration?
    fun setPendingRegistrationWithEmail(email: String, remember: Boolean)
    fun clearPendingRegistration()
}
