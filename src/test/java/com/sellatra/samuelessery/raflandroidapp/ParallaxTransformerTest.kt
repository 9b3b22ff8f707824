/*
 * Runs ParallaxTransformer on a plain FrameLayout that holds an ImageView with the introImage id.
 * It then reads back the image's scale and alpha and the page's alpha for chosen positions,
 * including a page with no such image.
 */
package com.sellatra.samuelessery.raflandroidapp

import android.widget.FrameLayout
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ParallaxTransformerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val page = FrameLayout(context)
    private val image = ImageView(context).apply { id = R.id.introImage }.also { page.addView(it) }

    @Test
    fun scalesAndFadesTheIntroImageByPosition() {
        ParallaxTransformer().transformPage(page, 0f)
        assertEquals(1f, image.scaleX, 0f)
        assertEquals(1f, image.alpha, 0f)

        // At position -0.25 the image's scale on both axes and its alpha come out at 0.5, against
        // 1 at position 0.
        ParallaxTransformer().transformPage(page, -0.25f)
        assertEquals(0.5f, image.scaleX, 0f)
        assertEquals(0.5f, image.scaleY, 0f)
        assertEquals(0.5f, image.alpha, 0f)

        // The page alpha is set to 0.3 first, so the check at position 2 shows that the
        // transformer puts it back to 1, while the image alpha there is 0.5.
        page.alpha = 0.3f
        ParallaxTransformer().transformPage(page, 2f)
        assertEquals(1f, page.alpha, 0f)
        assertEquals(0.5f, image.alpha, 0f)
    }

    @Test
    fun leavesAPageWithoutTheIntroImageAlone() {
        // An image without the introImage id keeps its default alpha of 1.
        val other = FrameLayout(context).apply { addView(ImageView(context)) }
        ParallaxTransformer().transformPage(other, 0.5f)
        assertEquals(1f, other.getChildAt(0).alpha, 0f)
    }
}
