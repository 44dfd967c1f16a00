// Stand-in for the host platform's DataSet: the rows of a query, read once in order.
package kd.bos.algo;

import java.util.Iterator;
import java.util.List;

public class DataSet implements Iterator<Row> {

    private final Iterator<Row> rows;

    public DataSet(List<Row> rows) {
        this.rows = rows.iterator();
    }

    @Override
    public boolean hasNext() {
        return rows.hasNext();
    }

    @Override
    public Row next() {
        return rows.next();
    }
}
