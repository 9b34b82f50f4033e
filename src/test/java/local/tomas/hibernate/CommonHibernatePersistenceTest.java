/*
 * Runs the version store of ExamplePersistence against in-memory H2 databases, set up through a
 * Commons Configuration whose Hibernate keys carry the "manager-config." prefix. The tests expect
 * setVersion to fail until preInitVersion has run, and a repeated preInitVersion to clear what was
 * stored. They expect an unreachable database to surface as VersionException on each call, and
 * preUpdateVersion to keep the stored version while taking in newly mapped classes. A failed
 * opening is expected to give a localized HibernatePersistenceException.
 */
package local.tomas.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.Id;

import local.tomas.hibernate.example.ExamplePersistence;
import local.tomas.util.versioning.VersionException;

import org.apache.commons.configuration.BaseConfiguration;
import org.apache.commons.configuration.Configuration;
import org.junit.Test;

public class CommonHibernatePersistenceTest
{
    /**
     * Mapped only by the subclass in the update test; its fixed id 1 means each database can hold
     * just one Item.
     */
    @Entity(name = "Item")
    public static class Item
    {
        @Id
        public Long id = 1L;
    }

    private static Configuration h2(String database)
    {
        Configuration conf = new BaseConfiguration();
        conf.setProperty("manager-config.hibernate.connection.driver_class", "org.h2.Driver");
        // H2 settings follow the database name after semicolons: DB_CLOSE_DELAY=-1 keeps an
        // in-memory database alive after its last connection closes, and IFEXISTS=TRUE refuses to
        // create a database that doesn't exist.
        conf.setProperty("manager-config.hibernate.connection.url", "jdbc:h2:mem:" + database);
        conf.setProperty("manager-config.hibernate.dialect", "org.hibernate.dialect.H2Dialect");
        return conf;
    }

    @Test
    public void setUpStoreAndRead() throws Exception
    {
        // The delay keeps data written by one call available to the next call on the same
        // database.
        ExamplePersistence persistence = new ExamplePersistence(h2("store;DB_CLOSE_DELAY=-1"));
        assertNull(persistence.getCurrentVersion("shop"));
        try
        {
            persistence.setVersion("shop", "1.0");
            fail("no table yet");
        }
        catch (VersionException expected)
        {
        }
        persistence.preInitVersion("shop", "1.0");
        persistence.setVersion("shop", "1.0");
        persistence.setVersion("shop", "2.0");
        assertEquals("2.0", persistence.getCurrentVersion("shop"));
        assertNull(persistence.getCurrentVersion("other"));
        // A second preInitVersion is expected to discard stored versions, so "shop" reads null
        // afterwards.
        persistence.preInitVersion("shop", "1.0");
        assertNull(persistence.getCurrentVersion("shop"));
        // Construction against the missing database is expected to succeed, with the failure
        // showing only once a version is read or stored.
        ExamplePersistence unreachable = new ExamplePersistence(h2("missing;IFEXISTS=TRUE"));
        try
        {
            unreachable.getCurrentVersion("shop");
            fail("no database");
        }
        catch (VersionException expected)
        {
        }
        try
        {
            unreachable.setVersion("shop", "1.0");
            fail("no database");
        }
        catch (VersionException expected)
        {
        }
    }

    @Test
    public void update() throws Exception
    {
        Configuration conf = h2("update;DB_CLOSE_DELAY=-1");
        ExamplePersistence persistence = new ExamplePersistence(conf);
        persistence.preInitVersion("shop", "1.0");
        persistence.setVersion("shop", "1.0");
        // Shares the same configuration, and so the same database, while calling super to keep the
        // PersistenceVersion mapping and adding Item.
        ExamplePersistence withItem = new ExamplePersistence(conf)
        {
            protected void supplyHibernateConfiguration(org.hibernate.cfg.Configuration cfg)
            {
                super.supplyHibernateConfiguration(cfg);
                cfg.addAnnotatedClass(Item.class);
            }
        };
        withItem.preUpdateVersion("shop", "1.0", "2.0");
        // The update hook must not touch the stored version; the persist below relies on the Item
        // table existing after it.
        assertEquals("1.0", withItem.getCurrentVersion("shop"));
        EntityManager em = withItem.emf.createEntityManager();
        em.getTransaction().begin();
        em.persist(new Item());
        em.getTransaction().commit();
        try
        {
            new ExamplePersistence(h2("missing;IFEXISTS=TRUE")).preUpdateVersion("shop", "1.0", "2.0");
            fail("no database");
        }
        catch (VersionException expected)
        {
        }
    }

    @Test
    public void openFailsWithLocalizedMessage()
    {
        try
        {
            // An empty configuration has no connection settings, so opening is expected to fail.
            new ExamplePersistence(new BaseConfiguration());
            fail("no connection settings");
        }
        catch (HibernatePersistenceException ex)
        {
            assertEquals("Hibernate persistence initialization failed for the persistence unit example",
                    ex.getLocalizedMessage());
        }
        // A message that is no bundle key comes back as written, through the key fallback in
        // Messages.getMessage.
        assertEquals("as written", new HibernatePersistenceException("as written").getLocalizedMessage());
    }
}
