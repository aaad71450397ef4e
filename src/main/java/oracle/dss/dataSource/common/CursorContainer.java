package oracle.dss.dataSource.common;

import java.text.MessageFormat;
import java.util.List;

import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;
import oracle.olapi.data.cursor.CompoundCursor;
import oracle.olapi.data.cursor.Cursor;
import oracle.olapi.data.cursor.NoDataAvailableException;
import oracle.olapi.data.cursor.PositionOutOfBoundsException;
import oracle.olapi.data.cursor.ValueCursor;

/**
 * Contains the result of a CompoundCursor() query.
 * Contains the cursor and edge information.
 **/

public class CursorContainer {
  public static final boolean DUMPOLAPI = false;

  protected Cursor[] m_cursor;
  protected int m_edge = -1;
  protected Query m_query;
  protected CubeCursor m_cubeCursor; // root cubecursor
  
  public CursorContainer(Cursor[] cursor, int edge, Query query, CubeCursor cc) {
    m_cursor = cursor;
    m_edge = edge;
    m_query = query;
    m_cubeCursor = cc;  // holds root cubecursor
  }
  
  protected boolean hasCursor() {
    return (m_cursor != null && m_cursor.length > 0 && m_cursor[0] != null);
  }
  
  /**
   * Only works for CUBE cursors.
   *@return int extent
   **/
  public int getExtent() {
    // A transformer result of -1 means it gives no extent for this edge. The raw OLAPI extent is
    // then used, or 0 when there is no cursor.
    int extent = -1;
    if (m_cubeCursor.getCursorTransformer() != null)
      extent = m_cubeCursor.getCursorTransformer().getEdgeExtent(m_cubeCursor.getNASuppressPage(), m_edge);
    if (extent == -1)
      return (int)(hasCursor() ? m_cursor[0].getExtent() : 0);
    return extent;
  }
  
  protected int getOlapiPosition() {
    // OLAPI positions are 1-based and this returns a 0-based index. For example, cursor position 6
    // gives 5.
    return (int)m_cursor[0].getPosition()-1;
  }
  
  /**
   * Only works for CUBE cursors.
   **/
  public int getPosition() {
    if (m_cubeCursor.getCursorTransformer() != null) {
      int olapiPos = getOlapiPosition();
      // Subtracting the transformer's slice offset maps the OLAPI index to the transformed
      // position. For example, index 5 with offset 2 gives 3.
      return olapiPos-m_cubeCursor.getCursorTransformer().getSliceOffset(m_cubeCursor.getNASuppressPage(), m_edge, olapiPos, false);
    }
    
    return getOlapiPosition();
  }
  
  /**
   * Only works for CUBE cursors.
   **/
  public int getDimensionPosition(int dim) {
    // The compound dim cursor is only one path to obtain this info.
    // This code and other code does not handle metadata cursors,
    // thus exiting right away here. We cannot throw an Exception
    // because it is allowed to ask for the dimension count of
    // multiedge dimensions and simple cursors.
    if (!(m_cursor[0] instanceof CompoundCursor)) {
      return 0;
    }
    List result = QueryUtil.convertAnyList(((CompoundCursor)m_cursor[0]).getOutputs());
    Object[] cursors = result.toArray();
    Cursor dimCursor = (Cursor)cursors[dim];
    
    if (m_cubeCursor.getCursorTransformer() != null) {
      // Holds the 0-based positions of the outputs before dim, used as context for the offset of
      // dim.
      int[] positions = new int[dim];
      for (int i=0; i < positions.length; i++) {
        positions[i] = (int)((Cursor)cursors[i]).getPosition()-1;
      }
      int selIndex = (int)dimCursor.getPosition()-1;
      return selIndex-m_cubeCursor.getCursorTransformer().getDimensionIndexOffset(m_cubeCursor.getNASuppressPage(), m_edge, positions, dim, selIndex, false);
    }
    
    return (int)dimCursor.getPosition()-1;
  }
  
  /**
   *@param dim
   *@param  selIndex  AW index
   **/
  protected void _setPosition(Cursor curs, int dim, int selIndex, int[] absolutes) {
    // A null cursor is silently ignored.
    if (curs == null) {
      return;
    }
    int aw = 0;
    
    if (m_cubeCursor.getCursorTransformer() != null) {
      // With absolutes the offset is per dimension within that context. Without them it is a slice
      // offset over the whole edge.
      if (absolutes != null) {
        aw = m_cubeCursor.getCursorTransformer().getTransformedDimensionIndexOffset(m_cubeCursor.getNASuppressPage(), m_edge, absolutes, dim, selIndex);
      }
      else {
        aw = m_cubeCursor.getCursorTransformer().getTransformedSliceOffset(m_cubeCursor.getNASuppressPage(), m_edge, selIndex);
      }
    }
    
    // This is the inverse of the getters and converts back to 1-based. For example, selIndex 3
    // with offset 2 sets position 6. A PositionOutOfBoundsException from here is translated by
    // callers.
    curs.setPosition(selIndex+aw+1);
  }
  
