// Stand-in for the host platform's DataSet: the rows of a query, read once in order, open until closed.
package kd.bos.algo;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DataSet implements Iterator<Row>, AutoCloseable {

    /** The data sets made and not yet closed. */
    public static final Set<DataSet> OPEN = ConcurrentHashMap.newKeySet();

    private final Iterator<Row> rows;

    public DataSet(List<Row> rows) {
        this.rows = rows.iterator();
        OPEN.add(this);
    }

    @Override
    public boolean hasNext() {
        return rows.hasNext();
    }

    @Override
    public Row next() {
        return rows.next();
    }

    @Override
    public void close() {
        OPEN.remove(this);
    }
}
