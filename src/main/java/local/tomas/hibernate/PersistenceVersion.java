package local.tomas.hibernate;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * This entity holds a named version in the database.
 *
 */
@Entity
public class PersistenceVersion
{
    /**
     * The name is the primary key, so each name holds at most one version.
     */
    @Id
    private String name;

    private String version;

    /**
     * JPA needs a no-argument constructor to build entities it reads.
     */
    protected PersistenceVersion()
    {
    }

    /**
     * @param name    the name of the version
     * @param version the version
     */
    public PersistenceVersion(String name, String version)
    {
        this.name = name;
        this.version = version;
    }

    /**
     * @return the version
     */
    public String getVersion()
    {
        return version;
    }

    /**
     * @param version the version
     */
    public void setVersion(String version)
    {
        this.version = version;
    }
}
