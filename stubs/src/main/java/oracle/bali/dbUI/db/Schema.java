package oracle.bali.dbUI.db;

/**
 * Stand-in for the vendor database UI library's schema, which can't be had here.
 */
public interface Schema
{
    public String getName();
}
