/*
 * Holds the state of a dropped-pin interaction: the pin and whether the map has moved, both as
 * StateFlows. Map-move reports are ignored until toggleShouldMonitorMapMove(true) is called.
 * cancelDroppedPinInteraction resets the pin, monitoring and the moved flag together. It leaves
 * the stored centre in place, and clearMapMoveCenterPoint clears that separately.
 */
package se.talrolor.detecht.data.managers

import com.mapbox.geojson.Point
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import se.talrolor.detecht.data.model.DroppedPin

@Singleton
class DroppedPinManager @Inject constructor() {
    private val _droppedPin = MutableStateFlow<DroppedPin?>(null)
    val droppedPin: StateFlow<DroppedPin?> = _droppedPin

    private val _hasMapMoved = MutableStateFlow(false)
    val hasMapMoved: StateFlow<Boolean> = _hasMapMoved

    /**
     * This is a plain field rather than a flow, so observers see its effect only through
     * hasMapMoved.
     */
    private var shouldMonitorMapMove = false

    var mapMoveCenterPoint: Point? = null
        private set

    fun dropPin(pin: DroppedPin?) {
        _droppedPin.value = pin
    }

    /** Only while monitoring is on is the centre stored and the map counted as moved. */
    fun onMapMoved(centerPoint: Point) {
        if (!shouldMonitorMapMove) return
        mapMoveCenterPoint = centerPoint
        _hasMapMoved.value = true
    }

    fun toggleShouldMonitorMapMove(shouldMonitor: Boolean) {
        shouldMonitorMapMove = shouldMonitor
    }

    fun cancelDroppedPinInteraction() {
        _droppedPin.value = null
        shouldMonitorMapMove = false
        _hasMapMoved.value = false
    }

    fun clearMapMoveCenterPoint() {
        mapMoveCenterPoint = null
    }
}