  /**
   * This method will not work for MetaDataCursors.
   *
   *@param dim the AW dim
   *@param pos the AW pos
   *@return the cursor the dimension cursor
   **/
  public Cursor setPosition(int dim, int pos) throws LayerOutOfRangeException {
    Cursor dimensionCursor = null;
    // A dim of -1 only positions the edge cursor, and null is returned.
    if (dim > -1) {
      List result = QueryUtil.convertAnyList(((CompoundCursor)m_cursor[0]).getOutputs());
      Object[] cursors = result.toArray();
      try {
        dimensionCursor = (Cursor)cursors[dim];
      }
      catch(ArrayIndexOutOfBoundsException e) {
        throw new LayerOutOfRangeException(MessageFormat.format(m_query.getResourceString("Dimension out of range in metadata cursor for edge, dimension: "), new String[] {Integer.toString(m_edge), Integer.toString(dim)}));
      }
    }
    // The edge cursor is always the one moved. Since no absolutes are passed, dim only selects
    // which output is returned.
    _setPosition(m_cursor[0], dim, pos, null);
    return dimensionCursor;
  }
  
  /**
   *@param abs array of AW indexes
   */
  public Object getSpecificDimValue(int[] abs, int dim, int pos, int level)
  throws SliceOutOfRangeException, LayerOutOfRangeException {
    Cursor curs = setHPosPosition(abs, dim, pos);
    List result = QueryUtil.convertAnyList(((CompoundCursor)curs).getOutputs());
    Object[] cursors = result.toArray();
    ValueCursor valCur = getValueCursor(curs, level, cursors);
    if (valCur == null) {
      return null;
    }
    if (valCur.hasCurrentValue()) {
      return valCur.getCurrentValue();
    }
    return null;
  }
  
  /**
   * This method will not work for MetaDataCursors.
   */
  public Object getEdgeValue(int dim, int pos, int level)
  throws OutOfBoundsException, SliceOutOfRangeException, LayerOutOfRangeException {
    Cursor curs = setPosition(dim, pos);
    List result = QueryUtil.convertAnyList(((CompoundCursor)curs).getOutputs());
    Object[] cursors = result.toArray();
    ValueCursor valCur = getValueCursor(curs, level, cursors);
    if (valCur == null) {
      return null;
    }
    if (valCur.hasCurrentValue()) {
      return valCur.getCurrentValue();
    }
    return null;
  }
  
  /**
   * Finds the convert index for a given slice of the given CompoundCursor.
   *
   *@param dim the [multi]edge dimension
   *@param pos AW position into the dim
   *@return int AW index into the convert hypercube
   **/
  public int getDimensionSpanStartIndex(int dim, int pos)
  throws SliceOutOfRangeException, LayerOutOfRangeException {
    if (!(m_cursor[0] instanceof CompoundCursor)) {
      return 0;
    }
    CompoundCursor cc = (CompoundCursor)m_cursor[0];
    List result = QueryUtil.convertAnyList(cc.getOutputs());
    Object[] cursors = result.toArray();
    Cursor curs = null;
    try {
      curs = (Cursor)cursors[dim];
    }
    catch(ArrayIndexOutOfBoundsException e) {
      throw new LayerOutOfRangeException(dim, cursors.length);
    }
    
    try {
      // Change parent position.
      _setPosition(cc, -1, pos, null);
    }
    catch(PositionOutOfBoundsException E) {
      throw new SliceOutOfRangeException(pos, (int)cc.getExtent());
    }
    
    // Parent start is 1-based. For example, 4 gives index 3.
    int unoffset = (int)curs.getParentStart()-1;
    int aw = 0;
    if (m_cubeCursor.getCursorTransformer() != null) {
      aw = m_cubeCursor.getCursorTransformer().getSliceOffset(m_cubeCursor.getNASuppressPage(), m_edge, unoffset, false);
    }
    return unoffset-aw;
  }
  
  
  /**
   * Only works for CUBE cursors.
   *
   *@param dim the [multi]edge dimension
   *@param pos AW position into the dim
   **/
  public int getDimensionSpan(int dim, int pos)
  throws SliceOutOfRangeException, LayerOutOfRangeException {
    if (!(m_cursor[0] instanceof CompoundCursor)) {
      return 0;
    }
    CompoundCursor cc = (CompoundCursor)m_cursor[0];
    List result = QueryUtil.convertAnyList(cc.getOutputs());
    Object[] cursors = result.toArray();
    Cursor curs = null;
    try {
      curs = (Cursor)cursors[dim];
    }
    catch(ArrayIndexOutOfBoundsException e) {
      throw new LayerOutOfRangeException(dim, cursors.length);
    }
    
    try {
      // Change parent position.
      _setPosition(cc, -1, pos, null);
    }
    catch(PositionOutOfBoundsException E) {
      throw new SliceOutOfRangeException(pos, (int)cc.getExtent());
    }
    
    int start = (int)curs.getParentStart()-1;
    int end = (int)curs.getParentEnd()-1;
    int aw;
    int aw2;
    if (m_cubeCursor.getCursorTransformer() != null) {
      int majorAbs = m_cubeCursor.getNASuppressPage();
      aw = m_cubeCursor.getCursorTransformer().getSliceOffset(majorAbs, m_edge, start, false);
      aw2 = m_cubeCursor.getCursorTransformer().getSliceOffset(majorAbs, m_edge, end, true);
    }
    else {
      aw = 0;
      aw2 = 0;
    }
    // Inclusive count of the span. For example, start 2 and end 5 with no offsets give 4. The end
    // offset is taken with the flag set to true.
    return (end-aw2)-(start-aw)+1;
  }

