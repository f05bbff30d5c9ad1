// Stand-in for the host platform's database route: every route goes to the one database of DB.
package kd.bos.db;

public class DBRoute {

	private final String routeKey;

	public DBRoute(String routeKey) {
		this.routeKey = routeKey;
	}
}
