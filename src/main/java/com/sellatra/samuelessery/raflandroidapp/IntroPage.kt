/*
 * Empty support-library fragment with no layout or behavior of its own.
 */
package com.sellatra.samuelessery.raflandroidapp

import android.support.v4.app.Fragment

class IntroPage: Fragment() {
}
