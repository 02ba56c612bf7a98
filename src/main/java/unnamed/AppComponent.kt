/*
 * Builds the app's Dagger graph. The singleton component, created from the Application by its
 * factory, exposes the repository and the view-model factory that activities reach through
 * DriverApp. AppModule supplies the data sources and puts view models into a class-keyed map,
 * which ViewModelFactory reads to build the requested class. ActivityBindingModule maps activity
 * classes to their subcomponent factories for AndroidInjector.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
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
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/** The app's graph: the data layer and the activities' subcomponents. */
@Singleton
@Component(modules = [AndroidInjectionModule::class, AppModule::class, ActivityBindingModule::class])
interface AppComponent : AndroidInjector<DriverApp> {
    fun dataRepository(): DataRepository
    fun viewModelFactory(): ViewModelFactory

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance app: Application): AppComponent
    }
}

@Module
object AppModule {
    @Provides @Singleton fun localDataSource() = LocalDataSource()

    /**
     * Both data sources are singletons, so the remote source gets the same LocalDataSource
     * instance as every other user of it.
     */
    @Provides @Singleton fun remoteDataSource(local: LocalDataSource) = RemoteDataSource(local)

    /**
     * Binds the Repository interface to the graph's DataRepository.
     */
    @Provides fun repository(repository: DataRepository): Repository = repository

    @Provides @IntoMap @ClassKey(BookingViewModel::class) fun bookingViewModel(model: BookingViewModel): ViewModel = model

    @Provides @IntoMap @ClassKey(LocationViewModel::class) fun locationViewModel(model: LocationViewModel): ViewModel = model

    @Provides @IntoMap @ClassKey(TripDetailPresenter::class) fun tripDetailPresenter(model: TripDetailPresenter): ViewModel = model

    /**
     * BooksViewModel is built here by hand from the Application and Repository, while the other
     * view models arrive already built by the graph. The provider is unscoped, so each map lookup
     * makes a new instance, and ViewModelProvider keeps one per owner.
     */
    @Provides @IntoMap @ClassKey(BooksViewModel::class)
    fun booksViewModel(app: Application, repository: Repository): ViewModel = BooksViewModel(app, repository)
}

/** The app's view-model factory: each view model as the graph makes it. */
class ViewModelFactory @Inject constructor(private val models: Map<Class<*>, @JvmSuppressWildcards Provider<ViewModel>>) :
    ViewModelProvider.Factory {
    /**
     * getValue throws for a class with no map entry, such as a view model missing from AppModule.
     * The cast is unchecked because the map's values are typed only as ViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>) = models.getValue(modelClass).get() as T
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
