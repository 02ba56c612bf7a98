/*
 * Dagger subcomponent that injects ChangePasswordActivity with bindings from ChangePasswordModule;
 * its Factory is how the parent graph creates one.
 */
package unnamed;

import com.qup.driver.ui.change_password.ChangePasswordActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(
        modules = ChangePasswordModule.class
)
public interface ChangePasswordSubcomponent extends AndroidInjector<ChangePasswordActivity> {

    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory<ChangePasswordActivity> {
    }
}
