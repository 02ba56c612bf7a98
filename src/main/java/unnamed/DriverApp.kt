/*
 * Builds the Dagger graph from this Application when the process starts and injects the activity
 * injector from it. It then hands the graph's data repository to RemoteLogger and opens that
 * repository's preferences and database.
 */
package unnamed

import android.app.Application
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

/** The program's start: the Application that the manifest names; it builds the app's Dagger graph. */
class DriverApp : Application(), HasAndroidInjector {
    @Inject lateinit var androidInjector: DispatchingAndroidInjector<Any>

    lateinit var component: AppComponent

    override fun onCreate() {
        super.onCreate()
        component = DaggerAppComponent.factory().create(this)
        // Fills androidInjector, which InjectedActivity reaches through AndroidInjection.
        component.inject(this)
        RemoteLogger.repository = component.dataRepository()
        component.dataRepository().run {
            initCache(this@DriverApp)
            initDatabase(this@DriverApp)
        }
    }

    override fun androidInjector(): AndroidInjector<Any> = androidInjector
}
