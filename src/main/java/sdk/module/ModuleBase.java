package sdk.module;

/**
 * name is the registry key when ModuleManager registers a module without an explicit key.
 */
public abstract class ModuleBase {
    public String name = null;

    /**
     * The module's set-up; run once by init2().
     */
    public void init() {
    }

    /**
     * Called once right after construction, before the module is registered.
     */
    public void init2() {
        init();
    }
}
