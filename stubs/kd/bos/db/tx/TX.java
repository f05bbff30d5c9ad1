// Stand-in for the host platform's transactions: one JDBC transaction per thread.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

import kd.bos.db.DB;

public class TX {

	static final ThreadLocal<Connection> CURRENT = new ThreadLocal<>();

	public static TXHandle requiresNew() {
		try {
			Connection connection = DB.connect();
			connection.setAutoCommit(false);
			CURRENT.set(connection);
			return new TXHandle(connection);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Connection currentConnection() {
		return CURRENT.get();
	}
}
