/*
 * Keeps a user's account details in nullable fields and moves them to and from SharedPreferences
 * under fixed string keys. save writes each field through the editor, load reads back only the
 * keys the preferences already hold, and clear removes the same keys and nulls every field. from
 * merges a newer UserInfo into this one in place. save and clear only stage edits on the editor
 * they are given, so the caller has to apply or commit it.
 */
package ru.torlerel.app.controllers.account.data

import android.content.SharedPreferences
import ru.torlerel.app.controllers.account.data.common.PreferenceSavableImpl
import ru.torlerel.app.controllers.account.data.common.putBooleanNotNull
import ru.torlerel.app.controllers.account.data.common.putIntNotNull
import ru.torlerel.app.controllers.account.data.common.putLongNotNull
import ru.torlerel.app.controllers.account.data.common.putStringNotNull

/**
 * Every field is nullable, and null means "not known". emailActionType and prevEmailChangesTime
 * start at 0, but after clear they become null, not 0.
 */
class UserInfo(
    var login: String? =null,
    var vip: Boolean? = null,
    var firstName: String? =null,
    var lastName: String? =null,
    var cache: Boolean? = null,
    var phoneNumber: String? = null,
    var email: String? = null,
    var isActivationNeed: Boolean? = null,
    var emailApprove: Boolean? = null,
    var priorityStatus: String? = null,
    var emailActionType: Int? = 0,
    var prevEmailChangesTime: Long? = 0,
    var messageText: String? = null,
    var messageType: String? = null
) : PreferenceSavableImpl() {

    /**
     * Each key string is the name a field is stored under. It differs from the property name
     * (isActivationNeed is stored as "pd_activation_need"). Changing a string leaves values saved
     * under the old name unread.
     */
    private companion object {

        private var KEY_LOGIN = "login"
        private var KEY_VIP = "vip"
        private var KEY_FIRSTNAME = "first_name"
        private var KEY_LASTNAME = "last_name"
        private var KEY_CACHE = "cache"
        private var KEY_PHONE = "phone"
        private var KEY_EMAIL = "email"
        private var KEY_IS_ACTIVATION_NEED = "pd_activation_need"
        private var KEY_EMAIL_APPROVED = "email_approve"
        private var KEY_EMAIL_ACTION_TYPE = "action_type"
        private var KEY_PREV_EMAIL_CHANGES = "prev_email_change"
        private var KEY_STATUS_PRIORITY = "priority_status"
        private var KEY_MESSAGE_TEXT = "auth_message_text"
        private var KEY_MESSAGE_TYPE = "auth_message_type"
    }


    /**
     * Writes all fourteen fields with the common putXNotNull helpers, one for each value type.
     * Nothing is written to disk until the caller applies or commits the editor.
     */
    override fun save(editor: SharedPreferences.Editor) {
        editor.putStringNotNull(KEY_LOGIN, login)
        editor.putStringNotNull(KEY_FIRSTNAME, firstName)
        editor.putStringNotNull(KEY_LASTNAME, lastName)
        editor.putBooleanNotNull(KEY_VIP, vip)
        editor.putBooleanNotNull(KEY_CACHE, cache)
        editor.putStringNotNull(KEY_PHONE, phoneNumber)
        editor.putStringNotNull(KEY_EMAIL, email)
        editor.putBooleanNotNull(KEY_IS_ACTIVATION_NEED, isActivationNeed)
        editor.putBooleanNotNull(KEY_EMAIL_APPROVED, emailApprove)
        editor.putIntNotNull(KEY_EMAIL_ACTION_TYPE, emailActionType)
        editor.putLongNotNull(KEY_PREV_EMAIL_CHANGES, prevEmailChangesTime)
        editor.putStringNotNull(KEY_STATUS_PRIORITY, priorityStatus)
        editor.putStringNotNull(KEY_MESSAGE_TEXT, messageText)
        editor.putStringNotNull(KEY_MESSAGE_TYPE, messageType)
    }

    /**
     * Each field is assigned only when its key exists, so a missing key leaves the current value
     * as it was. For example, if "vip" was never saved, vip keeps its constructor value of null
     * rather than becoming false.
     */
    override fun load(preferences: SharedPreferences) {
        if (preferences.contains(KEY_LOGIN)) {
            login = preferences.getString(KEY_LOGIN, "")
        }

        if (preferences.contains(KEY_FIRSTNAME)) {
            firstName = preferences.getString(KEY_FIRSTNAME, "")
        }

        if (preferences.contains(KEY_LASTNAME)) {
            lastName = preferences.getString(KEY_LASTNAME, "")
        }

        if (preferences.contains(KEY_VIP)) {
            vip = preferences.getBoolean(KEY_VIP, false)
        }

        if (preferences.contains(KEY_CACHE)) {
            cache = preferences.getBoolean(KEY_CACHE, false)
        }

        if (preferences.contains(KEY_PHONE)) {
            phoneNumber = preferences.getString(KEY_PHONE, "")
        }

        if (preferences.contains(KEY_EMAIL)) {
            email = preferences.getString(KEY_EMAIL, "")
        }

        if (preferences.contains(KEY_IS_ACTIVATION_NEED)) {
            isActivationNeed = preferences.getBoolean(KEY_IS_ACTIVATION_NEED, false)
        }

        if (preferences.contains(KEY_EMAIL_APPROVED)) {
            emailApprove = preferences.getBoolean(KEY_EMAIL_APPROVED, false)
        }

        if (preferences.contains(KEY_EMAIL_ACTION_TYPE)) {
            emailActionType = preferences.getInt(KEY_EMAIL_ACTION_TYPE, 0)
        }

        if(preferences.contains(KEY_PREV_EMAIL_CHANGES)){
            prevEmailChangesTime = preferences.getLong(KEY_PREV_EMAIL_CHANGES, 0)
        }

        if (preferences.contains(KEY_STATUS_PRIORITY)) {
            priorityStatus = preferences.getString(KEY_STATUS_PRIORITY, "")
        }

        if(preferences.contains(KEY_MESSAGE_TEXT)){
            messageText = preferences.getString(KEY_MESSAGE_TEXT, "")
        }

        if(preferences.contains(KEY_MESSAGE_TYPE)){
            messageType = preferences.getString(KEY_MESSAGE_TYPE, "")
        }
    }

    /**
     * The removals only take effect once the caller applies or commits the editor. The in-memory
     * fields are reset at once either way.
     */
    override fun clear(editor: SharedPreferences.Editor) {
        editor.remove(KEY_LOGIN)
        editor.remove(KEY_FIRSTNAME)
        editor.remove(KEY_LASTNAME)
        editor.remove(KEY_VIP)
        editor.remove(KEY_CACHE)
        editor.remove(KEY_PHONE)
        editor.remove(KEY_EMAIL)
        editor.remove(KEY_IS_ACTIVATION_NEED)
        editor.remove(KEY_EMAIL_APPROVED)
        editor.remove(KEY_EMAIL_ACTION_TYPE)
        editor.remove(KEY_PREV_EMAIL_CHANGES)
        editor.remove(KEY_STATUS_PRIORITY)
        editor.remove(KEY_MESSAGE_TEXT)
        editor.remove(KEY_MESSAGE_TYPE)

        // Resetting the fields too keeps this object from later writing the old values back
        // through save.
        login = null
        firstName = null
        lastName = null
        vip = null
        cache = null
        phoneNumber = null
        email = null
        isActivationNeed = null
        emailApprove = null
        emailActionType = null
        prevEmailChangesTime = null
        priorityStatus = null
        messageText = null
        messageType = null
    }

    /**
     * Merges info into this object and returns this for chaining. Most fields take info's value
     * only when it is non-null. With login = "a" here and info.login = null, login stays "a".
     */
    fun from(info: UserInfo): UserInfo {
        login = info.login ?: login
        vip = info.vip ?: vip
        firstName = info.firstName ?: firstName
        lastName = info.lastName ?: lastName
        cache = info.cache // always set value
        phoneNumber = info.phoneNumber ?: phoneNumber
        email = info.email ?: email
        isActivationNeed = info.isActivationNeed ?: isActivationNeed
        emailApprove = info.emailApprove ?: emailApprove
        emailActionType = info.emailActionType ?: emailActionType
        prevEmailChangesTime = info.prevEmailChangesTime ?: prevEmailChangesTime
        priorityStatus = info.priorityStatus ?: priorityStatus
        // Like cache, both message fields are copied even when null. A merge whose info carries no
        // message clears any earlier messageText and messageType.
        messageText = info.messageText
        messageType = info.messageType
        return this
    }
}
