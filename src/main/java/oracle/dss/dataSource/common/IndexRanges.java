package oracle.dss.dataSource.common;

import java.util.Vector;

/*
 * This class represents a set of IndexInfo objects that represent spans of slice information
 * for the suppressed slices on a dataSource.
 */
public class IndexRanges extends Vector
{
	/**
	 * Updates the internal object.
	 * When called with an index value, the IndexRanges takes the index and
	 * determines the appropriate IndexInfo object in which it should go.
	 * If no IndexInfo objects are present, one is added.
	 */
	public void addIndex(int index){
		int vecSize = super.size();
		IndexInfo last = null;
		if(vecSize>0){
			last = (IndexInfo)super.lastElement();
		}
		// Runs hold consecutive indexes: adding 3, 4, 5 gives one run starting at 3 with count 3.
		// Only the index right after the last run extends it; any other value, a repeat included,
		// starts a new run.
		if(last == null){
			super.addElement(new IndexInfo(index,1,1));
		}else if((index) == (last.getStartSlice()+last.getSuppressedCount())){
			last.addToRun();
		}else{
			// A new run's third argument is one more than the cumulative value reported by the
			// previous run.
			int rowsSuppressedForReference = last.getCumulativeSlicesSuppressedForOriginal(-1, false);
			int rowsSuppressedForStart = rowsSuppressedForReference+1;
			super.addElement(new IndexInfo(index,1,rowsSuppressedForStart));
		}
	}
	public String toString(){
		// Returns null when there are no runs.
		String master = null;
		int vecSize = super.size();
		for(int i=0; i<vecSize; i++){
			Object element = super.elementAt(i);
			if(master == null){
				master = element.toString();
			}else{
				master+="\n"+element.toString();
			}
		}
		return master;
	}


	public IndexInfo findRange(int suppressionIndex, boolean realIndex){
		int fromIndex=0;
		int vecSize=super.size();
		int toIndex=vecSize;
		if(toIndex == 0){
				return null;
		}
		int index = -1;
		Object temp=null;
		IndexInfo result = null;
		// This binary search assumes runs are ascending, which holds only if addIndex received
		// ascending indexes. It picks the run whose start is at or below the target while the next
		// run's start is above it. With starts 2, 7, 12, target 8 gives the run at 7, target 20
		// gives the run at 12, and target 1 gives null.
		while(fromIndex < toIndex){
			index = (fromIndex+toIndex)/2;
			temp = super.elementAt(index);
			//if the thing we're looking for is greater than the current position
			if(suppressionIndex >= ((IndexInfo)temp).getSliceToSearch(realIndex)){
				//and if there is a next element
				if(index+1<vecSize){
					//if the thing we're looking for is less than the next position
					if(suppressionIndex < (((IndexInfo)super.elementAt(index+1)).getSliceToSearch(realIndex))){
						//found it
						result = (IndexInfo)temp;
						break;
					}else{
						//not there yet but still might be near
						fromIndex = index+1;
					}
				}else{
					//reached the end of the vector
					result = (IndexInfo)temp;
					break;
				}	
			}else{
				//search the lower half
				toIndex = index;
			}
		}
		return result;
	}
}
