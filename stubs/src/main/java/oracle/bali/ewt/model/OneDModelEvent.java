package oracle.bali.ewt.model;

import java.util.EventObject;

/**
 * Stand-in for the vendor widget library's OneDModel event, which can't be had here: count items
 * from index on were added (ITEMS_ADDED, 2001) or removed (ITEMS_REMOVED, 2002).
 */
public class OneDModelEvent extends EventObject
{
    public static final int ITEMS_ADDED = 2001;
    public static final int ITEMS_REMOVED = 2002;

    public OneDModelEvent(Object source, int id, int index, int count)
    {
        super(source);
        m_id = id;
        m_index = index;
        m_count = count;
    }

    public int getID()
    {
        return m_id;
    }

    public int getIndex()
    {
        return m_index;
    }

    public int getCount()
    {
        return m_count;
    }

    private final int m_id;
    private final int m_index;
    private final int m_count;
}
