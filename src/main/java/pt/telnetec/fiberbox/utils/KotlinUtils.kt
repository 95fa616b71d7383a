package pt.telnetec.fiberbox.utils

import kotlin.jvm.JvmStatic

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
    }
}
