/*
 * Runs the launch sequence in a coroutine tied to the activity's lifecycle: first the version
 * check, then user loading, then the hand-off to the map.
 */
package se.talrolor.detecht.ui.onboarding

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import se.talrolor.detecht.MainActivity
import se.talrolor.detecht.MainApplication
import se.talrolor.detecht.R

/** The launcher: a version that must be updated stays here; otherwise the user is fetched and the map opens. */
class StartingActivity : ComponentActivity() {
    /**
     * Uses the application's shared factory, so this view model gets the same remote-config and
     * user instances as the rest of the app.
     */
    private val viewModel: StartingActivityViewModel by viewModels { (application as MainApplication).viewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            if (viewModel.shouldVersionBlock()) {
                setContentView(TextView(this@StartingActivity).apply { setText(R.string.version_block_message) })
                return@launch
            }
            // This call is awaited, so the user is loaded before the map opens. The next call
            // starts a second read in the background without waiting.
            viewModel.fetchCurrentUser()
            viewModel.fetchCurrentUserData()
            startActivity(Intent(this@StartingActivity, MainActivity::class.java))
            // Finishing removes this screen, so Back from the map does not return here.
            finish()
        }
    }
}
