/*
 * An extension that shows a message in a long toast from any Context.
 */
package util

import android.content.Context
import android.widget.Toast

fun Context.showLongToast(message: CharSequence?) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}
