/*
 * Stand-in for AlertView (com.irozon.alertview), which is not served here: a title, a message and
 * one button per action, shown as the support library's AlertDialog; a tap runs that action.
 */
package com.irozon.alertview

import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import com.irozon.alertview.objects.AlertAction

enum class AlertStyle { DIALOG }

enum class AlertActionStyle { POSITIVE, NEGATIVE }

class AlertView(private val title: String, private val message: String, style: AlertStyle) {
    private val actions = ArrayList<AlertAction>()

    fun addAction(action: AlertAction) {
        actions.add(action)
    }

    fun show(activity: AppCompatActivity) {
        val builder = AlertDialog.Builder(activity).setTitle(title).setMessage(message)
        for (action in actions) {
            when (action.style) {
                AlertActionStyle.POSITIVE -> builder.setPositiveButton(action.title) { _, _ -> action.action(action) }
                AlertActionStyle.NEGATIVE -> builder.setNegativeButton(action.title) { _, _ -> action.action(action) }
            }
        }
        builder.show()
    }
}
