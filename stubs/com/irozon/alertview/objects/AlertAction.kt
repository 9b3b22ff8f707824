/* Stand-in for AlertView's action (see com.irozon.alertview.AlertView). */
package com.irozon.alertview.objects

import com.irozon.alertview.AlertActionStyle

class AlertAction(val title: String, val style: AlertActionStyle, val action: (AlertAction) -> Unit)
