// Stand-in for the host platform's ORM query: a plain select on the table named by the entity, through DB.
package kd.bos.servicehelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

	public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
		String[] fields = selectFields.trim().split("\\s*,\\s*");
		List<String> columns = new ArrayList<>();
		for (String field : fields) {
			columns.add(column(field));
		}
		StringBuilder sql = new StringBuilder("select " + String.join(",", columns) + " from " + entity + " where 1=1");
		List<Object> params = new ArrayList<>();
		for (QFilter filter : filters) {
			String column = column(filter.getProperty());
			if (QCP.in.equals(filter.getCP())) {
				Collection<?> values = (Collection<?>) filter.getValue();
				sql.append(values.isEmpty() ? " and 1=0" : " and " + column + " in (" + "?,".repeat(values.size() - 1) + "?)");
				params.addAll(values);
			} else {
				sql.append(" and ").append(column).append(' ').append(filter.getCP()).append(" ?");
				params.add(filter.getValue());
			}
		}
		DynamicObjectCollection rows = new DynamicObjectCollection();
		try (Connection connection = DB.connect(); PreparedStatement statement = connection.prepareStatement(sql.toString())) {
			for (int i = 0; i < params.size(); i++) {
				statement.setObject(i + 1, params.get(i));
			}
			ResultSet resultSet = statement.executeQuery();
			while (resultSet.next()) {
				Map<String, Object> row = new HashMap<>();
				for (int i = 0; i < fields.length; i++) {
					row.put(fields[i], resultSet.getObject(i + 1));
				}
				rows.add(new DynamicObject(row));
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		return rows;
	}

	private static String column(String field) {
		return field.contains(".") ? '"' + field + '"' : field;
	}
}
