/*
 * Stand-in for materialdrawer-kt (co.zsmb:materialdrawer-kt), whose support-library release is not
 * served here: the Kotlin DSL over the real MaterialDrawer (com.mikepenz:materialdrawer 6.0.9).
 */
package co.zsmb.materialdrawerkt.builders

import android.app.Activity
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder

class DrawerBuilderKt(activity: Activity) {
    val builder: DrawerBuilder = DrawerBuilder().withActivity(activity)
}

fun Activity.drawer(setup: DrawerBuilderKt.() -> Unit = {}): Drawer = DrawerBuilderKt(this).apply(setup).builder.build()
