/*
 * Test helpers that stand up the device. installApp registers launchable apps with the shadow
 * LauncherApps, launch starts LauncherActivity as the home screen, idle drains the main looper,
 * and rows and tap read and click the settings rows. The tests install their apps before they
 * launch.
 */
package dralalio.launcher

import android.content.Context
import android.content.Intent
import android.content.pm.*
import android.os.Looper
import android.os.Process
import android.os.UserHandle
import android.widget.FrameLayout
import android.widget.TextView
import com.android.internal.hidden_from_bootclasspath.android.content.pm.FakeFeatureFlagsImpl
import com.android.internal.hidden_from_bootclasspath.android.content.pm.FeatureFlagsImpl
import com.android.internal.hidden_from_bootclasspath.android.content.pm.Flags
import dralalio.launcher.core.LauncherActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from

/** The Robolectric device: apps installed on it, the launcher started as home, settings rows tapped. */
val context: Context get() = RuntimeEnvironment.getApplication()

/** Installs a launchable app under the label and returns its package name. */
fun installApp(label: String, user: UserHandle = Process.myUserHandle()): String {
    // Only letters are kept, lower-cased: 1Password gives app.password. Labels that differ only in
    // case or non-letters, such as Maps and maps, share a package name.
    val packageName = "app." + label.filter(Char::isLetter).lowercase()
    val app = ApplicationInfo().also { it.packageName = packageName }
    val activity = ActivityInfo().also { it.packageName = packageName; it.name = "$packageName.Main"; it.nonLocalizedLabel = label; it.applicationInfo = app }
    // Robolectric's default graphics find no glyph in any label, so Android 15's check for
    // invisible labels would blank them all: the device keeps labels as they are.
    val flags = FakeFeatureFlagsImpl(FeatureFlagsImpl())
    flags.setFlag(Flags.FLAG_LIGHTWEIGHT_INVISIBLE_LABEL_DETECTION, false)
    ReflectionHelpers.setStaticField(Flags::class.java, "FEATURE_FLAGS", flags)
    // LauncherActivityInfo's constructor is not public, so it is called by reflection.
    val info = ReflectionHelpers.callConstructor(LauncherActivityInfo::class.java, from(Context::class.java, context),
        from(LauncherActivityInfoInternal::class.java, LauncherActivityInfoInternal(activity, IncrementalStatesInfo(false, 1f, 0), user)))
    shadowOf(context.getSystemService(LauncherApps::class.java)).addActivity(user, info)
    return packageName
}

fun launch() =
    Robolectric.buildActivity(LauncherActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup()

fun startLauncher(): LauncherActivity = launch().get()

/**
 * Broadcasts, clicks and posted work in these tests take effect only once this runs the queued
 * main-looper tasks.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

private fun LauncherActivity.rowViews() = FrameLayout(this).let { parent ->
    List(settings.screen.count) { settings.screen.getView(it, null, parent) as TextView }
}

/** The settings rows as they show: title, then summary. */
fun LauncherActivity.rows() = rowViews().map { it.text.toString() }

/** Taps the settings row with this title, as a user would, and returns its view. */
fun LauncherActivity.tap(title: String) = rowViews().single { it.text.lines().first() == title }.also { it.performClick(); idle() }

/**
 * tap(title) matches a row by its first line with single(), so it throws when no row matches or
 * when more than one does. It idles after the click.
 */
fun LauncherActivity.tap(titleRes: Int) = tap(getString(titleRes))
