/* Stand-in for materialdrawer-kt's primary item (see co.zsmb.materialdrawerkt.builders.DrawerBuilderKt). */
package co.zsmb.materialdrawerkt.draweritems.badgeable

import android.view.View
import co.zsmb.materialdrawerkt.builders.DrawerBuilderKt
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem

class PrimaryDrawerItemKt(name: String) {
    val item: PrimaryDrawerItem = PrimaryDrawerItem().withName(name)

    /** The handler returns true when it consumed the click; false lets the drawer close as usual. */
    fun onClick(handler: (View?) -> Boolean) {
        item.withOnDrawerItemClickListener { view, _, _ -> handler(view) }
    }
}

fun DrawerBuilderKt.primaryItem(name: String = "", setup: PrimaryDrawerItemKt.() -> Unit = {}) {
    builder.addDrawerItems(PrimaryDrawerItemKt(name).apply(setup).item)
}
