package oracle.bali.ewt.model;

/**
 * Stand-in for the vendor widget library's one-dimensional list model, which can't be had here:
 * an indexed list of data that tells its listeners when items are added or removed.
 */
public interface OneDModel
{
    public Object getData(int index);

    public void setData(int index, Object data);

    public int getItemCount();

    public void addModelListener(OneDModelListener listener);

    public void removeModelListener(OneDModelListener listener);
}
