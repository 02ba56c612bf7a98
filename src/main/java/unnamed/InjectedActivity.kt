package unnamed

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import dagger.android.AndroidInjection
import javax.inject.Inject

/** An activity that its subcomponent injects, through AndroidInjection, with the ContextHolder its module provides. */
abstract class InjectedActivity : AppCompatActivity() {
    @Inject lateinit var contextHolder: ContextHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
    }
}
