/*
 * Keeps the selected SEDA version and tells registered OptionsListener objects when it really
 * changes. Setting it by version or by target namespace both end in setSedaVersion, which drops
 * unknown or unchanged values before firing. Listeners read the new version back through the event
 * source.
 */
package profil.options;

import java.util.ArrayList;

import javax.swing.event.EventListenerList;

public class OptionsModel {
    /**
     * Starts at the default version, so getTargetNamespace has a mapping before any setter runs.
     */
    private String seda_version=OptionsModel.DEFAULT_SEDA_VERSION;
    private EventListenerList listeners=new EventListenerList();

    public static String DEFAULT_SEDA_VERSION        = new String("0.2");
    /**
     * Acts as the whitelist for setSedaVersion; getSedaVersions returns its contents as a new
     * array.
     */
    public static ArrayList SEDA_VERSIONS            = new ArrayList(){{
        add("0.2");
        add("1.0");
    }};
    public static String SEDA_VERSION_0_2_TARGETNAMESPACE = "fr:gouv:ae:archive:draft:standard_echange_v0.2";
    public static String SEDA_VERSION_1_0_TARGETNAMESPACE = "fr:gouv:culture:archivesdefrance:seda:v1.0";

    /**
     * @return the default Seda Version
     */
    public String getDefaultSedaVersion () {
        return OptionsModel.DEFAULT_SEDA_VERSION;
    }

    /**
     * @return the Seda Version
     */
    public String getSedaVersion () {
        return this.seda_version;
    }

    /**
     * Returns the list of available versions
     */
    public Object[] getSedaVersions () {
        return OptionsModel.SEDA_VERSIONS.toArray();
    }

    /**
     * @param seda_version used Seda Version
     */
    public void setSedaVersion (String seda_version) {
        // Unknown values such as "2.0" are dropped silently, and setting the current version again
        // fires nothing; only a real change, such as "0.2" to "1.0", notifies listeners.
        if (OptionsModel.SEDA_VERSIONS.contains(seda_version))
            if (!this.seda_version.equals(seda_version)) {
                this.seda_version = seda_version;
                this.fireOptionsChanged();
            }
    }

    /**
     * @param namespace seda version of this namespace will be set.
     */
    public void setSedaVersionFromNS(String namespace) {
        // An unrecognised namespace leaves the version as it was; a null namespace throws
        // NullPointerException from equals.
        if (namespace.equals(OptionsModel.SEDA_VERSION_0_2_TARGETNAMESPACE))
            this.setSedaVersion("0.2");
        else if (namespace.equals(OptionsModel.SEDA_VERSION_1_0_TARGETNAMESPACE))
            this.setSedaVersion("1.0");
    }

    /**
     * @return the seda target namespace
     */
    public String getTargetNamespace() {
        // Maps the version back to its namespace, the reverse of setSedaVersionFromNS; any other
        // version yields an empty string.
        if (this.seda_version.equals("0.2"))
            return OptionsModel.SEDA_VERSION_0_2_TARGETNAMESPACE;
        else if (this.seda_version.equals("1.0"))
            return OptionsModel.SEDA_VERSION_1_0_TARGETNAMESPACE;
        else
            return "";
    }

    /**
     * Notify all registered listeners that the options changed.
     */
    public void fireOptionsChanged() {
        Object[] registeredListeners = this.listeners.getListeners(OptionsListener.class);
        OptionsListener listener;
        for (int i = 0; i < registeredListeners.length; ++i) {
            listener = (OptionsListener) registeredListeners[i];
            // Each listener gets its own event whose source is this model.
            listener.optionsChanged(new OptionsChangedEvent(this));
        }
    }

    public void addOptionsListener (OptionsListener listener) {
        this.listeners.add(OptionsListener.class, listener);
    }

    public void removeOptionsListener (OptionsListener listener) {
        this.listeners.remove(OptionsListener.class, listener);
    }
}
