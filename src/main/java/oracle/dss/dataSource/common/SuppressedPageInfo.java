/*
 * Records which slices were suppressed on one page for the column edge (0) and the row edge (1),
 * and converts positions between original and transformed (post-suppression) numbering. addSlice
 * fills a flat IndexRanges per edge, while addOriginalhPos fills per-layer HPosRanges keyed by the
 * context of outer layers. The query methods look up these structures and return 0, or -1 for
 * extents, when nothing was recorded, so an edge without suppression maps indices unchanged. Both
 * per-edge arrays have length 2, so edge must be 0 or 1.
 */
package oracle.dss.dataSource.common;

import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;

/**
 * This class saves suppression information at the the cube cursor level
 * for one page.
 */
public class SuppressedPageInfo
{
  /** The page. */
  protected int m_page = -1;

  /** The column extent. */
  protected int m_colExtent = -1;

  /** The row extent. */
  protected int m_rowExtent = -1;

  /** Index Range. */
  protected IndexRanges[] m_range = new IndexRanges[2];

  /** hPos range by original. */
  protected HPosRanges[][] m_byOriginalhPos = new HPosRanges[2][];

  /** Constructor. */
  public SuppressedPageInfo( int page )
  {
    m_page = page;
  }

  /**
   * Returns the page.
   *
   * @return the page.
   */
  public int getPage()
  {
    return m_page;
  }

  /**
   * Sets the extents.
   *
   * @param rowExtent the row extent.
   * @param colExtent the column extent.
   */
  public void setExtents( int rowExtent, int colExtent )
  {
    // The arguments come row first, the opposite of getEdgeExtent's edge numbering, where 0 is
    // columns.
    m_colExtent = colExtent;
    m_rowExtent = rowExtent;
  }

  /**
   * Returns the edge extent.
   *
   * @return the edge extent.
   */
  public int getEdgeExtent( int edge )
  {
    // Edge 0 yields the column extent and edge 1 the row extent; any other edge yields -1, and so
    // does an edge whose extents were never set.
    switch ( edge )
    {
      case 0:
        return m_colExtent;
      case 1:
        return m_rowExtent;
    }
    return -1;
  }

  private IndexRanges getRangeStructure( int edge )
  {
    return m_range[ edge ];
  }

  /**
   * Returns the number of slices suppressed.
   *
   * @return the number of slices suppressed.
   */
  public int getSlicesSuppressed( int edge, int absoluteIndex,
         boolean transform )
  {
    IndexRanges ranges = getRangeStructure( edge );
    if ( ranges == null )
      return 0;
    // The false flag searches ranges by original index; with no matching range the offset stays 0.
    IndexInfo info = ranges.findRange( absoluteIndex, false );
    int offset = 0;
    if ( info != null )
      offset = info.getCumulativeSlicesSuppressedForOriginal( absoluteIndex, transform );
    return offset;
  }

  /**
   * Returns the transformed slices suppressed.
   *
   * @return the transformed slices suppressed.
   */
  public int getTransformedSlicesSuppressed( int edge, int absoluteIndex_of_suppressed_cell )
  {
    IndexRanges ranges = getRangeStructure( edge );
    if ( ranges == null )
      return 0;
    return _getTransformedIndicesSuppressed( ranges, absoluteIndex_of_suppressed_cell );
  }

  private int _getTransformedIndicesSuppressed( IndexRanges ranges,
         int absoluteIndex_of_suppressed_cell )
  {
    if ( ranges == null )
      return 0;
    // The true flag searches by transformed index, so the argument must already be in
    // post-suppression numbering.
    IndexInfo info = ranges.findRange( absoluteIndex_of_suppressed_cell, true );
    int offset = 0;
    if ( info != null )
      offset = info.getCumulativeSlicesSuppressedForTransformed( absoluteIndex_of_suppressed_cell );
    return offset;
  }

  public void addSlice( int edge, int absoluteIndex )
  {
    // Ranges are created lazily, so getRangeStructure stays null for an edge until its first
    // addSlice, and the lookups read that null as nothing suppressed.
    if ( m_range[ edge ] == null )
      m_range[ edge ] = new IndexRanges();
    m_range[edge].addIndex( absoluteIndex );
  }

  public void addOriginalhPos( int edge, int[] context, CubeCursor ctx )
      throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
  {
    if ( m_byOriginalhPos[ edge ] == null )
      m_byOriginalhPos[ edge ] = new HPosRanges[ ctx.getLayerCount( edge ) ];
    // Walks from the innermost layer outward and moves to the next outer layer only while
    // isCollapsed reports true for the layer just recorded.
    for ( int i = context.length - 1; i >= 0; --i )
    {
      if ( m_byOriginalhPos[ edge ][ i ] == null )
      {
        m_byOriginalhPos[ edge ][ i ] = new HPosRanges();
      }
      m_byOriginalhPos[ edge ][ i ].addhPos( edge, context, i, ctx );
      if ( !m_byOriginalhPos[ edge ][ i ].isCollapsed( context, i ) )
        break;
    }
  }

