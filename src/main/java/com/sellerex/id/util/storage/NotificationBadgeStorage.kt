/*
 * Updates the notification badge state by wrapping each change in an Action and passing it to the
 * inherited action method. Each Action maps the current data, which may be null, to new data. The
 * setters build a fresh record with zero or false defaults when none exists, while
 * AddReceivedInvites only adjusts an existing record.
 */
package com.sellerex.id.util.storage

internal class NotificationBadgeStorage : Storage<NotificationBadgeData>() {

    fun setNeedsOnboardingTo(value: Boolean) {
        action(Action.SetNeedsOnboardingTo(value))
    }

    fun setReceivedInvitesTo(count: Int) {
        action(Action.SetReceivedInvitesTo(count))
    }

    fun addReceivedInvites(delta: Int) {
        action(Action.AddReceivedInvites(delta))
    }

    fun setReceivedDonationsTo(count: Int) {
        action(Action.SetReceivedDonationsTo(count))
    }

    sealed class Action : Actionable<NotificationBadgeData> {
        data class SetNeedsOnboardingTo(val value: Boolean) : Action() {
            override fun invoke(data: NotificationBadgeData?) =
                    data?.copy(needsOnboarding = value) ?: NotificationBadgeData(value, 0, 0)
        }

        data class SetReceivedInvitesTo(val count: Int) : Action() {
            override fun invoke(data: NotificationBadgeData?): NotificationBadgeData {
                return data?.copy(receivedInvites = count) ?: NotificationBadgeData(false, count, 0)
            }
        }

        data class AddReceivedInvites(val delta: Int) : Action() {
            override fun invoke(data: NotificationBadgeData?): NotificationBadgeData? {
                // With no data yet this yields null rather than a new record, so a delta is only
                // applied once a setter has created the data; for example, 3 invites with a delta
                // of -1 gives 2.
                return data?.copy(receivedInvites = data.receivedInvites + delta)
            }
        }

        data class SetReceivedDonationsTo(val count: Int) : Action() {
            override fun invoke(data: NotificationBadgeData?): NotificationBadgeData {
                return data?.copy(receivedDonations = count) ?: NotificationBadgeData(false, 0, count)
            }
        }

    }
}
