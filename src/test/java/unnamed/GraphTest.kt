/*
 * Checks that the app graph injects activities through their subcomponents. It builds each listed
 * activity with Robolectric and compares the context it was given with the activity itself.
 */
package unnamed

import android.app.Activity
import com.qup.driver.ui.change_password.ChangePasswordActivity
import com.qup.driver.ui.documents.DocumentsActivity
import com.qup.driver.ui.referral.ReferralActivity
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The app graph: each activity's subcomponent injects it with what its module provides. */
@RunWith(RobolectricTestRunner::class)
class GraphTest {
    @Test
    fun activitiesAreInjectedBySubcomponents() {
        for (cls in listOf(ChangePasswordActivity::class.java, DocumentsActivity::class.java, ReferralActivity::class.java)) {
            val activity = Robolectric.buildActivity(cls as Class<out Activity>).setup().get() as InjectedActivity
            // After setup, each activity's context holder must hold that same activity; the class
            // name labels any failure.
            assertSame(cls.simpleName, activity, activity.contextHolder.context)
        }
    }
}
