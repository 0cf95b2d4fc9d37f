/*
 * A process-wide, unsynchronized list that the two calls keep in step. Each onDestroy removes one
 * matching entry.
 */
package capture

import android.app.Activity

/** Keeps the SDK's activities that are created and not yet destroyed. */
object ActivityHooks {
    val openActivities = mutableListOf<Activity>()

    fun onCreate(activity: Activity) {
        openActivities += activity
    }

    fun onDestroy(activity: Activity) {
        openActivities -= activity
    }
}
