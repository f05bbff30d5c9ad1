// Stand-in for the host platform's transaction handle: close commits, or rolls back when marked.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

public class TXHandle implements AutoCloseable {

	private final Connection connection;

	private boolean rollback;

	TXHandle(Connection connection) {
		this.connection = connection;
	}

	public void markRollback() {
		rollback = true;
	}

	@Override
	public void close() {
		TX.CURRENT.remove();
		try (connection) {
			if (rollback) {
				connection.rollback();
			} else {
				connection.commit();
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}
}
