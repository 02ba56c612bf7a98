package unnamed

import android.app.Application
import com.qup.driver.ui.change_password.ChangePasswordActivity
import com.qup.driver.ui.documents.DocumentsActivity
import com.qup.driver.ui.referral.ReferralActivity
import dagger.Binds
import dagger.BindsInstance
import dagger.Component
import dagger.Module
import dagger.Provides
import dagger.android.AndroidInjectionModule
import dagger.android.AndroidInjector
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap
import javax.inject.Singleton

/** The app's graph: the data layer and the activities' subcomponents. */
@Singleton
@Component(modules = [AndroidInjectionModule::class, AppModule::class, ActivityBindingModule::class])
interface AppComponent : AndroidInjector<DriverApp> {
    fun dataRepository(): DataRepository

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance app: Application): AppComponent
    }
}

@Module
object AppModule {
    @Provides @Singleton fun localDataSource() = LocalDataSource()

    @Provides @Singleton fun remoteDataSource(local: LocalDataSource) = RemoteDataSource(local)

    @Provides fun repository(repository: DataRepository): Repository = repository
}

/** Binds each activity's subcomponent factory into the app's injector map. */
@Module(subcomponents = [ChangePasswordSubcomponent::class, DocumentsSubcomponent::class, ReferralSubcomponent::class, TripDetailSubcomponent::class])
abstract class ActivityBindingModule {
    @Binds @IntoMap @ClassKey(ChangePasswordActivity::class)
    abstract fun changePassword(factory: ChangePasswordSubcomponent.Factory): AndroidInjector.Factory<*>

    @Binds @IntoMap @ClassKey(DocumentsActivity::class)
    abstract fun documents(factory: DocumentsSubcomponent.DocumentsSubcomponentFactory): AndroidInjector.Factory<*>

    @Binds @IntoMap @ClassKey(ReferralActivity::class)
    abstract fun referral(factory: ReferralSubcomponent.ReferralSubcomponentFactory): AndroidInjector.Factory<*>

    @Binds @IntoMap @ClassKey(TripDetailActivity::class)
    abstract fun tripDetail(factory: TripDetailSubcomponent.Factory): AndroidInjector.Factory<*>
}
