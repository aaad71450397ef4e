package oracle.dss.dataSource.common;

import java.util.BitSet;
import java.util.Hashtable;

import oracle.dss.util.ColumnOutOfRangeException;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.RowOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;

/**
 * Class <code>NASuppressor</code> implements {@link CursorTransformer} for local NA suppression.
 *
 * @see CubeCursor
 */
public class NASuppressor implements CursorTransformer
{
  /**
   * Set anew by _suppressCube from the query's settings each time it reads them.
   */
  protected boolean m_suppressNAColumns;
  protected boolean m_suppressNAZeroColumns;
  protected boolean m_suppressNARows;
  protected boolean m_suppressNAZeroRows;
  protected boolean m_initialized;
  protected boolean m_suppressing;

  protected Hashtable m_suppressedPage = new Hashtable();

  /**
   * Calculates the local NA suppression for the page unless it is already known.
   * When forced, the suppression settings are read again from the query and pages are walked anew.
   */
  public synchronized void setCurrentPage(CubeCursor cube, int page, boolean forceSuppression) throws
      RowOutOfRangeException, ColumnOutOfRangeException, SliceOutOfRangeException,
      LayerOutOfRangeException, EdgeOutOfRangeException
  {
    suppressCube(cube, page, forceSuppression);
  }

  /**
   * Retrieves the extent of the edge in the page.
   * @param page defines the page.
   * @param edge defines the edge.
   * @return the extent of the edge in the page.
   */
  public int getEdgeExtent(int page, int edge)
  {
    // cannot suppress slicer at present

    if (edge < 2)
    {
      if (m_suppressing)
      {
        return -1;
      }
      else
      {
        SuppressedPageInfo spi = getSuppressedPageInfo(page);
        if (spi == null)
        {
          return -1;
        }

        return spi.getEdgeExtent(edge);
      }
    }
    else
    {
      return -1;
    }
  }

  /**
   * Retrieves the extent of the dimension in the page.
   * @param page defines the page.
   * @param edge defines the edge.
   * @param dims defines the routed path to the dimension.
   * @param layer defines the vertical dimension that contains the dimension.
   * @return the extent of the dimension.
   */
  public int getDimensionExtent(int page, int edge, int[] dims, int layer)
  {
    // cannot suppress slicer at present

    if (edge < 2)
    {
      if (m_suppressing)
      {
        return -1;
      }
      else
      {
        SuppressedPageInfo spi = getSuppressedPageInfo(page);
        if (spi == null)
        {
          return -1;
        }

        return spi.getTransformedhPosExtent(edge, dims, layer);
      }
    }
    else
    {
      return -1;
    }
  }

  /**
   * Retrieves the offset (suppressed slice positions based upon the given transformed position).
   * @param page defines the page.
   * @param edge defines the edge.
   * @param slice defines the slice.
   * @return the value of the suppressed offset.
   */
  public int getSliceOffset(int page, int edge, int slice, boolean zeroRemoved)
  {
    // cannot suppress slicer at present

    if (edge < 2)
    {
      if (m_suppressing)
      {
        return 0;
      }
      else
      {
        SuppressedPageInfo spi = getSuppressedPageInfo(page);
        if (spi == null)
        {
          return 0;

        }

        return spi.getSlicesSuppressed(edge, slice, zeroRemoved);
      }
    }
    else
    {
      return 0;
    }
  }

  /**
   * Retrieves the offset (suppressed vertical dimension positions based upon the
   * given transformed position).
   * @param page defines the page.
   * @param edge defines the edge.
   * @param dims defines the routed path to the dimension.
   * @param layer defines the vertical dimension that contains the dimension.
   * @param index defines the transformed position.
   * @return the value of the suppressed offset.
   */
  public int getDimensionIndexOffset(int page, int edge, int[] dims, int layer, int index, boolean zeroRemoved)
  {
    // cannot suppress slicer at present

    if (edge < 2)
    {
      if (m_suppressing)
      {
        return 0;
      }
      else
      {
        SuppressedPageInfo spi = getSuppressedPageInfo(page);
        if (spi == null)
        {
          return 0;
        }

        return spi.getOriginalhPosOffset(edge, dims, layer, index, zeroRemoved);
      }
    }
    else
    {
      return 0;
    }
  }

