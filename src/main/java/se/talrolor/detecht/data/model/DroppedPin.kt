package se.talrolor.detecht.data.model

/** A pin dropped on a planned waypoint, by the waypoint's index. */
data class DroppedPin(val index: Int)
