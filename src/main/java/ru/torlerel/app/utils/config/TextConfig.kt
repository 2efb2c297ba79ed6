/*
 * Holds invite text and a rules document link under the "text" prefix; unlike the other views,
 * neither getter is marked as a remote property.
 */
package ru.torlerel.app.utils.config

import ru.torlerel.remoteconfig.IConfig
import ru.torlerel.remoteconfig.annotations.Config

@Config(prefix = "text")
abstract class TextConfig : IConfig {

    /**
     * The %s placeholder must be filled by the caller, for example with String.format, before the
     * text is shown.
     */
    open fun getInviteText() = "Скачай мобильное приложение букмекерской конторы Вектор https://bookmaker.example/apps " +
            "\n Укажи при регистрации промокод %s и получи 500 рублей на счет!"

    open fun getRulesUrl() = "https://www.bookmaker.example/help/assets/file/42811611326.pdf"

}
