/*
 * Character helpers for section labels, and an Android version check.
 */
package dralalio.launcher.util

import android.os.Build

object CharUtils {
    fun isBasicLetter(char: Char) = char in 'A'..'Z'

    /**
     * Reads a whole code point, so a letter outside the Basic Multilingual Plane comes back as its
     * full surrogate pair; an index past the end throws.
     */
    fun letterAt(text: CharSequence, index: Int) = String(Character.toChars(Character.codePointAt(text, index)))
}

object Platform {
    /**
     * True on API level 24 and later.
     */
    val isRecentSdk get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
}