  /**
   * Retrieves the offset (suppressed slice positions based upon single-valued dimensions).
   * @param page defines the page.
   * @param edge defines the edge.
   * @param slice defines the slice.
   * @return the value of the transformed offset.
   */
  public int getTransformedSliceOffset(int page, int edge, int slice)
  {
    // cannot suppress slicer at present

    if (edge < 2)
    {
      if (m_suppressing)
      {
        return 0;
      }
      else
      {
        SuppressedPageInfo spi = getSuppressedPageInfo(page);
        if (spi == null)
        {
          return 0;
        }

        return spi.getTransformedSlicesSuppressed(edge, slice);
      }
    }
    else
    {
      return 0;
    }
  }

  /**
   * Retrieves the offset (suppressed dimension positions based upon single-valued dimensions).
   * @param page defines the page.
   * @param edge defines the edge.
   * @param dims defines the routed path to the dimension.
   * @param layer defines the vertical dimension that contains the dimension.
   * @param index defines the transformed position.
   * @return the value of the transfomed offset.
   */
  public int getTransformedDimensionIndexOffset(int page, int edge, int[] dims, int layer, int index)
  {
    // cannot suppress slicer at present

    if (edge < 2)
    {
      if (m_suppressing)
      {
        return 0;
      }
      else
      {
        SuppressedPageInfo spi = getSuppressedPageInfo(page);
        if (spi == null)
        {
          return 0;
        }

        return spi.getTransformedhPosOffset(edge, dims, layer, index);
      }
    }
    else
    {
      return 0;
    }
  }

  /**
   * Checks whether suppression is taking place.
   */
  public boolean isSuppressing()
  {
    return m_suppressing;
  }

  protected void _suppressCube(CubeCursor cube) throws ColumnOutOfRangeException, RowOutOfRangeException,
      EdgeOutOfRangeException
  {
    m_suppressNAColumns = false;
    m_suppressNAZeroColumns = false;
    m_suppressNARows = false;
    m_suppressNAZeroRows = false;

    // m_initialized stays false in this case, so every suppressCube call reads the query again.
    if (!cube.getQuery().isNASuppressedLocally())
    {
      return;
    }

    // suppression states 1 and 3 suppress NA and zero values, state 2 only NA values
    switch (cube.getQuery().getSuppressionState(0))
    {

      case 1:
      case 3:
        m_suppressNAZeroColumns = true;
        break;
      case 2:
        m_suppressNAColumns = true;
        break;
    }

    switch (cube.getQuery().getSuppressionState(1))
    {
      case 1:
      case 3:
        m_suppressNAZeroRows = true;
        break;
      case 2:
        m_suppressNARows = true;
        break;
    }

    m_initialized = true;
  }

  /**
   * Retrieves the previously stored suppression information.
   */
  protected SuppressedPageInfo getSuppressedPageInfo(int page)
  {
    // Pages are keyed by Integer in a Hashtable. A missing page yields null, which callers turn
    // into -1 or 0.
    return (SuppressedPageInfo) m_suppressedPage.get(new Integer(page));
  }

  /**
   * Stores previously calculated suppression information.
   */
  protected void storeSuppressionInfo(int page, SuppressedPageInfo si)
  {
    m_suppressedPage.put(new Integer(page), si);
  }

