/*
 * Message bundle for this package's localized exceptions, shared through a per-class instance
 * lookup.
 */
package local.tomas.hibernate.i18n;

import local.tomas.i18n.Messages;

public class CommonHibernateMessages extends Messages
{
    public CommonHibernateMessages()
    {
        super(CommonHibernateMessages.class);
    }

    public static Messages getInstance()
    {
        return getInstance(CommonHibernateMessages.class);
    }
}
