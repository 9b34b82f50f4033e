package local.tomas.hibernate;

import local.tomas.hibernate.i18n.CommonHibernateMessages;
import local.tomas.i18n.LocalizedException;
import local.tomas.i18n.Messages;

/**
 * This exception is intended for containing error messages for Hibernate persistence exceptions. It provides a layer
 * of localisation and exception chaining.
 *
 */
public class HibernatePersistenceException extends LocalizedException
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception with no message and no cause.
     */
    public HibernatePersistenceException()
    {
    }

    /**
     * Constructor to specity an error message directly with out any supporting information.
     *
     * @param message the exception message
     */
    public HibernatePersistenceException(String message)
    {
        super(message);
    }

    /**
     * Constructor to specify an error message directly along with the causing exception.
     *
     * @param message the exception message
     * @param cause   the exception cause
     */
    public HibernatePersistenceException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * Constructor to wrap an existing exception. The exception message will be the same as the
     * wrapped exception.
     *
     * @param cause the exception cause
     */
    public HibernatePersistenceException(Throwable cause)
    {
        super(cause);
    }

    /**
     * Constructor to specify an error message along with the causing exception and supporting information.
     *
     * @param message    the exception message
     * @param supportArg supporting information for the exception message
     * @param cause      the exception cause
     */
    public HibernatePersistenceException(String message, Object supportArg, Throwable cause)
    {
        // Used during setup with a message key and the persistence unit name as supportArg, for
        // example "common-hibernate.error.perstistence-init" with emfName.
        super(message, supportArg, cause);
    }

    /**
     * Constructor to specify an error message along with supporting information.
     *
     * @param message    the exception message
     * @param supportArg supporting information for the exception message
     */
    public HibernatePersistenceException(String message, Object supportArg)
    {
        super(message, supportArg);
    }

    /**
     * Constructor to specify an error message along with the causing exception and supporting information.
     *
     * @param message     the exception message
     * @param supportArgs supporting information for the exception message
     * @param cause       the exception cause
     */
    public HibernatePersistenceException(String message, Object[] supportArgs, Throwable cause)
    {
        super(message, supportArgs, cause);
    }

    /**
     * Constructor to specify an error message along with supporting information.
     *
     * @param message     the exception message
     * @param supportArgs supporting information for the exception message
     */
    public HibernatePersistenceException(String message, Object[] supportArgs)
    {
        super(message, supportArgs);
    }

    /**
     * Supplies the message source used to localise this exception's messages. Subclasses that need
     * messages from another bundle override this.
     */
    protected Messages getMessages()
    {
        return CommonHibernateMessages.getInstance();
    }
}
