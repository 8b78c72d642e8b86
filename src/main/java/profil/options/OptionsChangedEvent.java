package profil.options;

import java.util.EventObject;

public class OptionsChangedEvent extends EventObject {
    /**
     * Constructor
     * @param source object that fired the event.
     */
    public OptionsChangedEvent(Object source) {
        super(source);
    }

    /**
     * @return the seda version
     */
    public String getSedaVersion() {
        // The source must be an OptionsModel; any other source throws ClassCastException here.
        return ((OptionsModel)super.source).getSedaVersion();
    }
}
