/*
 * Shows a user's profile avatar at a fixed size of 40.
 */
package se.talrolor.detecht.ui.routes

import androidx.compose.runtime.Composable
import se.talrolor.detecht.ui.components.ProfileAvatar

@Composable
fun ProfileAvatarContent(
    userId: String,
    isPremium: Boolean?
) {
    // A null premium status is drawn as not premium.
    ProfileAvatar(userId = userId, size = 40, isPremium = isPremium ?: false)
}
