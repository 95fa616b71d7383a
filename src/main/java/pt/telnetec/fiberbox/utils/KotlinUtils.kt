package pt.telnetec.fiberbox.utils

import kotlin.jvm.JvmStatic

import timber.log.Timber

object KotlinUtils {

    /**
     * Null entries are skipped, so no doubled ", " separators appear.
     */
    @JvmStatic
    fun joinNotNull(vararg entries: String?): String {
        return entries.filterNotNull().joinToString(", ")
    }

    @JvmStatic
    fun initTimber() {
        // Planted once per process: a second application object reuses the same tree.
        if (Timber.treeCount == 0) {
            Timber.plant(Timber.DebugTree())
        }
    }
}
