/*
 * Builds the home screen in code and wires its helpers together. onCreate stacks the at-a-glance
 * line, the scrollbar and two ListViews, then creates Settings, starts the widget registry,
 * subscribes to the at-a-glance controller, loads the app list through AllAppsItem and listens for
 * managed-profile broadcasts. Helpers that need a working Context or a system service are lazy, so
 * each is built on first use, after the Activity is attached. onResume refreshes the settings
 * display, and onDestroy releases in turn what onCreate registered.
 */
package dralalio.launcher.core

import analytics.Analytics
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.Bundle
import android.os.UserHandle
import android.preference.PreferenceManager
import android.widget.LinearLayout
import android.widget.LinearLayout.LayoutParams
import android.widget.ListView
import android.widget.TextView
import dralalio.launcher.R
import dralalio.launcher.scrollbar.ScrollbarAdapter
import dralalio.launcher.scrollbar.ScrollbarIndex
import dralalio.launcher.savesystem.SaveEntry
import dralalio.launcher.settings.Settings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import unnamed.AllAppsItem
import unnamed.AtAGlanceController
import unnamed.ItemAdapter
import unnamed.LauncherItem
import unnamed.QuietModeChangeHandler
import unnamed.SectionKeyNormalizer
import unnamed.WidgetRegistry

/**
 * Both aliases name this activity, so code typed against launcher settings or a launcher context
 * gets this same instance.
 */
typealias LauncherSettings = LauncherActivity
typealias LauncherContext = LauncherActivity

/** The home screen: the at-a-glance line, the scrollbar, the app list and the settings list. */
class LauncherActivity : Activity(), CoroutineScope by MainScope(), AtAGlanceController.AtAGlanceListener {
    /**
     * Returns the activity itself; appContext below gives the application-wide context, which
     * outlives this activity.
     */
    val context: Context get() = this
    val appContext: Context get() = applicationContext
    /**
     * Lazy because the default SharedPreferences need the base Context, which an Activity only has
     * once it is attached, after construction.
     */
    val preferences: SharedPreferences by lazy { PreferenceManager.getDefaultSharedPreferences(this) }
    val analytics = Analytics()
    val navigator = Navigator()
    val model = LauncherModel()
    /**
     * Insertion-ordered; adding an item equal to one already held keeps the first one in its
     * place.
     */
    val latestDataManager = LinkedHashSet<LauncherItem>()
    val itemFactory = ItemFactory(this)
    val adapter = ItemAdapter(this)
    val widgetRegistry = WidgetRegistry()
    /**
     * Lazy for the same reason as preferences: getSystemService needs an attached Context.
     */
    val connectivity by lazy { Connectivity(getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager) }
    val services: BatteryManager by lazy { getSystemService(BATTERY_SERVICE) as BatteryManager }
    val userHelper by lazy { UserHelper(this) }
    val sesameSettings by lazy { SesameSettings(this) }
    val changeRecords by lazy { SaveEntry(this) }
    val persistenceManager by lazy { PersistenceManager(this) }
    val sectionKeys by lazy { SectionKeyNormalizer(this) }
    /**
     * Read by the app list each time it builds a row; DisplaySettings switches it between white
     * and black.
     */
    var textColor = Color.WHITE
    /**
     * These are assigned in onCreate; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var root: LinearLayout
    lateinit var glance: TextView
    lateinit var scrollbar: ScrollbarIndex
    lateinit var scrollbarAdapter: ScrollbarAdapter
    lateinit var settings: Settings
    lateinit var atAGlance: AtAGlanceController
    lateinit var apps: AllAppsItem

    /**
     * Registered at the end of onCreate for managed-profile available and unavailable broadcasts;
     * each one hands the affected user to a new QuietModeChangeHandler.
     */
    private val profileReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            QuietModeChangeHandler(this@LauncherActivity, intent.getParcelableExtra(Intent.EXTRA_USER, UserHandle::class.java)!!)
        }
    }

    /**
     * Every caller gets the one ChangeSource held by the model, so all trackers share its applied
     * map and listener list.
     */
    fun itemTracker() = model.changeSource

    /**
     * Takes the first locale of the current configuration and builds a new Localization on each
     * call, so it follows a locale change.
     */
    fun localization() = Localization(resources.configuration.locales[0])

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        glance = TextView(this)
        scrollbar = ScrollbarIndex(this)
        scrollbarAdapter = ScrollbarAdapter(scrollbar)
        val appList = ListView(this).apply { adapter = this@LauncherActivity.adapter }
        val settingsList = ListView(this)
        root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(glance)
            addView(scrollbar)
            // Both lists get height 0 and weight 1, so they split evenly whatever height the
            // glance line and the scrollbar leave.
            addView(appList, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
            addView(settingsList, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        }
        setContentView(root)
        // With the preference unset the default false keeps the scrollbar shown.
        scrollbar.setHideInHome(preferences.getBoolean("dralalio.launcher.key.HIDE_SCROLLBAR_IN_HOME", false))

        settings = Settings(this)
        settingsList.adapter = settings.screen
        widgetRegistry.start(this)
        atAGlance = AtAGlanceController(this)
        atAGlance.addListener(this)
        // Called once directly so the line shows the current info without waiting for the first
        // change.
        onAtAGlanceChanged()
        // AllAppsItem's init makes itself the adapter's selection and reads userHelper and
        // sectionKeys, so it comes after the views and adapter exist.
        apps = AllAppsItem(this)
        apps.register()
        apps.subscribe()
        val profiles = IntentFilter(Intent.ACTION_MANAGED_PROFILE_AVAILABLE)
        profiles.addAction(Intent.ACTION_MANAGED_PROFILE_UNAVAILABLE)
        // RECEIVER_EXPORTED lets broadcasts sent from outside this app reach the receiver.
        registerReceiver(profileReceiver, profiles, RECEIVER_EXPORTED)
    }

    override fun onAtAGlanceChanged() {
        val info = atAGlance.atAGlanceInfo
        // Joins the parts that are present with two spaces: weather and battery give both texts,
        // one alone gives just that one, and neither leaves the line empty.
        glance.text = listOfNotNull(
            info.weather?.let { getString(R.string.glance_weather, it.temperature, it.condition) },
            info.battery?.let {
                getString(if (it.charging) R.string.glance_battery_charging else R.string.glance_battery, it.level)
            }
        ).joinToString("  ")
    }

    override fun onResume() {
        super.onResume()
        // Runs on each return to the foreground, so settings changed elsewhere show when the home
        // screen comes back.
        settings.refreshDisplay()
    }

    /** Back closes an opened settings screen; at home it does nothing. */
    override fun onBackPressed() {
        settings.screen.goBack()
    }

    override fun onDestroy() {
        settings.unregisterListener()
        unregisterReceiver(profileReceiver)
        widgetRegistry.stop(this)
        // Cancels every coroutine launched in MainScope by this activity before the Activity
        // itself is destroyed.
        cancel()
        super.onDestroy()
    }
}
