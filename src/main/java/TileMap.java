/**
 * Holds a level grid of three byte layers indexed [x][y], of which only the first width x height
 * cells are used. Layers 0 and 1 decide whether a cell is blocked, and layer 2 records which unit
 * occupies it, with -1 meaning empty. The constructor loads the level tables, which all instances
 * share, from GameScreen.resourceReader. placeNear uses canPlace to put a unit on a cell, then
 * stores the pixel position in BattleUnits.unitStats and marks the cell through setCell.
 */
public final class TileMap
{
  GameScreen owner;
  byte[][][] layers = new byte[3][50][50];
  byte width;
  byte height;
  int scrollX;
  int scrollY;
  static String[] levelNames = null;
  static byte[][] levelTilesets = null;
  static byte[][] tilesets = null;
  static byte[] minimapLevels = null;
  static int[][] table = null;
  
  TileMap(GameScreen owner)
  {
    this.owner = owner;
    // A table left null by a failed read is loaded again by the next construction.
    if (levelNames == null) {
      levelNames = GameScreen.resourceReader.readStrings(73, levelNames, true);
    }
    if (levelTilesets == null) {
      levelTilesets = GameScreen.resourceReader.readByteRows(10, levelTilesets, true, true);
    }
    if (tilesets == null) {
      tilesets = GameScreen.resourceReader.readByteRows(11, tilesets, false, true);
    }
    if (table == null) {
      table = GameScreen.resourceReader.readIntRows(12, table, false, true);
    }
    if (minimapLevels == null) {
      minimapLevels = GameScreen.resourceReader.readBytes(41, minimapLevels);
    }
  }
  
  public final void clearCell(int x, int y, int unit)
  {
    // Clears the cell only while it still holds this unit, so a stale call cannot erase another
    // unit.
    if (unit == this.layers[2][x][y]) {
      this.layers[2][x][y] = -1;
    }
  }
  
  public final boolean setCell(int x, int y, int unit, boolean force)
  {
    // Without force an occupied cell is kept and false returned; with force any value is
    // overwritten.
    if ((!force) && (this.layers[2][x][y] != -1)) {
      return false;
    }
    this.layers[2][x][y] = ((byte)unit);
    return true;
  }
  
  public final void clearAll()
  {
    for (int i = 0; i < this.width; i++) {
      for (int j = 0; j < this.height; j++) {
        this.layers[2][i][j] = -1;
      }
    }
  }
  
  /**
   * Each table row is a key followed by values, and the first row with the key wins. Example: row
   * {5, 7, 9} has length 3, so key 5 yields column 1 + BattleUnits.randomInt(2).
   */
  public final int lookup(int key)
  {
    for (int i = 0; i < table.length; i++) {
      if (key == table[i][0]) {
        if (table[i].length == 2) {
          return table[i][1];
        }
        return table[i][(1 + BattleUnits.randomInt(table[i].length - 1))];
      }
    }
    return -1;
  }
  
  public final boolean canPlace(int x, int y, int unit)
  {
    if ((x >= 0) && (y >= 0) && (x < this.width) && (y < this.height)) {
      if (this.layers[0][x][y] >= 30) {
        return false;
      }
      if ((this.layers[1][x][y] >= 0) && (this.layers[1][x][y] <= 39)) {
        return false;
      }
      if ((this.layers[2][x][y] != -1) && (this.layers[2][x][y] != unit)) {
        return false;
      }
      return true;
    }
    return false;
  }
  
  public final boolean placeNear(int x, int y, int unit)
  {
    if (canPlace(x, y, unit))
    {
      BattleUnits.unitStats[unit][0] = BattleUnits.cellToPixel(x);
      BattleUnits.unitStats[unit][1] = BattleUnits.cellToPixel(y);
      setCell(x, y, unit, true);
      return true;
    }
    // try cells reachable by combining two direction steps
    for (int i = 0; i <= 7; i++) {
      for (int j = 0; j <= 7; j++)
      {
        // Swapping i and j gives the same cell, so some cells are tested more than once; the first
        // passing cell in i-then-j order is taken.
        int cellX = x + BattleUnits.DIRECTIONS[i][0] + BattleUnits.DIRECTIONS[j][0];
        int cellY = y + BattleUnits.DIRECTIONS[i][1] + BattleUnits.DIRECTIONS[j][1];
        if (canPlace(cellX, cellY, unit))
        {
          BattleUnits.unitStats[unit][0] = BattleUnits.cellToPixel(cellX);
          BattleUnits.unitStats[unit][1] = BattleUnits.cellToPixel(cellY);
          setCell(cellX, cellY, unit, true);
          return true;
        }
      }
    }
    return false;
  }
}
