package oracle.dss.dataSource.common;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;

/**
 * This class provides fast access to IndexRanges objects.
 * The search is based on hierarchy and level positions.
 */
public class HPosRanges extends Hashtable 
{	
	/**
	 * Updates the internal object and creates/updates the hPosInfo object for the given positions.
	 * @param edge the associated edge index
	 * @param suppressionIndex the integer array of the indexes (containing one index per layer)
	 * @param validLength the length of the integer array of indexes
	 * @param cubeCursor the cube cursor for which we are collapsing elements
	 */
	public void addhPos(int edge,
						int suppressionIndex[], 
						int validLength, 
				        CubeCursor cubeCursor) 
						 
							throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException {
		// The first validLength indexes form the key. The entry at validLength is the slice being
		// recorded, so the array needs at least validLength + 1 entries. The key is built on a
		// copy of that prefix rather than on the caller's array.
		int[] xAxisArray = new int[validLength];
		for (int i=0; i< xAxisArray.length; i++) {
			xAxisArray[i]=suppressionIndex[i];
		}
		hPosKey key = new hPosKey(xAxisArray, xAxisArray.length);
		hPosInfo info = (hPosInfo)super.get(key);
		if(info == null){
			// The dimension count for a prefix is fetched only when that prefix is first seen.
			info = new hPosInfo (cubeCursor.getSpecificDimensionCount(edge, suppressionIndex, validLength));
			super.put(key, info);
		}
		info.addIndex(suppressionIndex[validLength]);
	}

	/**
	 * Returns an object that represents the specified parts of the cube.
	 * @return an hPosInfo object that can be queried to see if a single slice has been suppressed or for the contents of the stored IndexRanges object
	 * Note: Returns null if there is no suppression information for the specified parts of the cube.
	 */
	public hPosInfo gethPos(int suppressionIndex[], int validLength) {
		// No copy is made here; the caller's array goes straight into the lookup key.
		hPosKey key = new hPosKey(suppressionIndex, validLength);
			return (hPosInfo)super.get(key);
	}
	public IndexRanges getRangeStruct(int suppressionIndex[], int validLength) {
		int[] xAxisArray = new int[validLength];
		for (int i=0; i<xAxisArray.length; i++) {
			xAxisArray[i]=suppressionIndex[i];
		}	
		hPosInfo info = gethPos(xAxisArray, validLength);
		if(info == null){
			return null;
		}else{
			return info.getRangeStructure();
		}
	}

	public boolean isCollapsed(int[] suppressionIndex, int validLength) {
		int[] xAxisArray = new int[validLength];
		for (int i=0; i<xAxisArray.length; i++) {
			xAxisArray[i]=suppressionIndex[i];
		}	
		hPosInfo info = (hPosInfo)super.get(new hPosKey(xAxisArray, validLength));
		if(info == null){
			return false;
		}else{
			// Like addhPos, this reads the slice at index validLength, just past the key prefix.
			return info.isCollapsed(suppressionIndex[validLength]);
		}
	}
	public String toString(){
		// Returns null for an empty table. Lines follow Hashtable enumeration order, which is
		// unspecified.
		String master = null;
		Enumeration enum_keys = super.keys();
		while (enum_keys.hasMoreElements()){
			Object key = enum_keys.nextElement();
			String x= key.toString()+": "+((super.get(key)).toString());
			if(master == null){
				master = x;
			}else{
				master+="\n"+x;
			}
		}
		return master;
	}
}
