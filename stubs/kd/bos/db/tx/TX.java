// Stand-in for the host platform's TX: transactions over the in-memory store of HRBaseServiceHelper.
package kd.bos.db.tx;

public class TX {

    /** Opens a transaction, or joins the one already open. */
    public static TXHandle required() {
        return TXHandle.open();
    }
}
