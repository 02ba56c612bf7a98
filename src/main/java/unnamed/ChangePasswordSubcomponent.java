package unnamed;

import com.qup.driver.ui.change_password.ChangePasswordActivity;

import dagger.Subcomponent;

/**
 * Dagger builds this subcomponent from ChangePasswordModule's bindings.
 */
@Subcomponent(
        modules = ChangePasswordModule.class
)
public interface ChangePasswordSubcomponent extends eu1<ChangePasswordActivity> {

    @Subcomponent.Factory
    public interface Factory extends eu1.a<ChangePasswordActivity> {
    }
}
