package oracle.dss.dataSource.common;

import java.text.MessageFormat;

import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;
import oracle.olapi.data.cursor.CompoundCursor;
import oracle.olapi.data.cursor.Cursor;
import oracle.olapi.data.cursor.NoDataAvailableException;
import oracle.olapi.data.cursor.PositionOutOfBoundsException;

/**
 *
 * This class provides a Scrollable implementation for modeling different "views" of Cursor.
 *
 * <p>In short, users of this class can map an instance of itself or an array
 * of Cursors.
 *
 */
public class SplitPageCursorContainer extends PageCursorContainer
{
  /** Stores the extent associated with each cursor layer */
  protected int[] m_extent;

  /**
   * Constructor.
   *
   * @param cursor the Cursor.
   * @param firstLayer the first layer.
   * @param count the count.
   * @param edge the edge.
   * @param query the Query
   * @param cubeCursor the cube cursor.
   */
  public SplitPageCursorContainer( Cursor[] cursor, int firstLayer, int count, int edge, Query query, CubeCursor cubeCursor )
  {
    // Layer 0 of this container is cursor[firstLayer], so cursor must hold at least firstLayer +
    // count entries; a null array leaves m_cursor and m_extent as the superclass set them.
    super( cursor, edge, query, cubeCursor );
    if (cursor != null)
    {
      Cursor[] retCursors = new Cursor[ count ];
      for (int i = firstLayer; i < firstLayer + count; ++i)
        retCursors[ i - firstLayer ] = cursor[ i ];
      m_cursor = retCursors;
      // A cached extent of -1 means "not computed yet"; _getExtentAboveLayer fills each slot on
      // first use and never recomputes it afterwards.
      m_extent = new int[ m_cursor.length ];
      for (int i = 0; i < m_extent.length; i++)
        m_extent[ i ] = -1;
    }
  } // CTOR

  /**
  * Returns the the extent for the cursor.
  * @return the extent for the cursor.
  */
  public int getExtent()
  {
    // Without cursors the extent is 0, not the empty product 1.
    int extent = 0;
    if ( hasCursor() )
    {
      return _getExtentAboveLayer(0);
    }
    return extent;
  }

  /**
   * Product of the extents of layers start through the last, which is the stride of layer start -
   * 1 in the flattened position. start == length gives 1, so the innermost layer has stride 1. For
   * extents 3, 4, 5 this gives 60, 20, 5 and 1 for start 0 to 3.
   */
  private int _getExtentAboveLayer( int start )
  {
    if ( start == m_cursor.length )
      return 1;
    int ext = 1;
    if ( m_extent[ start ] > -1 )
    {
      ext = m_extent[ start ];
    }
    else
    {
      for ( int i = start; i < m_cursor.length; ++i )
        ext *= m_cursor[ i ].getExtent();

      ext = m_extent[ start ] = ( int )ext;
    }
    return ext;
  }

  /**
  * Returns the dimension count for the associated layer.
  * @param layer the layer.
  * @return the dimension count.
  */
  public int getDimensionCount( int layer )
  {
    // Non-compound layers count as 0, and so does a compound layer with no data.
    if (!( m_cursor[ layer ] instanceof CompoundCursor ))
    {
      return 0;
    }
    CompoundCursor c = ( CompoundCursor )m_cursor[ layer ];
    try {
       return ( int )c.getExtent();
    }
    catch (NoDataAvailableException e) {
      // no data available: no dimensions
    }
    return 0;
  }

  /**
  * Returns the overall position.
  * @return the overall position.
  */
  public int getPosition()
  {
    int pos = 0;
    // Mixed-radix flattening of the 1-based cursor positions into a 0-based index. With extents 3,
    // 4, 5 and positions 2, 3, 1, the result is 1*20 + 2*5 + 0*1 = 30.
    for ( int i = 0; i < m_cursor.length; ++i )
    {
      int ext = _getExtentAboveLayer( i + 1 );
      int p = ( int )m_cursor[ i ].getPosition();
      pos += ( p - 1 ) * ext;
    }
    return pos;
  }

  /**
  * Returns the dimension position.
  * @param layer the layer.
  * @return the dimension position.
  */
  public int getDimensionPosition( int layer )
  {
    if (!( m_cursor[ layer ] instanceof CompoundCursor ))
    {
      return 0;
    }
    CompoundCursor c = ( CompoundCursor )m_cursor[ layer ];
    // Cursor positions are 1-based; this returns a 0-based value.
    return ( int )c.getPosition() - 1;
  }

