/*
 * Holds the listeners in a list and calls modelChanged on each for every delivered event.
 */
package oracle.olap.awm.navigator;

import java.util.ArrayList;
import java.util.List;

import oracle.bali.ewt.model.OneDModelEvent;
import oracle.bali.ewt.model.OneDModelListener;

/**
 * Keeps a model's listeners and delivers its events to them.
 */
public class ModelHelper
{
    public void addModelListener(OneDModelListener listener)
    {
        // No duplicate check: a listener added twice gets each event twice.
        m_listeners.add(listener);
    }

    public void removeModelListener(OneDModelListener listener)
    {
        m_listeners.remove(listener);
    }

    public void deliverEvent(OneDModelEvent event)
    {
        // Looping over a copy lets a listener add or remove listeners during delivery without
        // breaking the loop.
        for (OneDModelListener listener : new ArrayList<OneDModelListener>(m_listeners))
        {
            listener.modelChanged(event);
        }
    }

    private final List<OneDModelListener> m_listeners = new ArrayList<OneDModelListener>();
}
