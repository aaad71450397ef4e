package oracle.bali.ewt.model;

import java.util.EventListener;

/**
 * Stand-in for the vendor widget library's listener of a OneDModel, which can't be had here.
 */
public interface OneDModelListener extends EventListener
{
    public void modelChanged(OneDModelEvent event);
}
