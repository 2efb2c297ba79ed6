package ru.torlerel.app.api.services.retrofit.generators.cipher

import android.annotation.SuppressLint
import java.security.Key
import java.util.Date
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

@SuppressLint("GetInstance")
object Aes256 {
    private var secretKeyStr: String = "PLACEHOLDER_SECRET_KEY_32_CHARS_"

    /**
     * Maps each digit character to ((digit + 7) * 3) % 10. For example, '0' gives 1, '1' gives 4
     * and '9' gives 8.
     */
    private val timestampAssociate = (0..9).map { it.toString().first() to ((it + 7) * 3) % 10 }.toMap()


    /**
     * Runs one AES pass in the given mode; any failure is printed and then rethrown unchanged to
     * the caller.
     */
    private fun makeAes(rawMessage: ByteArray, cipherMode: Int, secretKey: Key): ByteArray {
        try {
            val cipher = Cipher.getInstance("AES")
            cipher.init(cipherMode, secretKey)
            return cipher.doFinal(rawMessage)
        } catch (ex: Exception) {
            ex.printStackTrace()
            throw ex
        }
    }

    fun encript(rawMessage: ByteArray): ByteArray {
        // The key is derived from the current second, and these digits are appended unencrypted so
        // that decript can rebuild the same key.
        val timestamp = (Date().time / 1000).toString()

        val ended = makeAes(rawMessage, Cipher.ENCRYPT_MODE, getSecret(timestamp))
        return ended + timestamp.toByteArray()
    }

    // the last 10 bytes hold the timestamp the key was derived from
    fun decript(msgWithTimestamp: ByteArray): ByteArray {
        // The input must be at least 10 bytes long; everything before the 10-byte suffix is
        // ciphertext.
        val msg = msgWithTimestamp.sliceArray(0 until (msgWithTimestamp.size - 10))
        val timestamp = String(msgWithTimestamp.sliceArray((msgWithTimestamp.size - 10) until msgWithTimestamp.size))
        return decript(msg, timestamp)
    }

    fun decript(rawMessage: ByteArray, timestamp: String): ByteArray {
        return makeAes(rawMessage, Cipher.DECRYPT_MODE, getSecret(timestamp))
    }

    /**
     * The timestamp must be exactly 10 characters, and every one must be a digit, otherwise
     * getValue throws.
     */
    fun getSecret(timestamp: String): Key {
        if (timestamp.length != 10) throw Exception("Invalid timestamp")
        val sb = StringBuilder(secretKeyStr)

        timestamp.toCharArray().forEachIndexed { index, char ->
            // replace one character in each 3-character group so the key depends on the timestamp
            val newChar = timestampAssociate.getValue(char)
            // Each digit rewrites one character in its own 3-character group. For example, digit
            // '0' at index 2 maps to 1, so position 2*3+1=7 becomes "1". The highest position is
            // 29, so the key string needs at least 30 characters.
            sb.replace(index * 3 + (newChar % 3), (index * 3) + (newChar % 3) + 1, newChar.toString())
        }
        return SecretKeySpec(sb.toString().toByteArray(), "AES")
    }
}
