package profil.options;

import java.util.EventListener;

/**
 * Called by OptionsModel.fireOptionsChanged, which setSedaVersion triggers only on a real change.
 */
public interface OptionsListener extends EventListener {
    /**
     * Handle options changed event.
     * @param event options event.
     */
    public void optionsChanged(OptionsChangedEvent event);
}
