package com.sellatra.samuelessery.raflandroidapp

import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView

class ParallaxTransformer : ViewPager.PageTransformer {

    /**
     * position is 0 for the centred page and ±1 for a neighbour one page away.
     */
    override fun transformPage(view: View, position: Float) {

        val absPosition = Math.abs(position)

        if (position < -1) {
            // This page is waaayyyy off-screen to the left.
            view.alpha = 1f
        } else if (position <= 1) {


            // This page is in transition.
            val imageView = view.findViewById<ImageView>(R.id.introImage)
            // Pages without introImage still slide but get no image effect.
            if (imageView != null) {
                // Scale and alpha fall twice as fast as the page moves: 0 gives 1, 0.25 gives 0.5,
                // 0.5 gives 0.
                imageView.scaleX = 1 - absPosition * 2
                imageView.scaleY = 1 - absPosition * 2
                imageView.alpha = 1 - absPosition * 2
            }
        } else {
            // This page is way off-screen to the right.
            view.alpha = 1f
        }
    }
}
