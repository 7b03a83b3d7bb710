/*
 * Turns text into an uppercase section key and uses "#" for empty text. toSectionKey removes
 * accents through NFKD decomposition and, when resolve is set, asks resolveKey for a leading key.
 * Depending on a localization setting, resolveKey either uses a generator that is chosen by SDK
 * level and built lazily, or uses an NFKC pass.
 */
package unnamed

import dralalio.launcher.core.LauncherSettings
import dralalio.launcher.util.CharUtils
import dralalio.launcher.util.Platform
import java.text.Normalizer
import java.util.Locale
import java.util.regex.Pattern

class SectionKeyNormalizer(source: LauncherSettings) {
    private val useComplexGenerator =
        source.localization().useComplexSections()
    private val generatorLazy = lazy<SectionGenerator> {
        if (Platform.isRecentSdk) {
            ModernSectionGenerator()
        } else {
            LegacySectionGenerator()
        }
    }

    // "#" stands for text that yields no letter section.
    fun toSectionKey(sequence: CharSequence?, resolve: Boolean = true): String {
        if (sequence == null || sequence.isEmpty()) {
            return "#"
        }

        val raw = sequence.toString().uppercase(Locale.ROOT)
        // Text made only of basic letters skips normalization, e.g. "abc" becomes "ABC".
        if (raw.all(CharUtils::isBasicLetter)) {
            return raw
        }

        // NFKD splits accented letters into a base plus combining marks, and the pattern strips
        // those marks and whitespace, so "É" becomes "E".
        val normalized = COMBINING_MARKS.matcher(
            Normalizer.normalize(raw, Normalizer.Form.NFKD)
        ).replaceAll("")
        if (normalized.isEmpty()) {
            return "#"
        }

        if (!resolve) {
            return normalized
        }

        val key = resolveKey(normalized, raw)
        // The key is prefixed whenever its first code point differs from the text's. For "1A",
        // firstCharKey yields "#" for the digit, which differs from "1", so the result is "#1A".
        return when {
            key.isEmpty() -> "#$normalized"
            key.codePointAt(0) != normalized.codePointAt(0) -> "$key$normalized"
            else -> normalized
        }
    }

    private fun resolveKey(normalized: String, raw: String): String {
        // With complex sections, the text's own first character is tried before the generator
        // output, and "#" is the last fallback.
        if (useComplexGenerator) {
            firstCharKey(normalized)?.let { return it }
            return firstCharKey(generator.generate(normalized)) ?: "#"
        }

        val nfkc = COMBINING_MARKS.matcher(
            Normalizer.normalize(raw, Normalizer.Form.NFKC)
        ).replaceAll("")
        firstCharKey(nfkc)?.let { return it }
        if (nfkc.isEmpty()) {
            return "#"
        }
        // The NFKC letter is used only when NFKC changed the leading code point.
        return if (nfkc.codePointAt(0) != normalized.codePointAt(0)) {
            CharUtils.letterAt(nfkc, 0)
        } else {
            "#"
        }
    }

    private fun firstCharKey(sequence: CharSequence): String? {
        // Empty input returns "#" rather than null, so an empty generator result still counts as a
        // key.
        if (sequence.isEmpty()) {
            return "#"
        }
        val char = sequence[0]
        // A leading surrogate pair returns null, so callers fall through to their other paths.
        if (Character.isHighSurrogate(char) && sequence.length > 1) {
            return null
        }

        return when {
            CharUtils.isBasicLetter(char) -> char.toString()
            char.isDigit() -> "#"
            else -> null
        }
    }

    private val generator: SectionGenerator
        get() = generatorLazy.value

    companion object {
        private val COMBINING_MARKS = Pattern.compile("[\\p{InCombiningDiacriticalMarks}+\\s+]")
    }
}
