package se.talrolor.detecht.ui.planroute

import android.widget.FrameLayout

// Dims and disables the move button when the waypoint is the start waypoint
internal class StartWaypointMoveButtonStyle(
    private val isStartWaypoint: Boolean
) : (FrameLayout) -> Unit {
    /**
     * Both values are set on every call, so a layout that was dimmed before gets full opacity back
     * and is enabled again.
     */
    override fun invoke(layout: FrameLayout) {
        layout.alpha = if (isStartWaypoint) 0.5f else 1f
        layout.isEnabled = !isStartWaypoint
    }
}
