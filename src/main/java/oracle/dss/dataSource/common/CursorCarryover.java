package oracle.dss.dataSource.common;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.Selection;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.QDR;
import oracle.dss.util.SliceOutOfRangeException;

/**
 * This class is used to carry logical values accross an OLAP API
 * cursor.  We carry logical information across when the physical axes change.
 **/
public class CursorCarryover extends Hashtable {
  /**
   * Keys under which each kind of carried value is stored in this table. Each setter replaces
   * whatever was stored under its key before.
   */
  protected static final String CO_DRILL        = "CODrill";
  protected static final String CO_PAGE         = "COPage";
  protected static final String CO_NODES        = "CONodes";
  protected static final String CO_DRILLCACHE   = "CODrillCache";
  // the hash key to save the last selection list cloned.
  protected static final String CO_SELLIST      = "COSelectionList";
  protected static final String CO_QDROVERRIDE      = "COQDROverride";

  
  public CursorCarryover() {
    super();
  }
  
  public void setCurrentPage(int[] page) {
    // A null page is ignored, so a previously stored page stays in place.
    if (page != null) {
      put(CO_PAGE, page);
    }
  }
  
  public int[] getCurrentPage() {
    return (int[])get(CO_PAGE);
  }
  
  public void setChangedNodes(String[] nodeNames) {
    if (nodeNames != null) {
      put(CO_NODES, nodeNames);
    }
  }
  
  public String[] getChangedNodes() {
    return (String[])get(CO_NODES);
  }
  
  public void setSelectionList(SelectionList lastSelList){
    if (lastSelList != null) {
       put(CO_SELLIST, lastSelList);
    }
  }
  /**
   * This method will create an empty DrillStateCache.
   * After this is called, getDrillStateCache will return an empty Hashtable.
   **/
  public void emptyDrillStateCache() {
    put(CO_DRILLCACHE, new Hashtable());
  }
  
  /**
   * This method will save off the supplied drill state cache. The stored
   * drill state cache will be a shallow clone of the input parameter.
   **/
  public void setDrillStateCache(Hashtable cache) {
    // Hashtable.clone is shallow, so the per-dimension tables and their vectors stay shared with
    // the caller's cache. Later setDrillState calls on an existing dimension are therefore seen
    // through both.
    put(CO_DRILLCACHE, cache.clone());
  }
  
  /**
   * This method will save off the drill state cache of the supplied cursor.
   * The stored drill state cache will be a shallow clone of that cache.
   **/
  public void transferDrillStateCache(CubeCursor cc) {
    // The source cursor's getDrillStateCache creates an empty cache when none exists, so null is
    // never stored here.
    put(CO_DRILLCACHE, cc.m_carryOver.getDrillStateCache().clone());
  }
  
  /**
   * This method will retrieve the cached drill state values.
   **/
  public Hashtable getDrillStateCache() {
    // Here we enforce that the drill state cache may never be
    // null.  If this happens, create an empty one.
    if ((Hashtable)get(CO_DRILLCACHE) == null) {
      emptyDrillStateCache();
    }
    return (Hashtable)get(CO_DRILLCACHE);
  }
  
  /**
   * This method retreives the drill state for the specified parameters
   * from the instance level cache.
   *
   * @param dimension - the name of the dimension
   * @param qualifiedName - the node's Unique name
   * @param qdr - the query details record
   *
   * @return Integer the drill state or null if not available
   **/
  public Integer getDrillState(String dimension, Object qualifiedName, QDR qdr) {
    // Cache layout is dimension name, then qualified name, then a Vector of DrillStateValue.
    // Entries for one node are told apart by their asymmetric QDR, and the first match in
    // insertion order wins.
    Hashtable cache = (Hashtable)getDrillStateCache().get(dimension);
    if (cache != null) {
      Vector qualifiedNameValues = (Vector)cache.get(qualifiedName);
      if (qualifiedNameValues == null) {
        return null;
      }
      Enumeration e = qualifiedNameValues.elements();
      while (e.hasMoreElements()) {
        DrillStateValue value = (DrillStateValue)e.nextElement();
        if (value != null && value.qdrsEqual(qdr)) {
          return value.getDrillState();
        }
      }
      return null;
    }
    else {
      return null;
    }
  }
  
