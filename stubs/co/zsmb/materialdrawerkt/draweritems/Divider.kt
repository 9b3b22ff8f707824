/* Stand-in for materialdrawer-kt's divider (see co.zsmb.materialdrawerkt.builders.DrawerBuilderKt). */
package co.zsmb.materialdrawerkt.draweritems

import co.zsmb.materialdrawerkt.builders.DrawerBuilderKt
import com.mikepenz.materialdrawer.model.DividerDrawerItem

fun DrawerBuilderKt.divider(setup: DividerDrawerItem.() -> Unit = {}) {
    builder.addDrawerItems(DividerDrawerItem().apply(setup))
}