  protected synchronized void suppressCube(CubeCursor cube, int page, boolean forceCheck) throws
      ColumnOutOfRangeException,
      RowOutOfRangeException,
      SliceOutOfRangeException,
      LayerOutOfRangeException,
      EdgeOutOfRangeException
  {
    if (!m_initialized || forceCheck)
    {
      // Pages walked under the earlier settings are walked again under the new ones.
      m_suppressedPage.clear();
      _suppressCube(cube);
    }

    // With no edge to suppress there is nothing to walk.
    if (!m_suppressNAColumns && !m_suppressNAZeroColumns && !m_suppressNARows && !m_suppressNAZeroRows)
    {
      return;
    }

    // A page is walked once. Later calls reuse the stored result unless nothing was stored for it
    // or the settings were read again.
    if (m_suppressing || getSuppressedPageInfo(page) != null)
    {
      return;
    }

    // While this is set, every getter returns -1 or 0, so lookups made during the walk see the
    // untransformed cube. A second call for any page also returns at once without walking.
    m_suppressing = true;

    // read the data without the cursor caches while walking the page

    cube.turnOnCaches(false);
    SuppressedPageInfo si = new SuppressedPageInfo(page);

    int nCount = 0;
    boolean storeSuppressedPage = true;

    if (onlyColumns())
    {
      storeSuppressedPage = walkColumns(cube, page, m_suppressNAZeroColumns, si);
    }
    else if (onlyRows())
    {
      storeSuppressedPage = walkRows(cube, page, m_suppressNAZeroRows, si);
    }
    else
    {
      storeSuppressedPage = walkBoth(cube, page, m_suppressNAZeroColumns, m_suppressNAZeroRows, si);
    }

    // The walkers return false only when both edges are empty. Nothing is stored then, so the page
    // is walked again on the next call.
    if (storeSuppressedPage)
    {
      storeSuppressionInfo(page, si);
    }

    // turn the caches in the CubeCursor back on

    cube.turnOnCaches(true);
    m_suppressing = false;
  }

  protected boolean walkColumns(CubeCursor tmpCube, int page, boolean suppressZero, SuppressedPageInfo si) throws
      ColumnOutOfRangeException,
      RowOutOfRangeException,
      SliceOutOfRangeException,
      LayerOutOfRangeException,
      EdgeOutOfRangeException
  {
    return walkOneEdge(tmpCube, page, 0, 1, suppressZero, si);
  }

