/*
 * Stores and reads named version strings through JPA and runs Hibernate schema creation and update
 * for a versioning framework. The constructor copies the "manager-config" settings into
 * configOverrides, which both build the EntityManagerFactory and seed the Hibernate Configuration
 * used by the schema tools. Subclasses add mappings through supplyHibernateConfiguration. Each
 * version read or write opens its own entity manager and transaction and rolls back on a runtime
 * failure. preInitVersion drops and recreates the schema, while preUpdateVersion applies an
 * incremental update and fails if any error was recorded.
 */
package local.tomas.hibernate;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.Persistence;

import local.tomas.util.versioning.VersionException;
import local.tomas.util.versioning.VersionInterface;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.exception.SQLGrammarException;
import org.hibernate.tool.hbm2ddl.SchemaExport;
import org.hibernate.tool.hbm2ddl.SchemaUpdate;

/**
 * This class supplies persistence for persistence versioning.
 *
 */
public abstract class CommonHibernatePersistence implements VersionInterface
{
    private static final Log log = LogFactory.getLog(CommonHibernatePersistence.class);

    /**
     * Filled once in the constructor and reused by getHibernateConfiguration, so the schema tools
     * get the same properties as the factory.
     */
    protected Map<String, String> configOverrides;
    protected EntityManagerFactory emf;

    protected CommonHibernatePersistence(Configuration conf, String emfName) throws HibernatePersistenceException
    {
        try
        {
            log.debug("Configuring EntityManagerFactory");

            configOverrides = new HashMap<String, String>();

            // subset strips the prefix, so a key "manager-config.hibernate.dialect" is stored as
            // "hibernate.dialect".
            Configuration emConf = conf.subset("manager-config");
            Iterator<String> i = emConf.getKeys();
            while (i.hasNext())
            {
                String key = i.next();
                configOverrides.put(key, emConf.getString(key));
            }

            // A RuntimeException here, such as an unknown unit name, is caught below and rethrown
            // with emfName as the support argument.
            emf = Persistence.createEntityManagerFactory(emfName, configOverrides);

            log.debug("EntityManagerFactory created");
        }
        catch (RuntimeException ex)
        {
            log.error("hibernate persistence initialization failed for " + emfName, ex);
            throw new HibernatePersistenceException("common-hibernate.error.perstistence-init", emfName, ex);
        }
    }

    /* (non-Javadoc)
     * @see local.tomas.util.versioning.VersionInterface#getCurrentVersion(java.lang.String)
     */
    public String getCurrentVersion(String name) throws VersionException
    {
        EntityManager em = null;
        EntityTransaction tx = null;
        try
        {
            em = emf.createEntityManager();
            tx = em.getTransaction();
            // A transaction is begun even for this read so that commit and rollback follow the
            // same pattern as setVersion.
            tx.begin();

            String result = null;

            PersistenceVersion version = em.find(PersistenceVersion.class, name);

            // With no row for the name the method returns null, meaning no version is recorded.
            if (version != null)
            {
                result = version.getVersion();
            }

            tx.commit();

            return result;
        }
        catch (RuntimeException ex)
        {
            // tx stays null if createEntityManager or getTransaction failed, and is inactive if
            // commit already ran, so rollback is attempted only when a transaction is actually
            // open.
            if (tx != null && tx.isActive())
            {
                tx.rollback();
            }
            String msg = "get version";
            log.error(msg, ex);
            // Only the direct cause is checked, so a grammar error nested deeper in the chain
            // still raises VersionException.
            if (ex.getCause() instanceof SQLGrammarException)
            {
                // the version table isn't set up yet, so no version is stored
                return null;
            }
            throw new VersionException(msg, ex);
        }
        finally
        {
            // Closing in finally releases the manager on a normal return, on the null return and
            // on a thrown exception.
            if (em != null)
            {
                em.close();
            }
        }
    }

