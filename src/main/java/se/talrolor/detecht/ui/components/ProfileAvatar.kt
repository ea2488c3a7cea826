/*
 * Draws a round profile avatar as a filled circle with a 3 dp ring. The ring uses the premium
 * colour for premium users and the standard border colour otherwise.
 */
package se.talrolor.detecht.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

val PlaceholderColor = Color(0xFFCFD8DC)
val PremiumBorderColor = Color(0xFFFFB300)
val BorderColor = Color(0xFF546E7A)

/** A circle of [size] dp; a plain placeholder stands in for the picture of the user [userId]. */
@Composable
fun ProfileAvatar(userId: String, size: Int, isPremium: Boolean) {
    // Clipping before the background keeps the fill circular, and the border draws its own circle
    // on top.
    Box(
        Modifier
            .size(size.dp)
            .clip(CircleShape)
            .background(PlaceholderColor)
            .border(3.dp, if (isPremium) PremiumBorderColor else BorderColor, CircleShape)
    )
}
