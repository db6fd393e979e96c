package model;

/**
 * Stand-in for UpdateAppUtils 2.x's UpdateConfig (not served by the registry): the settings of an
 * update prompt. A forced update offers no way to put it off. The field is public because the
 * app sets it both as a field (force) and as a bean property (isForce).
 */
public class UpdateConfig {
    public boolean force;

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
