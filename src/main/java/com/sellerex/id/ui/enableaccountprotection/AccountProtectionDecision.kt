/*
 * Lists the three choices the change-account-protection dialog can report.
 */
package com.sellerex.id.ui.enableaccountprotection

internal enum class AccountProtectionDecision {
    RESET, DEACTIVATE, CANCEL
}
