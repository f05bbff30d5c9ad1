// Stand-in for the host platform's database access: plain JDBC on one H2 database, the URL in the
// system property db.url (by default a file database under target/); every route goes to it.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import kd.bos.db.tx.TX;

public class DB {

	public static Connection connect() throws SQLException {
		return DriverManager.getConnection(System.getProperty("db.url", "jdbc:h2:./target/db"));
	}

	public static void execute(DBRoute route, String sql) {
		Connection txConnection = TX.currentConnection();
		try (Connection own = txConnection == null ? connect() : null;
				Statement statement = (txConnection == null ? own : txConnection).createStatement()) {
			statement.execute(sql);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public static List<String> getColumnNames(DBRoute route, String table) {
		return names("select column_name from information_schema.columns where upper(table_name) = upper(?)", table);
	}

	public static boolean exitsTable(DBRoute route, String table) {
		return !names("select table_name from information_schema.tables where upper(table_name) = upper(?)", table).isEmpty();
	}

	private static List<String> names(String sql, String table) {
		List<String> names = new ArrayList<>();
		try (Connection connection = connect(); PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setString(1, table);
			ResultSet resultSet = statement.executeQuery();
			while (resultSet.next()) {
				names.add(resultSet.getString(1));
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		return names;
	}
}
