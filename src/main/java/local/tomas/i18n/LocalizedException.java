package local.tomas.i18n;

/**
 * This exception reads its message as a key from the messages of its subclass, formatted with supporting
 * information.
 *
 */
public abstract class LocalizedException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * Null when built without supporting information; MessageFormat then leaves placeholders such
     * as {0} unfilled.
     */
    private Object[] supportArgs;

    public LocalizedException()
    {
    }

    /**
     * @param message the exception message
     */
    public LocalizedException(String message)
    {
        super(message);
    }

    /**
     * @param message the exception message
     * @param cause   the exception cause
     */
    public LocalizedException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * @param cause the exception cause
     */
    public LocalizedException(Throwable cause)
    {
        // The message becomes the cause's toString, which is looked up as a key and, when absent,
        // given back unchanged.
        super(cause);
    }

    /**
     * @param message    the exception message
     * @param supportArg supporting information for the exception message
     * @param cause      the exception cause
     */
    public LocalizedException(String message, Object supportArg, Throwable cause)
    {
        // A single argument is wrapped so the text sees it as {0}.
        this(message, new Object[] { supportArg }, cause);
    }

    /**
     * @param message    the exception message
     * @param supportArg supporting information for the exception message
     */
    public LocalizedException(String message, Object supportArg)
    {
        this(message, new Object[] { supportArg });
    }

    /**
     * @param message     the exception message
     * @param supportArgs supporting information for the exception message
     * @param cause       the exception cause
     */
    public LocalizedException(String message, Object[] supportArgs, Throwable cause)
    {
        super(message, cause);
        this.supportArgs = supportArgs;
    }

    /**
     * @param message     the exception message
     * @param supportArgs supporting information for the exception message
     */
    public LocalizedException(String message, Object[] supportArgs)
    {
        super(message);
        this.supportArgs = supportArgs;
    }

    /**
     * Gives the message looked up in the messages of the subclass and formatted with the supporting information.
     */
    public String getLocalizedMessage()
    {
        // getMessage keeps the raw key; only the localized message is looked up, and a null
        // message stays null.
        String message = getMessage();
        return message == null ? null : getMessages().getMessage(message, supportArgs);
    }

    /**
     * @return the messages that the exception message is looked up in
     */
    protected abstract Messages getMessages();
}
