package unnamed

import android.app.Application
import dagger.BindsInstance
import dagger.Component
import dagger.Module
import dagger.Provides
import dagger.android.AndroidInjectionModule
import dagger.android.AndroidInjector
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
@Module
abstract class ActivityBindingModule
