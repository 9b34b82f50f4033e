package local.tomas.util.versioning;

/**
 * This exception signals a failure while reading, storing or migrating a version.
 *
 */
public class VersionException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * Constructor to specify an error message.
     *
     * @param message the exception message
     */
    public VersionException(String message)
    {
        super(message);
    }

    /**
     * Constructor to specify an error message along with the causing exception.
     *
     * @param message the exception message
     * @param cause   the exception cause
     */
    public VersionException(String message, Throwable cause)
    {
        // Keeps the underlying failure as cause, so callers see the version context and the
        // original error.
        super(message, cause);
    }
}
