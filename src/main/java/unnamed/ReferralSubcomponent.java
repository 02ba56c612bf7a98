package unnamed;

import com.qup.driver.ui.referral.ReferralActivity;

import dagger.Subcomponent;

@Subcomponent(modules = ReferralActivityModule.class)
public interface ReferralSubcomponent extends ActivityInjector<ReferralActivity> {
    @Subcomponent.Factory
    interface ReferralSubcomponentFactory extends ActivityInjector.Factory<ReferralActivity>{

    }
}
