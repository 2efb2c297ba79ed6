/*
 * Uses the library FileProvider unchanged, under this package's own class name.
 */
package ru.torlerel.app.update

import androidx.core.content.FileProvider

class GenericFileProvider : FileProvider() {

}