  /**
   * This method updates the instance level cache.
   *
   * @param dimension - the name of the dimension
   * @param qualifiedName- the node's qualifiedname
   * @param qdr - the query details record
   * @param drillState - the drill state to be updated
   *
   * @return Hashtable the new drill state cache
   **/
  public Hashtable setDrillState(String dimension, String qualifiedName, QDR qdr, Integer drillState) {
    Hashtable cache = (Hashtable)getDrillStateCache().get(dimension);
    // The per-dimension table and the per-node vector are created on first use.
    if (cache == null) {
      cache = new Hashtable();
      getDrillStateCache().put(dimension, cache);
    }
    Vector qualifiedNameValues = (Vector)cache.get(qualifiedName);
    if (qualifiedNameValues == null) {
      qualifiedNameValues = new Vector();
      cache.put(qualifiedName, qualifiedNameValues);
    }
    // An earlier entry with an equal QDR is replaced, so getDrillState returns the latest value.
    for (int i = qualifiedNameValues.size() - 1; i >= 0; i--) {
      DrillStateValue value = (DrillStateValue)qualifiedNameValues.elementAt(i);
      if (value != null && value.qdrsEqual(qdr)) {
        qualifiedNameValues.removeElementAt(i);
      }
    }
    qualifiedNameValues.addElement(new DrillStateValue(drillState, qdr));
    return getDrillStateCache();
  }
  
  /**
   * Drops cached drill states for each dimension whose selection differs from the one saved under
   * CO_SELLIST. When nothing is cached or no list was saved, this carryover's cache is emptied
   * instead.
   */
  protected void resetDrillCache(CubeCursor newCc, SelectionList sels) throws CloneNotSupportedException {
    Hashtable dsCache = newCc.m_carryOver.getDrillStateCache();
    Iterator i;
    Selection sel;
    
    // Possibly remove some members from cache
    // if a given selection in current list doesn't match with the last list.
    
    if (dsCache != null && !dsCache.isEmpty()) {
       i = sels.iterator();
       Selection newSel;
       SelectionList lastSels;
       lastSels = (SelectionList)newCc.m_carryOver.get(CO_SELLIST);
       // check if old selections for each dim are different.
       if (lastSels == null){
               emptyDrillStateCache();
               return;
       }
       //check each sels in current list with old list.
       while (i.hasNext()) {
         // Check whether there is an old version of that dimension.
         newSel = (Selection)i.next();
         // Works on clones so that clearing the drill step leaves the live and saved selections
         // untouched.
         newSel = (Selection)newSel.clone();
         // then try compare the current selection with old selection.
         //we clear off drill steps before comparisson, this is to avoid situation where
         //only drill step is different for new and old sels, we dont want to do anything.
         if (newSel != null) { 
           newSel.setDrillStep(null);
           sel = lastSels.find(newSel.getDimension());
           if (sel != null) {
             sel = (Selection)sel.clone();
             sel.setDrillStep(null);
             if (!newSel.equals(sel)){
               //this dim in list is diff, clear cache for this dim
               newCc.m_carryOver.getDrillStateCache().remove(newSel.getDimension());
             }
           }
         }
       }
        //complete, need to update dsCache.
        transferDrillStateCache(newCc);
    }
    else {
      emptyDrillStateCache();
      return;
    }
  }
  /**
   * This class is used to save information needed during an implicit drill.
   **/
  protected class DrillCarryOver {
    protected int         m_oldPos        = -1;
    protected int         m_oldextent     = -1;
    protected int         m_edge          = -1;
    protected String      m_dim;
    protected String      m_target;
    protected String      m_parent;
    protected String      m_queryParent;
    protected int         m_levelDepth    = -1;
    protected int         m_direction;
    protected OlapQDR        m_qdr;
    protected QDR         m_asymQDR;
    
    public DrillCarryOver(int edge, int oldExtent, int oldPos, String dim, String target, int dir,
                          String parent, String queryParent, int levelDepth,
                          OlapQDR qdr, QDR asymQDR) {
      m_edge = edge;
      m_oldextent = oldExtent;
      m_oldPos = oldPos;
      m_dim = dim;
      m_target = target;
      m_direction = dir;
      m_parent = parent;
      m_queryParent = queryParent;
      m_levelDepth = levelDepth;
      m_qdr = qdr;
      m_asymQDR = asymQDR;
    }
    