  protected boolean walkBoth(CubeCursor tmpCube, int page, boolean suppressZeroColumns, boolean suppressZeroRows,
      SuppressedPageInfo si) throws ColumnOutOfRangeException,
      RowOutOfRangeException,
      SliceOutOfRangeException,
      LayerOutOfRangeException,
      EdgeOutOfRangeException
  {
    int nRows = tmpCube.getEdgeExtent(1);
    int nColumns = tmpCube.getEdgeExtent(0);

    if (nRows == 0 && nColumns == 0)
    {
      return false;
    }

    Object value;

    int nRowsSuppressed = -1;
    int nColumnsSuppressed = -1;
    int nStartColumn = -1;
    int nStartRow = -1;
    int nLayer = 1;

    // the larger edge (edge 1) is walked in the outer loop, the
    // smaller edge (edge 2) in the inner loop

    boolean suppressZero2;
    boolean suppressZero1;
    int nEdge2;
    int nEdge1;
    int nExtent2;
    int nExtent1;

    // Ties go to the else branch, which puts rows in the outer loop.
    if (nRows < nColumns)
    {
      nEdge1 = 0;
      nExtent1 = nColumns;
      nEdge2 = 1;
      nExtent2 = nRows;
      suppressZero2 = suppressZeroRows;
      suppressZero1 = suppressZeroColumns;
    }
    else
    {
      nEdge2 = 0;
      nExtent2 = nColumns;
      nEdge1 = 1;
      nExtent1 = nRows;
      suppressZero1 = suppressZeroRows;
      suppressZero2 = suppressZeroColumns;
    }

    int nLayerCount1 = tmpCube.getLayerCount(nEdge1) - 1;
    int nLayerCount2 = tmpCube.getLayerCount(nEdge2) - 1;

    boolean supp;

    // set bits mark the slices of the smaller edge that hold data
    BitSet bs = new BitSet(nExtent2);
    bs.clear();

    int nSuppressed1 = 0;

    // Both branches do the same work. The second argument of getValue is always the row position
    // and the third the column position, so the index order swaps with the loop roles.
    if (nEdge1 == 1)
    {

      for (int x = 0; x < nExtent1; x++)
      {
        supp = true;
        for (int y = 0; y < nExtent2; y++)
        {
          value = tmpCube.getValue(page, x, y, "dataUnformatted");
          // A null value is NA and marks neither slice as holding data.
          if (value != null)
          {
            // a zero counts as data for an edge that does not suppress zeros
            boolean zero = _checkZero(value);
            // The zero keeps the outer slice only when the outer edge does not suppress zeros. It
            // never marks the inner slice.
            if (suppressZero2 && zero)
            {
              if (!suppressZero1)
              {
                supp = false;
              }
            }
            else if (suppressZero1 && zero)
            {
              if (!suppressZero2)
              {
                bs.set(y);
              }
            }
            else
            {
              supp = false;
              bs.set(y);
            }
          }
        }

        if (supp)
        {
          nSuppressed1++;

          si.addSlice(nEdge1, x);
          si.addOriginalhPos(nEdge1, tmpCube.getContextFromAbsolute(nEdge1, nLayerCount1, x), tmpCube);

        }
      }

    }

    else
    {
      for (int x = 0; x < nExtent1; x++)
      {
        supp = true;

        for (int y = 0; y < nExtent2; y++)
        {
          value = tmpCube.getValue(page, y, x, "dataUnformatted");
          if (value != null)
          {
            boolean zero = _checkZero(value);
            if (suppressZero2 && zero)
            {
              if (!suppressZero1)
              {
                supp = false;
              }
            }
            else if (suppressZero1 && zero)
            {
              if (!suppressZero2)
              {

                bs.set(y);
              }
            }
            else
            // not zero
            {
              supp = false;
              bs.set(y);
            }
          }
        }

        if (supp)
        {
          nSuppressed1++;

          si.addSlice(nEdge1, x);
          si.addOriginalhPos(nEdge1, tmpCube.getContextFromAbsolute(nEdge1, nLayerCount1, x), tmpCube);
        }
      }
    }

    // For example, with nExtent2 = 4 and bits 0 and 2 set, slices 1 and 3 are suppressed, giving
    // 2.
    int nSuppressed2 = nExtent2 - bs.cardinality(); // clear bits are the suppressed slices

    if (nSuppressed2 > 0)
    {
      // nextClearBit never returns -1. The loop ends at nExtent2 because clear bits continue past
      // the BitSet's length.
      for (int i = bs.nextClearBit(0); i < nExtent2 && i != -1; i = bs.nextClearBit(i + 1))
      {
        si.addSlice(nEdge2, i);
        si.addOriginalhPos(nEdge2, tmpCube.getContextFromAbsolute(nEdge2, nLayerCount2, i), tmpCube);
      }
    }

    // If every slice of either edge is suppressed, no cell remains, so both extents become 0.
    if (nExtent1 - nSuppressed1 != 0 && nExtent2 - nSuppressed2 != 0)
    {
      if (nEdge1 == 1)
      {
        // setExtents takes the row extent first and the column extent second, as in walkOneEdge.
        si.setExtents(nExtent1 - nSuppressed1, nExtent2 - nSuppressed2);
      }
      else
      {
        si.setExtents(nExtent2 - nSuppressed2, nExtent1 - nSuppressed1);
      }
    }
    else
    {
      si.setExtents(0, 0);
    }

    return true;
  }

