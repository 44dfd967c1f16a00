// Stand-in for the host platform's HRDBUtil: runs SQL on an H2 in-memory database named after the
// route, in MS SQL Server mode, with the tables of stubs/haos_schema.sql.
package kd.hr.hbp.common.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.exception.KDBizException;

public class HRDBUtil {

    public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        String url = "jdbc:h2:mem:" + route.getRouteKey()
                + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:haos_schema.sql'";
        try (Connection connection = DriverManager.getConnection(url);
             PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int index = 0; index < params.length; index++) {
                statement.setObject(index + 1, params[index]);
            }
            try (ResultSet rs = statement.executeQuery()) {
                return handler.handle(rs);
            }
        } catch (SQLException e) {
            throw new KDBizException(e.getMessage());
        }
    }
}
