package profil.options;

public class OptionsController {
    private OptionsModel model = null;
    private OptionsView optionsView = null;

    /**
     * Constructor
     * @param model options model associated to this controller.
     */
    public OptionsController (OptionsModel model) {
        this.model = model;
        // The view is created once here, so every displayOptions call reuses the same view.
        this.optionsView= new OptionsView(this);
    }

    /**
     * Display options.
     * @param readOnly define if the options are changeable.
     */
    public void displayOptions(boolean readOnly) {
        this.optionsView.displayOptions(readOnly);
    }

    /**
     * @return the seda version
     */
    public String getSedaVersion() {
        return this.model.getSedaVersion();
    }

    /**
     * @param namespace seda version of this namespace will be set.
     */
    public void setSedaVersionFromNS(String namespace) {
        // Unknown namespaces leave the version unchanged and notify nobody.
        this.model.setSedaVersionFromNS(namespace);
    }

    /**
     * @param seda_version new seda version
     */
    public void setSedaVersion(String seda_version) {
        this.model.setSedaVersion(seda_version);
    }

    /**
     * @return all available seda versions
     */
    public Object[] getSedaVersions() {
        return this.model.getSedaVersions();
    }

    /**
     * @return actual seda target namespace
     */
    public String getTargetNamespace() {
        return this.model.getTargetNamespace();
    }
}