    /* (non-Javadoc)
     * @see local.tomas.util.versioning.VersionInterface#setVersion(java.lang.String, java.lang.String)
     */
    public void setVersion(String name, String newVersion) throws VersionException
    {
        EntityManager em = null;
        EntityTransaction tx = null;
        try
        {
            em = emf.createEntityManager();
            tx = em.getTransaction();
            tx.begin();

            PersistenceVersion version = em.find(PersistenceVersion.class, name);

            if (version != null)
            {
                // The found entity is managed, so the new value is written at commit without a
                // persist call.
                version.setVersion(newVersion);
            }
            else
            {
                // The first write for a name inserts a new row.
                version = new PersistenceVersion(name, newVersion);
                em.persist(version);
            }

            tx.commit();
        }
        catch (RuntimeException ex)
        {
            if (tx != null && tx.isActive())
            {
                tx.rollback();
            }
            String msg = "get version";
            log.error(msg, ex);
            throw new VersionException(msg, ex);
        }
        finally
        {
            if (em != null)
            {
                em.close();
            }
        }
    }

    /* (non-Javadoc)
     * @see local.tomas.util.versioning.VersionInterface#preInitVersion(java.lang.String, java.lang.String)
     */
    public void preInitVersion(String name, String toVersion) throws VersionException
    {
        log.debug("initial database setup");

        org.hibernate.cfg.Configuration cfg = getHibernateConfiguration();

        SchemaExport se = new SchemaExport(cfg);
        try
        {
            // The arguments mean no script output and execution against the database.
            se.drop(false, true);
        }
        catch (Exception ex)
        {
            // failures while dropping the old schema are ignored
        }
        // Clearing drops errors from the drop step, such as missing tables, so that only creation
        // errors are logged below.
        se.getExceptions().clear();

        se.create(false, true);

        // Creation errors are only logged as warnings, and the method still returns normally.
        for (Object obj : se.getExceptions())
        {
            Exception ex = (Exception) obj;
            log.warn(ex.getMessage());
        }

        log.debug("database setup complete");
    }

    /* (non-Javadoc)
     * @see local.tomas.util.versioning.VersionInterface#postInitVersion(java.lang.String, java.lang.String)
     */
    public void postInitVersion(String name, String toVersion) throws VersionException
    {
    }

    /* (non-Javadoc)
     * @see local.tomas.util.versioning.VersionInterface#preUpdateVersion(java.lang.String, java.lang.String, java.lang.String)
     */
    public void preUpdateVersion(String name, String fromVersion, String toVersion) throws VersionException
    {
        log.debug("starting database update");

        org.hibernate.cfg.Configuration cfg = getHibernateConfiguration();

        SchemaUpdate se = new SchemaUpdate(cfg);

        // The arguments mean no script output and applying the changes to the database.
        se.execute(false, true);

        for (Object obj : se.getExceptions())
        {
            Exception ex = (Exception) obj;
            log.error(ex);
        }

        // Every error is logged first, and then any recorded error fails the update, unlike
        // preInitVersion.
        if (!se.getExceptions().isEmpty())
        {
            throw new VersionException("errors occurred during update");
        }

        log.debug("database update complete");
    }

    /* (non-Javadoc)
     * @see local.tomas.util.versioning.VersionInterface#postUpdateVersion(java.lang.String, java.lang.String, java.lang.String)
     */
    public void postUpdateVersion(String name, String fromVersion, String toVersion) throws VersionException
    {
    }

    protected org.hibernate.cfg.Configuration getHibernateConfiguration()
    {
        // A new Configuration is built on each call. The override properties are copied first, so
        // the subclass hook runs last and can add mappings or replace those properties.
        org.hibernate.cfg.Configuration cfg = new org.hibernate.cfg.Configuration();

        for (String key : configOverrides.keySet())
        {
            cfg.setProperty(key, configOverrides.get(key));
        }

        supplyHibernateConfiguration(cfg);

        return cfg;
    }

    /**
     * Default hook that adds nothing, leaving cfg with only the copied properties.
     */
    protected void supplyHibernateConfiguration(org.hibernate.cfg.Configuration cfg)
    {
    }
}
