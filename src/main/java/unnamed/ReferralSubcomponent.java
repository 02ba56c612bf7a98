/*
 * Dagger subcomponent that injects ReferralActivity with ReferralActivityModule bindings; the
 * empty nested factory inherits create from AndroidInjector.Factory.
 */
package unnamed;

import com.qup.driver.ui.referral.ReferralActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(modules = ReferralActivityModule.class)
public interface ReferralSubcomponent extends AndroidInjector<ReferralActivity> {
    @Subcomponent.Factory
    interface ReferralSubcomponentFactory extends AndroidInjector.Factory<ReferralActivity>{

    }
}
