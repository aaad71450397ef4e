package oracle.dss.dataSource.common;

import java.io.Serializable;

import oracle.dss.util.ColumnOutOfRangeException;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.RowOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;

/**
 * <p>Abstract class QueryCursor represents the cube of data
 * produced by a Query. The data is read page by page.</p>
 *
 * @see Query
 */
public abstract class QueryCursor implements Serializable
{
  /**
   * Debug flag.
   */
  public final static boolean DEBUG = false;

  /**
   * Edge indexes range from 0 to 2. NASuppressor suppresses only edges 0 and 1.
   */
  public final static int EDGES_IN_CUBE = 3;

  /**
   * Transient reference to the query that uses this cursor.
   */
  private transient Query m_Query;

  /**
   * Cube cursor of this query cursor.
   */
  protected CubeCursor m_cubeCursor;

  /**
   * Identifier of the cursor.
   */
  private int m_nId;

  /**
   * Creates a new uninitialized QueryCursor.
   */
  public QueryCursor()
  {
  }

  /**
   * Creates a new QueryCursor with the given id and cube cursor.
   */
  public QueryCursor(int id, CubeCursor cube)
  {
    initialize(id, cube);
  }


  /**
   * Returns the query that references this object.
   * @return the query that references this object.
   */
  public Query getQuery()
  {
    return m_Query;
  }

  /**
   * Sets query that uses this query cursor.
   * @param q query
   */
  public void setQuery( Query q)
  {
    m_Query = q;
  }

  /**
   * Initializes the non-transient properties
   */
  private void initialize(int id, CubeCursor cube)
  {
    setCubeCursor(cube);
    setId(id);
  }

  /**
   * Sets the CubeCursor.
   * @param cube cube cursor
   */
  protected void setCubeCursor(CubeCursor cube)
  {
    m_cubeCursor = cube;
  }

  /**
   * Copies the ID of the other cursor into this cursor.
   * Nothing happens if the other cursor is null.
   *
   * @param other to be used as the basis for merge.
   */
  public void merge(QueryCursor other)
  {
    if (other == null)
    {
      return;
    }
    m_nId = other.m_nId;
  }

  /**
   * Returns the current cursor's ID
   * @return int value of the cursor's ID
   */
  protected int getId()
  {
    return m_nId;
  }

  /**
   * Sets the current cursor's ID
   */
  protected void setId(int id)
  {
    m_nId = id;
  }

  /**
   * Number of pages in this QueryCursor.
   */
  public abstract int getPageCount() throws EdgeOutOfRangeException;

  /**
   * Gets the dimension metadata for the specified page, field and keyword.
   * @param page 0-based page to return metadata for.
   * @param field 0-based field to return metadata for.
   * @param layer 0-based slice of the page.
   * @param name metadata name.
   * @return value of the metadata property
   */
  public abstract Object getDimensionValueMetadata(int page, int field, int layer, String name)
      throws EdgeOutOfRangeException, SliceOutOfRangeException, LayerOutOfRangeException;


  /**
   * Gets the depth of the field on the specified page and field.
   * @param page 0-based page to return depth for.
   * @param field 0-based field to return depth for.
   * @return depth of the field.
   */
  public abstract int getDimensionDepth(int page, int field)
      throws SliceOutOfRangeException, EdgeOutOfRangeException;


  /**
   * Gets the dimension count of the specified page and field.
   * Dimension count determines the number of dimensions on a field.
   * @param page 0-based page to return count for.
   * @param field 0-based field to return count for.
   * @param layer 0-based slice of the page.
   * @return dimension count.
   */
  public abstract int getDimensionCount(int page, int field, int layer)
      throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException;


  /**
   * Returns a value of a cell.
   * @param row 0-based row of the cell to return value for.
   * @param column 0-based column of the cell to return value for.
   * @param page 0-based page to return value for.
   * @param name name of the value to be returned.
   * @return the requested value of the cell.
   */
  public abstract Object getValue(int row, int column, int page, String name)
      throws ColumnOutOfRangeException, RowOutOfRangeException;

}
