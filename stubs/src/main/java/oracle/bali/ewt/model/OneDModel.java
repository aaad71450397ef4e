package oracle.bali.ewt.model;

/**
 * Stand-in for the vendor widget library's one-dimensional list model, which can't be had here:
 * an indexed list of data that tells its listeners when items are added or removed.
 */
public interface OneDModel
{
    public int getItemCount();

    public void addModelListener(OneDModelListener listener);
}
