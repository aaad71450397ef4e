package oracle.dss.dataSource.common;

import java.util.Hashtable;

import oracle.dss.selection.step.TotalStep;
import oracle.dss.util.QDR;

/**
* The totalCubeCursor class that supplies all the information need at total step.
*/
public class TotalCubeCursor extends CubeCursor
{
  /** Edges that have no nodes. */
  protected Hashtable m_noNodes = new Hashtable();

  /** Edge index. */
  protected int m_edge = -1;

  /** Layer index. */
  protected int m_layer = -1;

  /** Total step. */
  protected TotalStep m_ts;

  /** Constructor. */
  public TotalCubeCursor( boolean verify, int memoryLimit, QDR qdr, QueryManager queryMgr )
      throws QueryException
  {
    super( verify, memoryLimit, qdr, queryMgr );
  }

  /**
   * Clones the Object. Returns an Object that points to a deep copy of the same TotalCubeCursor class.
   */
  public Object clone( QueryManager queryMgr ) throws CloneNotSupportedException
  {
    TotalCubeCursor retval = ( TotalCubeCursor )super.clone( queryMgr );
    return cloneImpl( retval );
  }

  /**
   * Clones the Object. Returns an Object that points to a deep copy of the same TotalCubeCursor class.
   */
  public Object clone()
      throws CloneNotSupportedException
  {
    TotalCubeCursor retval = ( TotalCubeCursor )super.clone();
    return cloneImpl( retval );
  }

  /**
   * Returns a copy of the TotalCubeCursor Implementation
   * @param totalCubeCursor   The totalCubeCursor Implementation.
   * @return The copy.
   */
  protected Object cloneImpl( TotalCubeCursor totalCubeCursor )
      throws CloneNotSupportedException
  {
    if (m_noNodes != null)
    {
      // The table copy is shallow, but its Boolean values are immutable. The total step is cloned
      // so the copy does not share it.
      totalCubeCursor.m_noNodes = ( Hashtable )m_noNodes.clone();
    }
    totalCubeCursor.m_edge = m_edge;
    totalCubeCursor.m_layer = m_layer;
    if (m_ts != null)
    {
      totalCubeCursor.setTotalStep( ( TotalStep )m_ts.clone() );
    }
    // Superclass state is copied only after the total-specific fields are set.
    return super.cloneSetup( totalCubeCursor, null );
  }

  /**
  * Sets the total step for the cube cursor.
  * @param ts the total step.
  */
  public void setTotalStep( TotalStep ts )
  {
    m_ts = ts;
  }

  /**
  * Indicates that the associated edge has no nodes.
  * @param edge the edge.
  */
  public void setEdgeHasNoNodes( int edge )
  {
    m_noNodes.remove( new Integer( edge ) );
    // Only true is ever stored. An absent key means the edge has nodes.
    m_noNodes.put( new Integer( edge ), new Boolean( true ) );
  }

  /**
  * Indicates that the associated edge does have nodes.
  * @param edge the edge.
  */
  public void setEdgeHasNodes( int edge )
  {
    m_noNodes.remove( new Integer( edge ) );
  }

  /**
  * Indicates whether or not the associated edge has any nodes.
  * @param edge the edge.
  * @return true if the edge has no nodes, otherwise false
  */
  public boolean areNoNodes( int edge )
  {
    Boolean out = ( Boolean )m_noNodes.get( new Integer( edge ) );
    // Edges never marked report false.
    return (out != null) && out.booleanValue();
  }

  /**
  * Sets the edge for the cube cursor.
  * @param edge the edge.
  */
  public void setEdge( int edge )
  {
    m_edge = edge;
  }

  /**
  * Returns the cube cursor edge.
  * @return the cube cursor edge.
  */
  public int getEdge()
  {
    return m_edge;
  }

  /**
  * Sets the layer for the cube cursor.
  * @param layer the cube cursor layer.
  */
  public void setLayer( int layer )
  {
    m_layer = layer;
  }

  /**
  * Returns the cube cursor layer.
  * @return the cube cursor layer.
  */
  public int getLayer()
  {
    return m_layer;
  }

  /**
  * Returns the total step.
  * @return the total step.
  */
  public TotalStep getTotalStep()
  {
    return m_ts;
  }

  /**
   * Returns the node count for the associated edge.
   *
   * @return the node count.
   */
  public int getNodeCount( int edge )
  {
    // Edges marked as empty answer 0 without consulting the dimension tree.
    return areNoNodes(edge)?0:getDimensionTree().getNodeCount(edge);
  }

  /**
  * Does nothing for a total cube cursor.
  */
  public void verifyPages( int edge )
  {
  }

  /**
  * Returns the cube cursor type name.
  * @return the cube cursor type name.
  */
  public String getCubeCursorTypeName()
  {
    // The trailing space is part of the returned name.
    return "TOTAL ";
  }

}
