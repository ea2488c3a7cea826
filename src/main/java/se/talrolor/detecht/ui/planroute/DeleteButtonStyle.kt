package se.talrolor.detecht.ui.planroute

import android.view.View

// Dims and disables the delete button when deleting is not allowed
internal class DeleteButtonStyle(
    private val shouldDisableDelete: Boolean
) : (View) -> Unit {
    /**
     * Both values are set on every call, so a button that was disabled before is enabled again at
     * full opacity.
     */
    override fun invoke(deleteButton: View) {
        deleteButton.alpha = if (shouldDisableDelete) 0.5f else 1f
        deleteButton.isEnabled = !shouldDisableDelete
    }
}
