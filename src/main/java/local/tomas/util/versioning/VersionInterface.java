package local.tomas.util.versioning;

/**
 * This interface is the contract for keeping named versions and for setting up or updating what they describe.
 *
 */
public interface VersionInterface
{
    /**
     * Reads the stored version.
     *
     * @param name the name of the version
     * @return the stored version, or null where none is stored
     * @throws VersionException if the version can't be read
     */
    String getCurrentVersion(String name) throws VersionException;

    /**
     * Stores a version, replacing one already stored.
     *
     * @param name       the name of the version
     * @param newVersion the version to store
     * @throws VersionException if the version can't be stored
     */
    void setVersion(String name, String newVersion) throws VersionException;

    /**
     * Called before the initial set-up, where no version is stored yet.
     *
     * @param name      the name of the version
     * @param toVersion the version being set up
     * @throws VersionException if the set-up fails
     */
    void preInitVersion(String name, String toVersion) throws VersionException;

    /**
     * Called after the initial set-up.
     *
     * @param name      the name of the version
     * @param toVersion the version that was set up
     * @throws VersionException if the set-up fails
     */
    void postInitVersion(String name, String toVersion) throws VersionException;

    /**
     * Called before an update from the stored version.
     *
     * @param name        the name of the version
     * @param fromVersion the stored version
     * @param toVersion   the version being updated to
     * @throws VersionException if the update fails
     */
    void preUpdateVersion(String name, String fromVersion, String toVersion) throws VersionException;

    /**
     * Called after an update from the stored version.
     *
     * @param name        the name of the version
     * @param fromVersion the version updated from
     * @param toVersion   the version updated to
     * @throws VersionException if the update fails
     */
    void postUpdateVersion(String name, String fromVersion, String toVersion) throws VersionException;
}
