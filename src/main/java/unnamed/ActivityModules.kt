/*
 * Dagger modules, one per injected activity, that turn the activity instance supplied by its
 * subcomponent into a ContextHolder through ContextFactory. No provider is scoped, so each
 * injection of ContextHolder calls ContextFactory.create again.
 */
package unnamed

import com.qup.driver.ui.change_password.ChangePasswordActivity
import com.qup.driver.ui.documents.DocumentsActivity
import com.qup.driver.ui.referral.ReferralActivity
import dagger.Module
import dagger.Provides

/** The activities' modules: each provides its activity's ContextHolder, made by ContextFactory. */
@Module
object ChangePasswordModule {
    @Provides fun contextHolder(activity: ChangePasswordActivity): ContextHolder = ContextFactory.create { activity }.get()
}

@Module
object DocumentsActivityModule {
    @Provides fun contextHolder(activity: DocumentsActivity): ContextHolder = ContextFactory.create { activity }.get()
}

@Module
object ReferralActivityModule {
    @Provides fun contextHolder(activity: ReferralActivity): ContextHolder = ContextFactory.create { activity }.get()
}
