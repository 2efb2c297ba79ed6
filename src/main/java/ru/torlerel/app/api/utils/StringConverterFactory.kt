/*
 * Supplies a converter that reads a whole response body and decodes it as UTF-8 text. Instances
 * come only from create, because the constructor is private.
 */
package ru.torlerel.app.api.utils

import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter

class StringConverterFactory private constructor() : Converter.Factory() {
    fun get(type: Type): Converter<ResponseBody, String>? {
        // type must be a plain Class, since any other Type makes this cast throw. Classes that
        // String cannot be assigned to give null.
        return if (String::class.java.isAssignableFrom((type as Class<*>))) {
            StringConverter()
        } else {
            null
        }
    }

    private class StringConverter : Converter<ResponseBody, String> {
        override fun convert(body: ResponseBody): String {
            // bytes() reads the entire body into memory at once.
            val charsetB = body.bytes()
            return String(charsetB, Charsets.UTF_8)
        }
    }

    companion object {
        fun create(): StringConverterFactory {
            return StringConverterFactory()
        }
    }
}
