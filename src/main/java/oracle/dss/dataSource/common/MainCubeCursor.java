package oracle.dss.dataSource.common;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import oracle.dss.selection.Selection;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.QDR;
import oracle.dss.util.SliceOutOfRangeException;

/**
 * The MainCubeCursor surfaces a datasource directly. Most functionality is provided
 * by the CubeCursor base class so this class largely just provides
 * implementations for specific workhorse functions.
 *
 */
public class MainCubeCursor extends CubeCursor
{
	/**
	 * Instantiates a MainCubeCursor.
	 */
	public MainCubeCursor (boolean isSlice, int width, QDR range, QueryManager queryMgr) throws QueryException
	{
		super(isSlice, width, range, queryMgr);
	}

   /** 
	* Used to get the name of the cube cursor type, in case caching
	* a cube cursor of a specific type matters. Cube cursors must
	* implement this method. 
	*/
	public String getCubeCursorTypeName()
	{
		return "Main";
	}

	/**
	 * Creates and returns a copy of the cube cursor based on a new QueryMgr with the attached
	 * data source.
	 * 
	 * @param queryMgr the new QueryManager
	 * 
	 * @return A new MainCubeCursor object.
	 */
	public Object clone(QueryManager queryMgr) throws CloneNotSupportedException
	{
		return cloneImpl((MainCubeCursor)super.clone(queryMgr));
	}

	/**
	 * Creates and returns a copy of the cube cursor based on the current QueryMgr.
	 * 
	 * @return A new MainCubeCursor object.
	 */
	public Object clone() throws CloneNotSupportedException
	{

		return cloneImpl((MainCubeCursor)super.clone());
	}

	protected Object cloneImpl(MainCubeCursor cubeCursor) throws CloneNotSupportedException
	{
		return super.cloneSetup(cubeCursor, null);
	}

	/**
	 * Workhorse function for computing tuples (and ultimately BOQs) for the
	 * monotonic and nonmonotonic algorithms for BOQ computation.
	 */
	private int _countTuples(int edge,
							 int start,
							 int end,
							 int[] populatedPositions)
		throws EdgeOutOfRangeException
	{
		// Get the count of this dimension in the cube (taking into 
		// account the current suppression across the whole cube).
		int dimCount = 0;

		try
		{
			// populatedPositions[0..start-1] fixes the slices of the outer layers, and start is
			// passed as their count.
			dimCount = super.getSpecificDimensionCount(edge, populatedPositions, start);
		} 
		catch (LayerOutOfRangeException e)
		{
			// Rewrapped so that only EdgeOutOfRangeException is declared.
			throw new QueryRuntimeException(e.getMessage(), e);
		} 
		catch (SliceOutOfRangeException e)
		{
			throw new QueryRuntimeException(e.getMessage(), e);
		}

		// If this is the last populated position then this
		// will become a tuple (its dimension count isn't
		// incremented since it has no suppression of its own)
		if (start == end)
			return dimCount;

		// Otherwise we're in a traversal and we still have
		// to go through each slice of this dimension to figure out
		// the count
		int totalCount = 0;
		// Each outer slice is fixed in turn and the inner counts are summed. Say layer 0 has two
		// slices, with 3 and 1 children at layer 1; countTupleChanges(edge, 1) then yields 3 + 1 =
		// 4. The array is overwritten in place.
		for(int i=0; i<dimCount; i++)
		{
			populatedPositions[start] = i;
			totalCount += _countTuples(edge, start+1, end, 
				populatedPositions);
		}

		// Return the accumulated count
		return totalCount;
	}

	/**
	 * Calculates the number of tuple changes for a given point within an OLE.
	 * This function assumes that all elements must be straightened
	 * at a given position.
	 */
	protected int countTupleChanges(int edge, int laPosition)
		throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
	{
		// A negative position counts as a single tuple.
		int retVal = 1;
		if(laPosition >= 0)
		{
			int asymVal = isLayerAsymmetric(edge, laPosition);

			// A non-negative result is a cached symmetric product. A result of -1 means counts
			// must be enumerated slice by slice.
			if (asymVal > -1)
				retVal = asymVal;
			else
			{
				// create an array with the nonmonotonic suppression
				// counting.
				int [] result = new int[laPosition];
				retVal = _countTuples(edge, 0, laPosition, result);
			}
		}
		return retVal;
	}

	/** 
	 * Used to isolate the formation of the asymmetric tracker
	 * key.
	 */
	protected String _buildAsymTrackKey(int edge, int position)
	{
		// The key is "edge,position", so edge 1 and position 3 give "1,3". The comma keeps (1,23)
		// and (12,3) apart.
		StringBuffer sbuff = new StringBuffer(String.valueOf(edge));
		sbuff.append(",");
		sbuff.append(position);
		return sbuff.toString();
	}