  /**
  * Sets the position.
  * @param layer the layer.
  * @param pos the position.
  * @return the cursor at the given layer, or null.
  * @throws LayerOutOfRangeException
  */
  public Cursor setPosition( int layer, int pos ) throws LayerOutOfRangeException
  {
    if ( m_cursor == null )
    {
      return null;
    }
    Cursor invalidCursor = null;
    int extra = pos;
    try
    {
      // A layer of -1 skips the lookup and yields null; callers pass it when only the positioning
      // is wanted. A bad layer throws before any cursor moves.
      if ( layer > -1 )
      {
        invalidCursor = m_cursor[ layer ];
      }
    }
    catch ( ArrayIndexOutOfBoundsException e )
    {
      throw new LayerOutOfRangeException( MessageFormat.format(m_query.getResourceString("Dimension out of range in metadata cursor for edge, dimension: "), new String[] {Integer.toString(m_edge), Integer.toString(layer)}) );
    }
    int layer_ = -1;
    int pos_ = -1;
    // Inverse of getPosition: each layer takes the quotient by its stride, and the remainder
    // carries inward. For 30 with extents 3, 4, 5, the layers get 1, 2 and 0.
    for ( int i = 0; i < m_cursor.length; ++i )
    {
      int ext = _getExtentAboveLayer( i + 1 );
      int p = extra / ext;
      pos_ = p;
      layer_ = i;
      _setPosition( m_cursor[ i ], i, pos_, null );
      extra -= pos_ * ext;
    }
    return invalidCursor;
  }

  /**
   * Only layer 0 is tested for CompoundCursor. Moves every layer to absolute pos first, and
   * out-of-bounds positions surface as SliceOutOfRangeException.
   */
  public int getDimensionSpanStartIndex(int layer, int pos)
      throws SliceOutOfRangeException, LayerOutOfRangeException
  {
      if (!( m_cursor[ 0 ] instanceof CompoundCursor ))
      {
          return 0;
      }

      Cursor c = null;
      try
      {
          c = m_cursor[ layer ];
      }
      catch (ArrayIndexOutOfBoundsException e)
      {
          throw new LayerOutOfRangeException(layer, m_cursor.length);
      }
      try
      {
          setPosition(-1, pos);
      }
      catch (PositionOutOfBoundsException e)
      {
          throw new SliceOutOfRangeException(pos, getExtent());
      }
      return (int)c.getParentStart() - 1;
  }

  public int getDimensionSpan(int layer, int pos)
      throws SliceOutOfRangeException, LayerOutOfRangeException
  {
      if (!( m_cursor[ 0 ] instanceof CompoundCursor ))
      {
          return 0;
      }
      Cursor c = null;
      try
      {
          c = m_cursor[ layer ];
      }
      catch (ArrayIndexOutOfBoundsException e)
      {
          throw new LayerOutOfRangeException(layer, m_cursor.length);
      }
      try
      {
          setPosition(-1, pos);
      }
      catch (PositionOutOfBoundsException e)
      {
          throw new SliceOutOfRangeException(pos, getExtent());
      }
      int start = (int)c.getParentStart();
      // Parent start and end are inclusive, so start 3 and end 5 span 3.
      return (int)c.getParentEnd() - start + 1;
  }

  public int[] getContextFromAbsolute(int layer, int pos)
      throws SliceOutOfRangeException, LayerOutOfRangeException
  {
      // Holds one entry per layer 0..layer. All are -1 when there is no compound data, and entries
      // past the last cursor stay 0.
      int[] context = new int[layer+1];
      if ( m_cursor.length == 0 || m_cursor[0] == null || !(m_cursor[ 0 ] instanceof CompoundCursor ))
      {
          for (int i = 0; i < context.length; i++)
              context[i] = -1;
          return context;
      }
      setPosition(-1, pos);
      for (int i = 0; i < m_cursor.length; i++)
      {
          Cursor c = m_cursor[ i ];
          if (i >= context.length)
            break;
          context[i] = (int)c.getPosition() - 1;
      }
      return context;
  }

