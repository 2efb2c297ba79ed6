/*
 * Declares the captcha hint text as a remote setting, keyed captcha_hint_string, with a Russian
 * default phrase.
 */
package ru.torlerel.app.utils.config

import ru.torlerel.remoteconfig.IConfig
import ru.torlerel.remoteconfig.annotations.Config
import ru.torlerel.remoteconfig.annotations.Property

@Config(prefix = "captcha_hint")
abstract class CaptchaHintConfig : IConfig {
    @Property(name = "string")
    open fun getHintString(): String = "Введите только красные цифры"
}
