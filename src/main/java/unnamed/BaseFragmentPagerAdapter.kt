package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** A pager adapter whose pages the subclass makes in [createFragment]; only the shown page is resumed. */
@Suppress("DEPRECATION")
abstract class BaseFragmentPagerAdapter<F : Fragment>(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    abstract fun createFragment(position: Int): F

    override fun getItem(position: Int): Fragment = createFragment(position)
}