  /**
   * context needs at least layer + 1 entries. Deeper layers keep their current position unless
   * asking for their extent fails, and only then are they reset to 0.
   */
  public int getAbsoluteFromContext(int[] context, int layer)
      throws SliceOutOfRangeException, LayerOutOfRangeException
  {
    if (!(m_cursor[0] instanceof CompoundCursor))
      return 0;
    for (int i = 0; i <= layer; i++)
    {
      _setPosition(m_cursor[i], i, context[i], null);
    }
    for (int i = layer + 1; i < m_cursor.length; i++)
    {
      Cursor c = m_cursor[i];
      try
      {
        c.getExtent();
      }
      catch (Exception ex)
      {
        _setPosition(c, i, 0, null);
      }
    }
    return getPosition();
  }


  /**
   * Sets the h position position.
   *
   * @param pos position to set
   * @param beforeLayer layer to set
   * @return the Cursor at beforeLayer.
   * @throws SliceOutOfRangeException
   * @throws LayerOutOfRangeException
   */
  protected Cursor setHPosPositionExact( int beforeLayer, int pos )
         throws SliceOutOfRangeException, LayerOutOfRangeException
  {
    // Layers above beforeLayer are left untouched. This lookup only validates beforeLayer.
    int i = 0;
    Cursor c = null;
    try
    {
      c = m_cursor[ beforeLayer ];
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      throw new LayerOutOfRangeException(beforeLayer, m_cursor.length);
    }
    // Deeper layers go to their first position, innermost first, before beforeLayer is set.
    for (i = m_cursor.length - 1; i >= beforeLayer + 1; i--)
    {
      c = m_cursor[ i ];
      try
      {
        int tmpPos = 0;
        _setPosition(c, i,tmpPos,null);
      }
      catch (PositionOutOfBoundsException e)
      {
        throw new SliceOutOfRangeException(0, (int)c.getExtent() );
      }
    }
    try
    {
      _setPosition(m_cursor[ beforeLayer ], beforeLayer, pos, null); // first layer must be set
    }
    catch (PositionOutOfBoundsException e)
    {
      // An out-of-range pos falls back to the first position instead of failing.
      _setPosition(m_cursor[ beforeLayer ], beforeLayer, 0, null); // first layer must be set
    }
    return m_cursor[ beforeLayer ];
  }

  /**
   * Resets every layer, then applies skipPositions to layers 0..firstLayer-1, so skipPositions
   * needs at least firstLayer entries.
   */
  protected Cursor setHPosPosition( int[] skipPositions,
                                    int firstLayer, int pos )
         throws SliceOutOfRangeException, LayerOutOfRangeException
  {
    Cursor c = null;
    for (int i = m_cursor.length - 1; i >= 0; i--)
    {
      try
      {
        int tmpPos = 0;
        _setPosition(m_cursor[ i ], i,tmpPos,null);
      }
      catch (PositionOutOfBoundsException e)
      {
        throw new SliceOutOfRangeException(0, (int)m_cursor[i].getExtent() );
      }
    }
    int startSetting = 0;
    for (int i = 0; i < firstLayer; i++)
    {
      try
      {
        c = m_cursor[ i ];
      }
      catch (ArrayIndexOutOfBoundsException e)
      {
        throw new LayerOutOfRangeException(i, m_cursor.length);
      }
      try
      {
        _setPosition(c, i, skipPositions[ i ], null);
      }
      catch (PositionOutOfBoundsException e)
      {
        throw new SliceOutOfRangeException(skipPositions[ i ], ( int )c.getExtent() );
      }
    }
    startSetting = firstLayer;
    // pos of -1 leaves firstLayer at its reset position and lets the loop below treat it like the
    // deeper layers.
    if (pos > -1)
    {
      try
      {
        c = m_cursor[ firstLayer ];
        _setPosition(c, firstLayer, pos, null); // for first layer, we have to explicitly set, because
        startSetting++;                                    // the SliceOutOfRangeException must be thrown for
                                                           // invalid pos
      }
      catch (PositionOutOfBoundsException e)
      {
        throw new SliceOutOfRangeException(pos, ( int )c.getExtent() );
      }
      catch (ArrayIndexOutOfBoundsException e)
      {
        throw new LayerOutOfRangeException(firstLayer, m_cursor.length);
      }
    }
    for (int i = startSetting; i < m_cursor.length; i++) // cursors without data go to their first position
    {
      c = m_cursor[ i ];
      try
      {
        c.getExtent();
      }
      catch (Exception e)
      {
        // no more dimension, set to first
        _setPosition(c,i,0,null);
      }
    }
    return m_cursor[ firstLayer ];
  }



}