    public int getSlice() {
      return m_oldPos;
    }
    public String getDimension() {
      return m_dim;
    }
    public int getEdge() {
      return m_edge;
    }
    public int getOldExtent() {
      return m_oldextent;
    }
    public int getDirection() {
      return m_direction;
    }
    public String getTarget() {
      return m_target;
    }
    public String getParent() {
      return m_parent;
    }
    public String getQueryParent() {
      return m_queryParent;
    }
    public QDR getAsymQDR() {
      return m_asymQDR;
    }
    public OlapQDR getQDR() {
      return m_qdr;
    }
    public int getLevelDepth() {
      return m_levelDepth;
    }
  }
  /**
   * This class is a simple container class for the instance drill state cache.
   * This class allows us to distinguish AsymQDRs.
   **/
  protected class DrillStateValue {
    protected Integer m_value;
    protected QDR m_asymQDR;
    public DrillStateValue(Integer value, QDR asymQDR) {
      m_value = value;
      m_asymQDR = asymQDR;
    }
    public Integer getDrillState() {
      return m_value;
    }
    /**
     * Two null QDRs count as equal. A null QDR never matches a non-null one.
     */
    public boolean qdrsEqual(QDR asymQDR) {
      if (m_asymQDR == null && asymQDR == null) {
        return true;
      }
      if (m_asymQDR != null && asymQDR != null) {
        return m_asymQDR.equals(asymQDR);
      }
      return false;
    }
  }
  /**
   * Stores the information needed to carry a drill over to the next cursor.
   **/
  public void storeDrill(int edge, int oldExtent, int oldPos, String dim, String target, int dir, String parent, String queryParent, int levelDepth, OlapQDR qdr, QDR asymQDR)
  throws SliceOutOfRangeException, EdgeOutOfRangeException {
    // Only one pending drill is kept, so a second call before reset replaces the first.
    put(CO_DRILL, new DrillCarryOver(edge, oldExtent, oldPos, dim, target, dir, parent, queryParent, levelDepth, qdr, asymQDR));
  }
  
  /**
   * Resets the drill state cache and processes any pending drill carryover.
   **/
  public Hashtable reset(CubeCursor newCubeCursor, CubeCursor baseCubeCursor) throws Exception, CloneNotSupportedException, SliceOutOfRangeException, EdgeOutOfRangeException {
    // Order matters here. resetDrillCache may empty this cache, so running it after resetDrills
    // could discard the drill state that resetDrills records.
    resetDrillCache(baseCubeCursor, newCubeCursor.m_sels);
    return resetDrills(newCubeCursor, baseCubeCursor);

  }
  /**
   * Processes the drill carryover stored on the base cursor, if any.
   */
  private Hashtable resetDrills(CubeCursor newCubeCursor,CubeCursor baseCubeCursor) throws Exception, EdgeOutOfRangeException {
   Selection         sel;
   
   // The pending drill is read from the base cursor's carryover, not from this one.
   DrillCarryOver dc = ((DrillCarryOver)baseCubeCursor.m_carryOver.get(CO_DRILL));
   if (dc == null) {
     return null;
   }
   else {
    // Remove the drill carryover information
    // because we will now process it.
    this.remove(CO_DRILL);
   }
   
   int newExtent = newCubeCursor.getEdgeExtent(dc.getEdge());
   int oldExtent = dc.getOldExtent();
   // The drill is replayed only for a positive direction on an edge whose extent is unchanged.
   // Otherwise null is returned and no drill state is recorded.
   if (newExtent == oldExtent && dc.getDirection() > 0) {
     sel = newCubeCursor.getQuery().findSelection(dc.getDimension());
     if (sel != null) {
       if (!sel.isAsymmetric()) {
         // If the selection is asymmetric, then we don't need to necessarily change the
         // symmetric selection to "reflect" our drill down.
         sel.drill(dc.getTarget(), dc.getParent(), 1, dc.getQueryParent(), dc.getLevelDepth(), dc.getQDR(), false);
         newCubeCursor.getQuery().replSel(dc.getDimension(), sel);
       }
     }
     // Drill state 0 is recorded for the target even when the selection is asymmetric or missing.
     return setDrillState(dc.getDimension(), dc.getTarget(), dc.getAsymQDR(), new Integer(0));
   }
   return null;
   
  }
  
  public void setQDROverride(ArrayList qdrs) {
    // Null removes the entry rather than storing it, since Hashtable rejects null values.
    if (qdrs == null) {
      remove(CO_QDROVERRIDE);
    }
    else {
      put(CO_QDROVERRIDE, qdrs);
    }
  }

  public ArrayList getQDROverride() {
    return (ArrayList)get(CO_QDROVERRIDE);
  }
}
