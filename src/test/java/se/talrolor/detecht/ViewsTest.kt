/*
 * Renders Compose and view-based UI in Robolectric and checks the output. The avatar is composed
 * into a ComponentActivity and drawn into a bitmap, and sampled pixels are compared with the
 * shared colour constants. Separately, the two button style objects are applied to plain views,
 * and the test reads back their alpha and enabled state.
 */
package se.talrolor.detecht

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.toArgb
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import se.talrolor.detecht.ui.components.BorderColor
import se.talrolor.detecht.ui.components.PlaceholderColor
import se.talrolor.detecht.ui.components.PremiumBorderColor
import se.talrolor.detecht.ui.planroute.DeleteButtonStyle
import se.talrolor.detecht.ui.planroute.StartWaypointMoveButtonStyle
import se.talrolor.detecht.ui.routes.ProfileAvatarContent

/**
 * NATIVE graphics mode makes Canvas drawing produce real pixels, so getPixel returns the drawn
 * colours.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ViewsTest {
    /** The avatar's size in px, its centre colour and its border colour. */
    private fun drawAvatar(isPremium: Boolean?): List<Int> {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { ProfileAvatarContent(userId = "rider-1", isPremium = isPremium) }
        // This runs pending main-thread work so composition and layout finish first; otherwise the
        // width could be 0 and createBitmap would throw.
        ShadowLooper.idleMainLooper()
        val view = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Sample points: (width/2, height/2) is the centre fill, and (width/2, 1) is one pixel
        // below the top edge, inside the border ring. At density 1 they are (20, 20) and (20, 1).
        return listOf(view.width, bitmap.getPixel(view.width / 2, view.height / 2), bitmap.getPixel(view.width / 2, 1))
    }

    @Test
    fun avatarSetsPremiumApartAndDrawsUnknownAsNotPremium() {
        val density = RuntimeEnvironment.getApplication().resources.displayMetrics.density
        // The avatar is 40 dp across, so at density 2 the expected width is 80 px.
        assertEquals(listOf((40 * density).toInt(), PlaceholderColor.toArgb(), PremiumBorderColor.toArgb()), drawAvatar(true))
        assertEquals(listOf((40 * density).toInt(), PlaceholderColor.toArgb(), BorderColor.toArgb()), drawAvatar(false))
        // A null premium flag must draw exactly like false, with the same size and both sampled
        // colours.
        assertEquals(drawAvatar(false), drawAvatar(null))
    }

    @Test
    fun buttonStylesDimAndDisableThenRestore() {
        val button = View(RuntimeEnvironment.getApplication())
        val layout = FrameLayout(RuntimeEnvironment.getApplication())
        // Alternating the flag checks that each style both dims and restores, and that dimming
        // twice does not compound, so alpha stays 0.5 and not 0.25.
        for (dimmed in listOf(true, false, true, false)) {
            // Each style is built from the flag and then invoked on a view; both must set alpha to
            // 0.5 and disable the view when dimmed.
            DeleteButtonStyle(dimmed)(button)
            StartWaypointMoveButtonStyle(dimmed)(layout)
            for (view in listOf(button, layout)) {
                assertEquals(if (dimmed) 0.5f else 1f, view.alpha)
                assertEquals(!dimmed, view.isEnabled)
            }
        }
    }
}