  /**
   * Suppresses slices of nEdgeIndex that hold only NA, or only NA and zero when suppressZero is
   * set. nOtherIndex is scanned across and is never reduced.
   */
  private boolean walkOneEdge(CubeCursor cube, int page, int nEdgeIndex, int nOtherIndex, boolean suppressZero,
      SuppressedPageInfo si) throws ColumnOutOfRangeException, RowOutOfRangeException, SliceOutOfRangeException,
      LayerOutOfRangeException, EdgeOutOfRangeException
  {
    Object value;

    int nEdge1 = nOtherIndex;
    int nEdge2 = nEdgeIndex;
    int nEdge2Layer;
    int nExtent1 = cube.getEdgeExtent(nEdge1);
    int nEdge2Extent = cube.getEdgeExtent(nEdge2);
    if (nExtent1 == 0 && nEdge2Extent == 0)
    {
      return false;
    }

    boolean rowEdge = nEdge2 == 1;

    // Contexts for suppressed slices are taken from the innermost layer.
    nEdge2Layer = cube.getLayerCount(nEdge2) - 1;
    boolean supp;
    int nRemainder = 1;
    int nFinalSuppressed = 0;
    if (rowEdge)
    {
      for (int x = 0; x < nEdge2Extent; x++)
      {
        supp = true;
        for (int y = 0; y < nExtent1; y++)
        {
          value = cube.getValue(page, x, y, "dataUnformatted");
          // One data cell keeps the slice, so the scan stops at the first one.
          if (value != null && (!suppressZero || !_checkZero(value)))
          {
            supp = false;
            break;
          }
        }

        if (supp)
        {
          nFinalSuppressed++;
          si.addSlice(nEdge2, x);
          si.addOriginalhPos(nEdge2, cube.getContextFromAbsolute(nEdge2, nEdge2Layer, x), cube);
        }
      }
    }
    else
    {
      for (int x = 0; x < nEdge2Extent; x++)
      {
        supp = true;
        for (int y = 0; y < nExtent1; y++)
        {
          value = cube.getValue(page, y, x, "dataUnformatted");
          if (value != null && (!suppressZero || !_checkZero(value)))
          {
            supp = false;
            break;
          }
        }

        if (supp)
        {
          nFinalSuppressed++;
          si.addSlice(nEdge2, x);
          si.addOriginalhPos(nEdge2, cube.getContextFromAbsolute(nEdge2, nEdge2Layer, x), cube);
        }
      }
    }

    // With every slice suppressed, the other edge is reported as empty too.
    if (nEdge2Extent - nFinalSuppressed == 0)
    {
      nExtent1 = 0;
    }

    if (rowEdge)
    {
      si.setExtents(nEdge2Extent - nFinalSuppressed, nExtent1);
    }
    else
    {
      si.setExtents(nExtent1, nEdge2Extent - nFinalSuppressed);
    }

    return true;
  }

  protected boolean walkRows(CubeCursor tmpCube, int page, boolean suppressZero, SuppressedPageInfo si) throws
      ColumnOutOfRangeException, RowOutOfRangeException, SliceOutOfRangeException, LayerOutOfRangeException,
      EdgeOutOfRangeException
  {
    return walkOneEdge(tmpCube, page, 1, 0, suppressZero, si);
  }

  /**
   * Only Double, Float, Integer, Long and Short are tested. Other Number types and non-numbers
   * count as nonzero. -0.0 is zero, and NaN is not.
   */
  private boolean _checkZero(Object value)
  {
    if (!(value instanceof Number))
    {
      return false;
    }

    if (value instanceof Double)
    {
      return (((Double) value).doubleValue() == 0);
    }
    else if (value instanceof Float)
    {
      return (((Float) value).floatValue() == 0);
    }
    else if (value instanceof Integer)
    {
      return (((Integer) value).intValue() == 0);
    }
    else if (value instanceof Long)
    {
      return (((Long) value).longValue() == 0);
    }
    else if (value instanceof Short)
    {
      return (((Short) value).shortValue() == 0);
    }

    return false;
  }

  /**
   * True only when rows are flagged and columns are not. If neither edge is flagged, suppressCube
   * walks nothing.
   */
  protected boolean onlyRows()
  {
    return ((m_suppressNARows || m_suppressNAZeroRows) && !m_suppressNAColumns && !m_suppressNAZeroColumns);
  }

  protected boolean onlyColumns()
  {
    return ((m_suppressNAColumns || m_suppressNAZeroColumns) && !m_suppressNAZeroRows && !m_suppressNARows);
  }
}
