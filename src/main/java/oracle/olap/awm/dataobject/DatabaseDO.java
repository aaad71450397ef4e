/*
 * Keeps two independent maps from schema name to filter text, one for Tables and one for Synonyms,
 * so setting one never changes the other. Keys match exactly, so "demo" and "DEMO" are separate
 * entries. A schema with no entry, or whose entry was set to null, reads as the empty filter.
 */
package oracle.olap.awm.dataobject;

import java.util.HashMap;
import java.util.Map;

/**
 * A connected database's settings kept in memory: per schema, the name filters of its Tables and
 * Synonyms folders. An empty filter is no filter.
 */
public class DatabaseDO
{
    public boolean isTableFilterActive(String schemaName)
    {
        // Any non-empty text counts as active, even a single space.
        return getTableFilterForSchema(schemaName).length() > 0;
    }

    public String getTableFilterForSchema(String schemaName)
    {
        return getFilter(m_tableFilters, schemaName);
    }

    public void setTableFilterForSchema(String schemaName, String filter)
    {
        m_tableFilters.put(schemaName, filter);
    }

    public boolean isSynonymFilterActive(String schemaName)
    {
        return getSynonymFilterForSchema(schemaName).length() > 0;
    }

    public String getSynonymFilterForSchema(String schemaName)
    {
        return getFilter(m_synonymFilters, schemaName);
    }

    public void setSynonymFilterForSchema(String schemaName, String filter)
    {
        m_synonymFilters.put(schemaName, filter);
    }

    private static String getFilter(Map<String, String> filters, String schemaName)
    {
        String filter = filters.get(schemaName);
        // Turns a missing key or a stored null into "", which the isActive checks rely on.
        return filter == null ? "" : filter;
    }

    private final Map<String, String> m_tableFilters = new HashMap<String, String>();
    private final Map<String, String> m_synonymFilters = new HashMap<String, String>();
}