  /**
   *@return return the extent used, otherwise return 0.
   **/
  public int getSpecificDimensionCount(int[] abs, int dim)
  throws SliceOutOfRangeException, LayerOutOfRangeException {
    if (!(m_cursor[0] instanceof CompoundCursor)) {
      return 0;
    }
    
    CompoundCursor cc = (CompoundCursor)m_cursor[0];
    if (cc == null) {
      return 0;
    }
    try {
      // Passing -1 positions only the outputs before dim, so the extent is the count under that
      // context.
      Cursor valCursor = setHPosPosition(abs, dim, -1);
      
      if (m_cubeCursor.getCursorTransformer() != null) {
        // We should only call this method to get the dimension extent
        // if it differs from the edge extent. Otherwise, we ought to use
        // getEdgeExtent instead.
        int dimExtent = m_cubeCursor.getCursorTransformer().getDimensionExtent(m_cubeCursor.getNASuppressPage(), m_edge, abs, dim);
        // -1 means the transformer gives no dimension extent of its own.
        if (dimExtent != -1) {
          return dimExtent;
        }
      }
      return (int)valCursor.getExtent();
    }
    catch(NoDataAvailableException e) {
      return 0;
    }
  }
  
  /**
   * Retrieve a list of indices in the requested context of a given absolute position.
   *
   *@param dim dimension/level to last one included in context, inclusive
   *@param pos the AW position to find context for
   **/
  public int[] getContextFromAbsolute(int dim, int pos)
  throws SliceOutOfRangeException, LayerOutOfRangeException {
    // The dim value is a "zero-based" representation, so dim + 1 is the number
    // of dimensions, so its the array size.
    int[] positions = new int[dim+1];
    // IF no abs cursor then use this UTILITY temporarily.
    int[] absolutes = new int[positions.length];
    
    Cursor cur = m_cursor[0];
    if (cur != null && cur instanceof CompoundCursor) {
      _setPosition(cur, -1, pos, null);
      List result = QueryUtil.convertAnyList(((CompoundCursor)cur).getOutputs());
      Object[] cursors = result.toArray();
      // The cursor may have more or fewer outputs than the requested context.
      int size = Math.min(cursors.length, positions.length);
      // Entries beyond the cursor's output count stay 0 rather than -1.
      for (int i=0; i < size; i++) {
        Cursor c = (Cursor)cursors[i];
        if (m_cubeCursor.getCursorTransformer() != null) {
          int p = (int)c.getPosition()-1;
          // absolutes needs to be set.
          absolutes[i] = p;
          int aw = m_cubeCursor.getCursorTransformer().getDimensionIndexOffset(m_cubeCursor.getNASuppressPage(), m_edge, absolutes, i, p, false);
          positions[i] = p-aw;
        }
        else {
          positions[i] = (int)c.getPosition()-1;
        }
      }
    }
    else {
      // When there is no compound cursor, every entry is -1.
      for (int i=0; i < positions.length; i++) {
        positions[i] = -1;
      }
    }
    return positions;
  }
  
