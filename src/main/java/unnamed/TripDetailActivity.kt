package unnamed

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import javax.inject.Inject

/**
 * The trip detail screen's host: shows TripDetailFragment, which the graph makes with the trip id
 * and the action type (1 start, else accept) of this activity's intent.
 */
class TripDetailActivity : AppCompatActivity() {
    @Inject lateinit var fragment: TripDetailFragment

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() = (application as DriverApp).component.viewModelFactory()

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        ViewModelProvider(this)[TripDetailPresenter::class.java].loading.observe(this) {
            if (it) fragment.showLoading() else fragment.hideLoading()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!fragment.onBackPressed()) super.onBackPressed()
    }

    companion object {
        const val TRIP_ID = "tripId"
        const val ACTION_TYPE = "actionType"
    }
}

@Module
object TripDetailModule {
    /** Null without a trip id: the fragment then loads nothing. */
    @Provides fun tripId(activity: TripDetailActivity): String? = activity.intent.getStringExtra(TripDetailActivity.TRIP_ID)

    @Provides fun actionType(activity: TripDetailActivity) = activity.intent.getIntExtra(TripDetailActivity.ACTION_TYPE, 0)
}

@Subcomponent(modules = [TripDetailModule::class])
interface TripDetailSubcomponent : AndroidInjector<TripDetailActivity> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<TripDetailActivity>
}
