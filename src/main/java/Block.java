/**
 * One 15-pixel column of the world. rows is its height in rows of 15 pixels, solid is 0 for a
 * gap, top is the y of its surface and type picks its image (0 to 8).
 */
public final class Block {

    private int rows;
    private int solid;
    private int top;
    private int type;

    /**
     * Sets every field, so one Block can be given a new column.
     */
    final void init(int rows, int solid, int top, int type) {
        this.rows = rows;
        this.solid = solid;
        this.top = top;
        this.type = type;
    }

    final int getRows() {
        return rows;
    }

    final int getSolid() {
        return solid;
    }

    final int getTop() {
        return top;
    }

    final int getType() {
        return type;
    }
}
