package oracle.dss.dataSource.common;

import java.util.ArrayList;

import oracle.dss.util.ColumnOutOfRangeException;
import oracle.dss.util.QDR;
import oracle.dss.util.RowOutOfRangeException;

public class DataWriteBackImpl
{

	private CubeCursor		m_cubeCursor;				// Cube, to which this class
														// is attached
	private WritebackWorker	m_WritebackWorker;

	private int				m_iElements	= 0;		// counter of written cells
													// in group edit mode

	private ArrayList		m_qdrNumber;				// # of QDRs for each edit
														// operation (for Undo)
	private ArrayList		m_qdrUndoNumber;			// # of QDRs for each undo
														// operation (for Redo)
	private ArrayList		m_qdrCollection;			// The list of overrides

	private ArrayList		m_qdrUndoCollection;		// undo buffer

	/**
	 * Constructor
	 */
	public DataWriteBackImpl(CubeCursor cc)
	{
		m_qdrNumber = new ArrayList();
		m_qdrUndoNumber = new ArrayList();
		m_qdrCollection = new ArrayList();
		m_qdrUndoCollection = new ArrayList();
		m_cubeCursor = cc;
	}

	/**
	 * set the new value to write back into DB
	 */
	public boolean setValue(
		Object value,
		int iDataIndex,
		int iDataSubIndex,
		String sFormat)
	throws ColumnOutOfRangeException, RowOutOfRangeException
	{
		QDR qdrCell =
			m_cubeCursor.getSetValueQDR(iDataIndex, iDataSubIndex);

		int size = m_qdrCollection.size();
		for (int idx = 0; idx < size; idx++)
		{
			// Editing a cell already in the buffer overwrites it in place. It records no new undo
			// step and adds nothing to the group count.
			QDRoverride qdrov = (QDRoverride) m_qdrCollection.get(idx);
			if (qdrov.equals(qdrCell))
			{
				qdrov.setData(value);
				return true;
			}
		}

		QDRoverride qdrov = new QDRoverride(qdrCell);
		qdrov.setData(value);
		m_qdrCollection.add(qdrov);
		// A new cell starts a new history: what was undone can no longer be redone.
		m_qdrUndoCollection.clear();
		m_qdrUndoNumber.clear();
		// Outside a group every new cell is its own undo step. Inside a group, cells are only
		// counted here, and endGroupEdit records them as one step.
		if (m_bSingleMode)
			m_qdrNumber.add(new Integer(1));
		else
			m_iElements++;
		return true;
	}

	/**
	 * get the new value to write back into DB
	 */
	public Object getValue(
		int iDataIndex,
		int iDataSubIndex,
		String sFormat)
	throws ColumnOutOfRangeException, RowOutOfRangeException
	{
		// The local buffer is empty, return null
		int size = m_qdrCollection.size();
		if (size == 0)
			return null;

		QDR qdrCell =
			m_cubeCursor.getSetValueQDR(iDataIndex, iDataSubIndex);

		for (int idx = 0; idx < size; idx++)
		{
			QDRoverride qdrov = (QDRoverride) m_qdrCollection.get(idx);
			if (qdrov.equals(qdrCell))
			{
				return qdrov.getData();
			}
		}

		return null;
	}

	/**
	 * start of the group edit, when series of value will be written
	 */
	public void startGroupEdit()
	{
		m_bSingleMode = false;
		m_iElements = 0;
	}

	/**
	 * end of the group edit
	 */
	public void endGroupEdit()
	{
		m_bSingleMode = true;
		// A group that added no new cells records no undo step.
		if (m_iElements > 0)
		{
			m_qdrNumber.add(new Integer(m_iElements));
		}
	}

	/**
	 * Writeback data to the database
	 */
	public boolean submitChanges(ArrayList alQDROverrides)
	{
		boolean bResult = true;
		// The worker is fetched from the cursor's query on first submit, unless setWritebackWorker
		// supplied one.
		if (m_WritebackWorker == null)
			m_WritebackWorker = m_cubeCursor.getQuery();
		try
		{
			// A null list submits the local buffer. A successful submit leaves all buffers as they
			// are.
			bResult = m_WritebackWorker.submit(
							alQDROverrides==null ? m_qdrCollection : alQDROverrides);
		} catch (QueryException e)
		{
			// A failed submit discards every pending edit along with the undo and redo history.
			dropChanges();
			bResult = false;
		}
		return bResult;
	}

	/**
	 * Undo the edit in local buffer
	 */
	public boolean undoEdit()
	{
		if (m_qdrNumber.size() == 0)
			return false;
		// Undo moves the last step's overrides to the undo buffer, newest first. With [a,b,c,d]
		// and a last step of 2, d then c are moved, leaving [a,b].
		Integer iObj =
			(Integer) m_qdrNumber.remove(m_qdrNumber.size() - 1);
		// n is read once. Each pass removes one element, so (n - i) - 1 is always the current last
		// index.
		int n = m_qdrCollection.size();
		for (int i = 0; i < iObj.intValue(); i++)
		{
			m_qdrUndoCollection.add(
				m_qdrCollection.remove((n - i) - 1));
		}
		m_qdrUndoNumber.add(iObj);
		return true;
	}

	/**
	 * Redo the edit in local buffer
	 */
	public boolean redoEdit()
	{
		if (m_qdrUndoNumber.size() == 0)
			return false;

		// Redo takes from the tail of the undo buffer, so the order is restored: undo buffer [d,c]
		// gives back c then d, making [a,b,c,d] again.
		Integer iObj =
			(Integer) m_qdrUndoNumber.remove(
				m_qdrUndoNumber.size() - 1);

		int n = m_qdrUndoCollection.size();
		for (int i = 0; i < iObj.intValue(); i++)
		{
			m_qdrCollection.add(
				m_qdrUndoCollection.remove((n - i) - 1));
		}
		m_qdrNumber.add(iObj);
		return true;
	}

	/**
	 * Drop all changes in local buffer
	 */
	public boolean dropChanges()
	{
		m_qdrCollection.clear();
		m_qdrNumber.clear();
		m_qdrUndoCollection.clear();
		m_qdrUndoNumber.clear();
		return true;
	}

	/**
	 * Import the collection of QDRoverrides
	 */
	public void setQDRoverrideCollection(ArrayList qdrOverrideCollection)
	{
		if (qdrOverrideCollection == null)
			return;
		// The given list itself becomes the buffer, so later edits change it. The undo and redo
		// counts are left untouched.
		m_qdrCollection = qdrOverrideCollection;
	}

	/**
	 * Export a copy of the collection of QDRoverrides
	 */
	public ArrayList getQDRoverrideCollection()
	{
		// Shallow copy: the list is new, but the QDRoverride objects are shared with the buffer.
		return (ArrayList) m_qdrCollection.clone();
	}

	protected void setChangedQDRoverrides(ArrayList qdrCollection)
	{
		m_qdrCollection = qdrCollection;
	}

	/**
	 * synchronously write changed value to the database
	 */
	public void setAutoSubmit(boolean b)
	{
		m_bAutoSubmit = b;
	}

	/**
	 * synchronously write changed value to the database
	 */
	public boolean isAutoSubmit()
	{
		return m_bAutoSubmit;
	}

	/**
	 * set write back worker
	 */
	public void setWritebackWorker(WritebackWorker writebackWorker)
	{
		m_WritebackWorker = writebackWorker;
	}

	/**
	 * Starts true so edits made outside startGroupEdit/endGroupEdit are undone one cell at a time.
	 */
	private boolean m_bSingleMode = true;

	private boolean m_bAutoSubmit = false;
}