  /**
   * Retrieve the absolute position for the given context of indices.
   *
   *@param abs AW array containing indexes into present compounded positions
   *@param dim the last AW dimension included in the context, inclusive
   **/
  public int getAbsoluteFromContext(int[] abs, int dim)
  throws SliceOutOfRangeException, LayerOutOfRangeException {
    if (!(m_cursor[0] instanceof CompoundCursor)) {
      return 0;
    }
    
    List result = QueryUtil.convertAnyList(((CompoundCursor)m_cursor[0]).getOutputs());
    Object[] cursors = result.toArray();
    int[] absolutes = new int[cursors.length];
    int pos;
    Cursor curs = null;
    // abs must hold at least dim+1 entries, and dim must be below the output count.
    for (int i=0; i <= dim; i++) {
      curs = (Cursor)cursors[i];
      absolutes[i] = abs[i];
      pos = abs[i];
      _setPosition(curs, i, pos, abs);
    }
    // Put in a fake position for any level ABOVE this level.
    for (int i=dim+1; i < cursors.length; i++) {
      curs = (Cursor)cursors[i];
      try {
        curs.getExtent();  // Cannot call getPosition unless extent is defined.
      }
      catch(Exception e) {
        // We have no data, so fake a position at some valid location.
        absolutes[i] = 0;
        pos = 0;
        _setPosition(curs, i, pos, absolutes);
      }
    }
    if (m_cubeCursor.getCursorTransformer() != null) {
      // AW to RDB location
      int olapiPos = getOlapiPosition();
      return olapiPos-m_cubeCursor.getCursorTransformer().getSliceOffset(m_cubeCursor.getNASuppressPage(), m_edge, olapiPos, false);
    }
    return (int)m_cursor[0].getPosition()-1;
  }
  
  protected ValueCursor getValueCursor(Cursor curs, int level, Object[] cursors) {
    boolean useMulti = isExtended(curs);
    ValueCursor valCur = null;
    // A non-extended cursor, or a level other than 0, -2 or -3, uses the output at that level, and
    // any other negative level gives null. On an extended cursor, level 0 uses the first output's
    // value cursor, -3 gives null, and -2 uses the first inner output when there are one or two.
    if (!useMulti || !(level == 0 || level == -2 || level == -3)) {
      if (level < 0) {  
        return null;
      }
      valCur = (ValueCursor)cursors[level];
    }
    else {
      boolean detailsExpanded = false;
      List l = QueryUtil.convertAnyList(((CompoundCursor)cursors[0]).getOutputs());
      Object[] expCursors = l.toArray();
      int numDetailsExpanded = expCursors.length;
      switch (level) {
        case -3 :
          if (!detailsExpanded) {
            return null;
          }
          valCur = (ValueCursor)expCursors[0];
          break;
        case -2 :
          if (detailsExpanded) {
            switch (numDetailsExpanded) {
              case 1 :
                return null;
              case 2 :
                valCur = (ValueCursor)expCursors[1];
                break;
              default:
            }
            break;
          }
          switch (numDetailsExpanded) {
            case 1 :
              valCur = (ValueCursor)expCursors[0];
              break;
            case 2 :
              valCur = (ValueCursor)expCursors[0];
              break;
            default:
          }
          break;
        default :
          valCur = ((CompoundCursor)cursors[0]).getValueCursor();
      }
    }
    return valCur;
  }
  