  public int getTransformedhPosOffset( int edge, int[] context, int layer,
         int position )
  {
    // The transformed context is converted to original positions, and only its entries above layer
    // are used as the lookup key.
    int[] transformed_context = getOriginalContext( edge, context );
    HPosRanges ranges = getHPosRanges( edge, layer );
    if ( ranges == null )
    {
      return 0;
    }
    // The key is the prefix of the context above the layer; for layer 2 it is context[0] and
    // context[1].
    int[] slice = new int[ layer ];
    for ( int i = 0; i < slice.length; ++i )
      slice[ i ] = transformed_context[ i ];
    hPosInfo info = ranges.gethPos( slice, layer );
    if ( info == null )
    {
      return 0;
    }
    IndexRanges r = info.getRangeStructure();
    if ( r == null )
    {
      return 0;
    }
    return _getTransformedIndicesSuppressed( r, position );
  }

  public int getOriginalhPosOffset( int edge, int[] skipPos, int before_layer,
         int position, boolean transform )
  {
    HPosRanges ranges = getHPosRanges( edge, before_layer );
    if ( ranges == null )
    {
      return 0;
    }
    // Unlike getTransformedhPosOffset, skipPos is used as given, with no conversion of the
    // context.
    int[] initial_position = new int[ before_layer ];
    for ( int i = 0; i < initial_position.length; ++i )
      initial_position[ i ] = skipPos[ i ];
    hPosInfo info = ranges.gethPos( initial_position, before_layer );
    if ( info == null )
    {
      return 0;
    }
    IndexRanges r = info.getRangeStructure();
    if ( r == null )
    {
      return 0;
    }
    IndexInfo indexInfo = r.findRange( position, false );
    if ( indexInfo != null )
    {
      int returnVal = indexInfo.getCumulativeSlicesSuppressedForOriginal( position, transform );
      return returnVal;
    }
    return 0;
  }

  public int getTransformedhPosExtent( int edge, int[] skipPos, int layer )
  {
    int[] original_context = getOriginalContext( edge, skipPos );
    HPosRanges ranges = getHPosRanges( edge, layer );
    if ( ranges == null )
    {
      // -1 means no extent is recorded, which keeps it apart from a genuine extent of 0.
      return -1;
    }
    hPosInfo info = ranges.gethPos( original_context, layer );
    if ( info == null )
    {
      return -1;
    }
    return info.getExtent();
  }

  protected HPosRanges getHPosRanges( int edge, int layer )
  {
    HPosRanges[] r = m_byOriginalhPos[ edge ];
    if ( r == null )
    {
      return null;
    }
    return r[ layer ];
  }

  protected int[] getOriginalContext( int edge, int[] transformed_context )
  {
    int[] outContext = new int[ transformed_context.length ];
    // With no hPos data for the edge the caller's own array is returned, not a fresh one.
    if ( m_byOriginalhPos[ edge ] == null )
    {
      return transformed_context;
    }
    for ( int level = 0; level < transformed_context.length; ++level )
    {
      HPosRanges ranges = getHPosRanges( edge, level );
      if ( ranges == null )
      {
        outContext[ level ] = transformed_context[ level ];
      }
      else
      {
        // Levels go from outer to inner because each level's range is chosen by the original
        // positions already written to outContext; for example, transformed 3 with 2 slices
        // suppressed before it becomes original 5.
        int suppressed = _getTransformedIndicesSuppressed( ranges.getRangeStruct( outContext, level ), transformed_context[ level ] );
        outContext[ level ] = transformed_context[ level ] + suppressed;
      }
    }
    return outContext;
  }

  public String toString()
  {
    // The result stays null when neither edge has any index ranges recorded.
    String ret = null;
    if ( m_range[ 0 ] != null )
    {
      ret = "" + "Column suppression:\n" + m_range[ 0 ].toString();
      if ( m_byOriginalhPos[ 0 ] != null )
      {
        for ( int i = 0; i < m_byOriginalhPos[ 0 ].length; ++i )
        {
          if ( m_byOriginalhPos[ 0 ][ i ] != null )
          {
            ret = ret + "\n" + m_byOriginalhPos[ 0 ][ i ].toString();
          }
        }
      }
    }
    if ( m_range[ 1 ] != null )
    {
      if ( ret == null )
        ret = "" + "Row suppression:\n" + m_range[ 1 ].toString();
      else
        ret = ret + "\nRow suppression:\n" + m_range[ 1 ].toString();
      if ( m_byOriginalhPos[ 1 ] != null )
      {
        for ( int i = 0; i < m_byOriginalhPos[ 1 ].length; ++i )
        {
          if ( m_byOriginalhPos[ 1 ][ i ] != null )
          {
            ret = ret + "\n" + m_byOriginalhPos[ 1 ][ i ].toString();
          }
        }
      }
    }
    return ret;
  }

}
