/*
 * Dagger subcomponent that injects DocumentsActivity with bindings from DocumentsActivityModule;
 * its nested @Subcomponent.Factory is what Dagger uses to create it for an activity instance.
 */
package unnamed;

import com.qup.driver.ui.documents.DocumentsActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(modules = DocumentsActivityModule.class)
public interface DocumentsSubcomponent extends AndroidInjector<DocumentsActivity> {
    /**
     * Declared empty, so all its methods come from AndroidInjector.Factory.
     */
    @Subcomponent.Factory
    interface DocumentsSubcomponentFactory extends AndroidInjector.Factory<DocumentsActivity>{
    
    }
}
