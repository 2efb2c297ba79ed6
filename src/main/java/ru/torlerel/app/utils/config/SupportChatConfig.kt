/*
 * Declares the support-chat remote setting under the "support_chat" prefix, with live chat enabled
 * as the hardcoded fallback.
 */
package ru.torlerel.app.utils.config

import ru.torlerel.remoteconfig.IConfig
import ru.torlerel.remoteconfig.annotations.Config
import ru.torlerel.remoteconfig.annotations.Property

@Config(prefix = "support_chat")
abstract class SupportChatConfig : IConfig {

    @Property(name = "livechat")
    open fun getLiveChatEnabled() = true


}
