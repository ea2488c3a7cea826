/*
 * Checks the starting screen under Robolectric, either by launching StartingActivity or by calling
 * its view model directly. Before each test, rider-1 is signed in and a users/rider-1 document
 * with hasFinishedWalkthrough set to true is stored. The auth, Firestore and remote config objects
 * are process-wide singletons, so state written by one test stays visible to the next unless
 * @Before resets it. The minimum version is read from the "minimum_allowed_app_version" server
 * value, so each test sets it before starting the activity or calling shouldVersionBlock.
 */
package se.talrolor.detecht

import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import se.talrolor.detecht.data.extensions.isVersionLessThan
import se.talrolor.detecht.data.extensions.isVersionNumber
import se.talrolor.detecht.data.model.User
import se.talrolor.detecht.ui.onboarding.StartingActivity
import se.talrolor.detecht.ui.onboarding.StartingActivityViewModel

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication
    /**
     * This is taken once per test instance, but getInstance always returns the same object, so
     * every test shares this one map.
     */
    private val serverValues = FirebaseRemoteConfig.getInstance().serverValues

    @Before
    fun signIn() {
        // Clearing here stops a minimum set by an earlier test from blocking a later one.
        serverValues.clear()
        FirebaseAuth.getInstance().currentUser = FirebaseUser("rider-1")
        // These fields become the User that the map test expects: User("rider-1", true).
        FirebaseFirestore.getInstance().document("users/rider-1").set(mapOf("hasFinishedWalkthrough" to true))
    }

    /**
     * setup() takes the activity through create, start, resume and visible before returning it, so
     * its first navigation decision can be checked right away.
     */
    private fun start() = Robolectric.buildActivity(StartingActivity::class.java).setup().get()

    /**
     * A new ViewModelStore on each call gives every test a fresh view model instead of a cached
     * one.
     */
    private fun viewModel() = ViewModelProvider(ViewModelStore(), app.viewModelFactory)[StartingActivityViewModel::class.java]

    @Test
    fun startBlocksAVersionBelowTheMinimum() {
        serverValues["minimum_allowed_app_version"] = "3.19"
        val activity = start()
        // The block screen must be a lone TextView placed as the first child of the content view;
        // anything else fails this cast.
        val shown = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as TextView
        println("StartingActivity shows: ${shown.text}")
        assertEquals(activity.getString(R.string.version_block_message), shown.text.toString())
        // With no started activity and no finish, the user stays on the block screen.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun startFetchesTheUserAndOpensTheMap() {
        val activity = start()
        val opened = shadowOf(activity).nextStartedActivity.component!!.className
        println("StartingActivity opens: $opened")
        assertEquals(MainActivity::class.java.name, opened)
        assertTrue(activity.isFinishing)
        assertEquals(User("rider-1", true), app.currentUserRepository.currentUser.value)
    }

    @Test
    fun equalOrInvalidMinimumsDoNotBlock() = runBlocking {
        val viewModel = viewModel()
        // Each value must leave the app unblocked: "3.18.2", an empty string (what getString
        // returns for a missing key) and a value that is not a version number.
        for (minimum in listOf("3.18.2", "", "3.x")) {
            serverValues["minimum_allowed_app_version"] = minimum
            assertFalse(minimum, viewModel.shouldVersionBlock())
        }
    }

    @Test
    fun versionRules() {
        // Components compare as numbers, so 9 < 18 here, though "3.9" sorts after "3.18" as text.
        assertTrue("3.9".isVersionLessThan("3.18"))
        assertFalse("3.18".isVersionLessThan("3.9"))
        assertTrue("3.18".isVersionLessThan("3.18.1"))
        // A missing trailing component counts as 0, so 3.18.0 and 3.18 are equal and neither is
        // less.
        assertFalse("3.18.0".isVersionLessThan("3.18"))
        assertFalse("3.18.2".isVersionLessThan("3.18.2"))
        assertTrue("3.18.2".isVersionNumber())
        // These reject an empty value, a trailing dot, an empty component and a letter prefix.
        for (invalid in listOf("", "3.", "3..2", "v3.1")) assertFalse(invalid, invalid.isVersionNumber())
    }

    @Test
    fun fetchesWhetherTheUserHasFinishedTheWalkthrough() = runBlocking {
        val viewModel = viewModel()
        viewModel.fetchCurrentUser()
        assertTrue(viewModel.userHasFinishedWalkthrough())

        // After sign-out, fetching again must clear the earlier result and not keep the cached
        // true.
        FirebaseAuth.getInstance().currentUser = null
        viewModel.fetchCurrentUser()
        assertFalse(viewModel.userHasFinishedWalkthrough())

        FirebaseAuth.getInstance().currentUser = FirebaseUser("rider-1")
        viewModel.fetchCurrentUserData()
        // The repository may be filled asynchronously, so this waits up to 5000 ms for its first
        // non-null user.
        assertEquals(User("rider-1", true), withTimeout(5000) { app.currentUserRepository.currentUser.first { it != null } })
    }
}
