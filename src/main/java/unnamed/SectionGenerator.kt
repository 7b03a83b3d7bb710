/*
 * Two ways to turn a label into a section label: an ICU alphabetic index for the device's default
 * locale, or the label's first character. Example with the legacy generator: "Maps" gives "M", and
 * an empty string throws.
 */
package unnamed

import android.icu.text.AlphabeticIndex
import dralalio.launcher.util.CharUtils
import java.util.Locale

interface SectionGenerator {
    fun generate(text: String): String
}

/** The label of the device language's alphabetic-index bucket that the text falls in. */
class ModernSectionGenerator : SectionGenerator {
    /**
     * Built once per generator with the default locale at that moment, so a later locale change
     * needs a new generator.
     */
    private val index = AlphabeticIndex<Any>(Locale.getDefault()).buildImmutableIndex()

    /**
     * getBucketIndex finds the bucket the text sorts into; its label may be a letter, or an
     * overflow or underflow symbol for text outside the locale's alphabet.
     */
    override fun generate(text: String): String = index.getBucket(index.getBucketIndex(text)).label
}

/** Older Android: the text's first letter. */
class LegacySectionGenerator : SectionGenerator {
    override fun generate(text: String) = CharUtils.letterAt(text, 0)
}
