/*
 * Holds the current map search result and the chosen search location as two independent
 * StateFlows, and derives hasSelectedResult from them. Every setter, including handleDeselect
 * which clears both, recomputes the flag afterwards. The flag stays true while either value is
 * non-null and turns false only when both are null.
 */
package se.talrolor.detecht.data.managers

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import se.talrolor.detecht.data.model.MapSearchResult
import se.talrolor.detecht.data.model.SearchLocation

@Singleton
class SearchResultManager @Inject constructor() {
    private val _mapSearchResult = MutableStateFlow<MapSearchResult?>(null)
    val mapSearchResult: StateFlow<MapSearchResult?> = _mapSearchResult

    private val _selectedSearchLocation = MutableStateFlow<SearchLocation?>(null)
    val selectedSearchLocation: StateFlow<SearchLocation?> = _selectedSearchLocation

    private val _hasSelectedResult = MutableStateFlow(false)
    val hasSelectedResult: StateFlow<Boolean> = _hasSelectedResult

    fun setSearchResult(searchResult: MapSearchResult?) {
        _mapSearchResult.value = searchResult
        updateHasSelectedResult()
    }

    fun selectSearchLocation(searchLocation: SearchLocation?) {
        _selectedSearchLocation.value = searchLocation
        updateHasSelectedResult()
    }

    fun handleDeselect() {
        _mapSearchResult.value = null
        _selectedSearchLocation.value = null
        updateHasSelectedResult()
    }

    /**
     * The flag is recomputed inside each setter, so it is already current when the setter returns.
     * For example, selecting a null location while a result is set keeps it true.
     */
    private fun updateHasSelectedResult() {
        _hasSelectedResult.value = mapSearchResult.value != null || selectedSearchLocation.value != null
    }
}
