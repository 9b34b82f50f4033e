/*
 * Persistence for the unit "example" that maps only PersistenceVersion, together with a
 * command-line runner that brings a named version to a requested one. main loads a properties file
 * and reads the stored version. It runs the init hooks when none is stored, or the update hooks
 * when the stored one differs, then stores the requested version and prints it before and after.
 * The entity manager factory is closed in a finally block, so it is released even when a step
 * fails.
 */
package local.tomas.hibernate.example;

import local.tomas.hibernate.CommonHibernatePersistence;
import local.tomas.hibernate.HibernatePersistenceException;
import local.tomas.hibernate.PersistenceVersion;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * An example caller: persistence for the unit "example", keeping the version of a name.
 *
 */
public class ExamplePersistence extends CommonHibernatePersistence
{
    public ExamplePersistence(Configuration conf) throws HibernatePersistenceException
    {
        super(conf, "example");
    }

    /**
     * Subclasses that add mapped classes call super so the version entity stays mapped.
     */
    protected void supplyHibernateConfiguration(org.hibernate.cfg.Configuration cfg)
    {
        cfg.addAnnotatedClass(PersistenceVersion.class);
    }

    /**
     * @param args a properties file, a name and a version
     */
    public static void main(String[] args) throws Exception
    {
        ExamplePersistence example;
        try
        {
            example = new ExamplePersistence(new PropertiesConfiguration(args[0]));
        }
        catch (HibernatePersistenceException ex)
        {
            // Opening failed, so there is no factory to close and the finally below is skipped.
            System.err.println(ex);
            throw ex;
        }
        String name = args[1];
        String version = args[2];
        try
        {
            String current = example.getCurrentVersion(name);
            System.out.println("version before: " + current);
            // For example, stored "1.0" with argument "2.0" runs the update hooks from 1.0 to 2.0,
            // while an equal version runs no hooks and is just stored again.
            if (current == null)
            {
                example.preInitVersion(name, version);
                example.postInitVersion(name, version);
            }
            else if (!current.equals(version))
            {
                example.preUpdateVersion(name, current, version);
                example.postUpdateVersion(name, current, version);
            }
            // Stored only after the hooks, so a hook that throws leaves the old version in place.
            example.setVersion(name, version);
            System.out.println("version after: " + example.getCurrentVersion(name));
        }
        finally
        {
            example.emf.close();
        }
    }
}