	/** 
	 * Initializes the extent and resets the asymmetry cache
	 */
	public void initExtent(int numTime)
	{
		super.initExtent(numTime);

		// Initialize m_asymTracker
		m_asymTracker = new Hashtable();
	}

	/** 
	 * Check if any tuple selection covers a dimension on this edge.
	 */
	protected boolean edgeHasTupleSelections(int edge, SelectionList sels)
		throws LayerOutOfRangeException, EdgeOutOfRangeException
	{

		int layerCount = getLayerCount(edge);

		// Cache the dimension names for this edge
		String [] dimNames = new String[layerCount];
		for(int i=0; i<dimNames.length; i++)
		{
			dimNames[i] = (String)getDimensionMetadata(edge, i, 
				"dimName");
		}

		// Now walk this edge's selection list, looking for tuple 
		// selections
		if (sels != null)
		{
			Selection thisSel = null;
			Iterator iter = sels.iterator();
			while(iter.hasNext())
			{
				thisSel = (Selection)iter.next();

				// If it's not a tuple selection then skip
				if (!(thisSel.isTupleSelection()))
					continue;

				// Get the tuple dimensions
				Vector tupDims = thisSel.getDimensions();

				// If there aren't any (somehow) then
				// skip
				if (tupDims == null)
					continue;

				// Otherwise see if this tuple selection is on this
				// edge
				for (int i=0; i<dimNames.length; i++)
				{
					// Any overlap between the tuple's dimensions and this edge's layer dimensions
					// marks the edge.
					if (tupDims.contains(dimNames[i]))
					{
						return true;
					}
				}
			}

			// If we get here then we didn't find a tuple
			// selection on this edge
			return false;

		} 
		else
		{
			// No selection list yet so there is no tuple
			// selection
			return false;
		}
	}

	/** 
	 * Check if this layer is axis asymmetric
	 */
	protected int isLayerAsymmetric(int edge, int layer)
		throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
	{
		// Get cached information
		String key = _buildAsymTrackKey(edge, layer);
		// Both -1 and computed counts are cached, so each edge and layer pair is evaluated once
		// until initExtent replaces the table.
		Integer value = (Integer)m_asymTracker.get(key);

		// Well did we find it?
		if (value != null)
		{
			return value.intValue();
		}

		// If the edge has suppression then any bets for symmetry are forfeit
		if (getQuery().getSuppressionState(edge) != 0)
		{
			m_asymTracker.put(key, new Integer(-1));
			return -1;
		}

		// No previous information about this layer's symmetry was found.
		// First check for tuple selections, which imply asymmetry.
		if (edgeHasTupleSelections(edge, m_sels))
		{
			m_asymTracker.put(key, new Integer(-1));
			return -1;
		}

		// Here we have an implicitly hierarchical edge.
		// First, we count how many tuples there are above this with no
		// asymmetric drilled layers in between (if we encounter any along
		// the way we return -1)
		int tupleCount = 1;
		// Layers without a name or without a selection add no factor. Layer 0 may be drilled
		// asymmetrically, but any later such layer makes the result -1.
		for (int i=0; i<=layer; i++)
		{
			String dimName = (String)getDimensionMetadata(edge, i, 
				"dimName");

			// Skip layers without a dimension name
			if (dimName == null)
			{
				continue;
			}

			// Get the selection that corresponds to this dimension
			Selection thisSel = m_sels.find(dimName);
			if (thisSel == null)
			{
				continue;
			}

			// If this selection has an asymmetric drill, or its main query
			// is asymmetric, then any layer past the first is asymmetric
			// and we must return -1
			if (i > 0 && (thisSel.hasAsymmetricDrill() || 
						  thisSel.isMainQueryAsymmetric()))
			{
				m_asymTracker.put(key, new Integer(-1));
				return -1;
			}
			else
			{
				// Get the dimension's slice count (this doesn't take
				// level drilldowns (or suppression) into account)
				int sliceCount = getDimensionCount(edge, i, 0);

				// Add the slice count into the running tuple count
				tupleCount *= sliceCount;
			}
		}

		// If we got here then we're good to cache the tuple count
		m_asymTracker.put(key, new Integer(tupleCount));
		// For example, layers with 4 and 5 slices give 20. Level drilldowns and suppression are
		// not counted.
		return tupleCount;
	}

	// For asymmetry testing
	protected Hashtable m_asymTracker = new Hashtable();

}
