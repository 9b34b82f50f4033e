package local.tomas.i18n;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class gives localized texts from the resource bundle named after its subclass.
 *
 */
public abstract class Messages
{
    /**
     * One instance per messages class for the whole run, guarded by the synchronization of
     * getInstance.
     */
    private static final Map<Class, Messages> instances = new HashMap<Class, Messages>();

    private final ResourceBundle bundle;

    /**
     * Constructor loading the resource bundle named after the given class.
     *
     * @param bundleClass the class whose name is the bundle's name
     */
    protected Messages(Class bundleClass)
    {
        // Fails with MissingResourceException when no bundle carries this class's fully qualified
        // name.
        bundle = ResourceBundle.getBundle(bundleClass.getName());
    }

    /**
     * Gives the shared instance of a messages class, made through its no-argument constructor.
     *
     * @param messagesClass the messages class
     * @return the shared instance
     */
    public static synchronized Messages getInstance(Class messagesClass)
    {
        Messages messages = instances.get(messagesClass);
        if (messages == null)
        {
            try
            {
                // Needs an accessible no-argument constructor; any failure, a missing bundle
                // included, caches nothing, so the next call tries again.
                messages = (Messages) messagesClass.newInstance();
            }
            catch (Exception ex)
            {
                throw new IllegalStateException("cannot create messages " + messagesClass.getName(), ex);
            }
            instances.put(messagesClass, messages);
        }
        return messages;
    }

    /**
     * Gives the text for a key, formatted with the arguments, or the key itself where the bundle has no such key.
     *
     * @param key  the key of the text
     * @param args the arguments of the text
     * @return the formatted text, or the key
     */
    public String getMessage(String key, Object[] args)
    {
        try
        {
            return MessageFormat.format(bundle.getString(key), args);
        }
        catch (MissingResourceException ex)
        {
            // Only a missing key is caught; a malformed pattern still throws
            // IllegalArgumentException.
            return key;
        }
    }
}