  /**
   * setHPosPosition is to be used when setting the horizontal position,
   * because it guarantees that any future call on the specified horizontal position
   * will never through an exception on the vertical position.
   *
   *@param abs AW array containing indexes into present compounded positions
   *@param dim the AW dimension
   *@param selectedIndex the AW position, where -1 indicates no position
   */
  protected Cursor setHPosPosition(int[] abs, int dim, int selectedIndex)
  throws SliceOutOfRangeException, LayerOutOfRangeException {
    List result = QueryUtil.convertAnyList(((CompoundCursor)m_cursor[0]).getOutputs());
    Object[] cursors = result.toArray();
    Cursor curs = null;
    int pos;
    // absolutes ought to be a NULL array, for now, it's an array of zeroes.
    int[] absolutes = new int[cursors.length];
    // First pass, from the highest output down, sets every output to 0 so no later step meets an
    // undefined position.
    for (int i=cursors.length-1; i >= 0; i--) {
      curs = (Cursor)cursors[i];
      // Absolutes can be used by the transformer layer.
      // However, this doesn't work at design time since the position of the cursor
      // is undefined. Therefore, we can use this UTILITY array, thus 0.
      try {
        _setPosition(curs, i, 0, absolutes);
      }
      catch(PositionOutOfBoundsException e) {
        // Always try to set to position of 0 for these lower dimensions.
        throw new SliceOutOfRangeException(0, (int)curs.getExtent());
      }
    }
    // Then the outputs before dim take their positions from abs.
    for (int i=0; i < dim; i++) {
      try {
        curs = (Cursor)cursors[i];
      }
      catch(ArrayIndexOutOfBoundsException e) {
        throw new LayerOutOfRangeException(i, cursors.length);
      }
      
      try {
        _setPosition(curs, i, abs[i], abs);
      }
      catch(PositionOutOfBoundsException e) {
        throw new SliceOutOfRangeException(abs[i], (int)curs.getExtent());
      }
    }
    int startIndex = dim;
    // With a selected index, dim is positioned as well and the fake pass starts above it. With -1,
    // dim itself gets a fake position.
    if (selectedIndex > -1) {
      try {
        curs = (Cursor)cursors[dim];
        startIndex++;
        _setPosition(curs, dim, selectedIndex, abs);
      }
      catch(ArrayIndexOutOfBoundsException e) {
        throw new LayerOutOfRangeException(dim, cursors.length);
      }
      catch(PositionOutOfBoundsException e) {
        throw new SliceOutOfRangeException(selectedIndex, (int)((Cursor)cursors[dim]).getExtent());
      }
    }
    // Put in a fake position for any level ABOVE this level.
    for (int i=startIndex; i < cursors.length; i++) {
      curs = (Cursor)cursors[i];
      try {
        curs.getExtent();  // Cannot call getPosition unless extent is defined.
      }
      catch(Exception e) {
        // We have no data, so fake a position at some valid location.
        pos = 0;
        _setPosition(curs, i, pos, absolutes);
      }
    }
    return (Cursor)cursors[dim];
  }
  
  
  /**
   * This method will not work for MetaDataCursors.
   */
  protected boolean isExtended(Cursor cursor) {
    // The cursor is extended when its first output is itself a CompoundCursor.
    boolean rc = false;
    List result = QueryUtil.convertAnyList(((CompoundCursor)cursor).getOutputs());
    Object[] cursors = result.toArray();
    if (cursors != null && cursors[0] != null) {
      if (cursors[0] instanceof CompoundCursor) {
        rc = true;
      }
    }
    return rc;
  }
  
  /**
   * Use this method to dump all calls directly to the OLAPI calls.
   *
   *@param position the position, where -1 indicates no position
   **/
  static protected void dumpOlapi(String method, int position) {
    // Prints the call as a Java-like expression. A position of -1 prints empty parentheses.
    System.out.println("((CompoundCursor)cursor).getValueCursor()");
    System.out.print(".");
    System.out.print(method);
    System.out.print("(");
    if (position > -1) {
      System.out.print(position);
    }
    System.out.println(");");
  }
  
  /**
   * Use this method to dump all calls directly to the OLAPI calls.
   *
   *@param edge the edge
   *@param dimension the dimension, where -1 indicates no dimension, thus edge cursor
   *@param method the navigation command
   *@param position the position, where -1 indicates no position
   **/
  static protected void dumpOlapi(int edge, int dimension, String method, int position, int subPosition) {
    String axis = null;
    // Edges 0, 1 and 2 print as col, row and page, and any other edge prints as its number.
    switch(edge) {
      case 0:
        axis = "col";
        break;
      case 1:
        axis = "row";
        break;
      case 2:
        axis = "page";
        break;
      default:
        axis = Integer.toString(edge);
    }
    
    if (dimension > -1) {
      // A subPosition above -1 prints the nested output inside the dimension output.
      if (subPosition > -1) {
        System.out.print("((ValueCursor)((CompoundCursor)");
        System.out.print(axis);
        System.out.print(".getOutputs().get(");
        System.out.print(dimension);
        System.out.print(")).getOutputs().get(");
        System.out.print(subPosition);
        System.out.print("))");
      }
      else {
        System.out.print("((CompoundCursor)");
        System.out.print(axis);
        System.out.print(".getOutputs().get(");
        System.out.print(dimension);
        System.out.print("))");
      }
    }
    else {
      System.out.print(axis);
    }
    System.out.print(".");
    System.out.print(method);
    System.out.print("(");
    if (position > -1) {
      System.out.print(position);
    }
    System.out.println(");");
  }
  
  
}
