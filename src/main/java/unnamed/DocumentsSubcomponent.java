package unnamed;

import com.qup.driver.ui.documents.DocumentsActivity;

import dagger.Subcomponent;

@Subcomponent(modules = DocumentsActivityModule.class)
public interface DocumentsSubcomponent extends ActivityInjector<DocumentsActivity> {
    /**
     * Declared empty, so all its methods come from ActivityInjector.Factory.
     */
    @Subcomponent.Factory
    interface DocumentsSubcomponentFactory extends ActivityInjector.Factory<DocumentsActivity>{
    
    }
}
